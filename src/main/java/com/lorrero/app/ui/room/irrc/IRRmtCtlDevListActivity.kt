/*
 * Lists the remotes bound to an IR blaster and the device types it offers, using IRRmtCtlVM for
 * both lists. initData reads the blaster from the intent into companion fields. The remote list
 * reloads in onResume and again when DeleteRmtCtlFg reports a delete through onSuccess. Because
 * deviceId lives in the companion, other screens read whichever blaster was opened most recently.
 */
package com.lorrero.app.ui.room.irrc

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.irrc.DeviceType
import cn.calterix.base.data.model.irrc.RmtCtlBean
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.IRRmtCtlVM
import cn.calterix.base.utils.SnackbarExtUtils
import com.calterix.library.TokenStore
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.room.irrc.adapter.DeviceTypeAdapter
import com.lorrero.app.ui.room.irrc.adapter.RoomDeviceAdapter
import com.lorrero.app.ui.room.irrc.fragment.DeleteRmtCtlFg

/**
 * The remotes bound to one IR blaster (KQDY), and the device types a new remote can be added for.
 * The blaster's id is kept in [deviceId] and the blaster in [USEDDEVICE] for the irrc screens
 * that follow.
 */
class IRRmtCtlDevListActivity : BaseAct(), RoomDeviceAdapter.OnItemLongClickListener,
    DeleteRmtCtlFg.DeletedCallback {

    companion object {
        /**
         * This starts empty. If the intent has no keyDevice, it keeps its earlier value, and
         * typeAdapter.deviceId is still set from it.
         */
        var deviceId: String = ""
        var USEDDEVICE: CommonlyUsedDevice? = null

        fun generalIntent(context: Context, device: CommonlyUsedDevice): Intent {
            return Intent(context, IRRmtCtlDevListActivity::class.java).apply {
                putExtra("keyDevice", device)
            }
        }
    }

    private val rmtCtlVm by lazy { getVM(IRRmtCtlVM::class.java) }
    private val devAdapter by lazy { RoomDeviceAdapter(ArrayList()) }
    private val typeAdapter by lazy { DeviceTypeAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_ir_rmt_ctl_dev_list

    override fun initData() {
        super.initData()
        intent.getParcelableExtra<CommonlyUsedDevice>("keyDevice")?.let {
            USEDDEVICE = it
            Companion.deviceId = it.id
            rmtCtlVm.currentDevice().value = it
            tvCenter?.text = it.showName2
        }
        typeAdapter.deviceId = Companion.deviceId
    }

    override fun initView() {
        super.initView()
        ivRefresh?.visibility = View.GONE
        ivMore?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_rmt_ctl).apply {
            layoutManager = LinearLayoutManager(this@IRRmtCtlDevListActivity)
            adapter = devAdapter
        }
        devAdapter.itemLongClickListener = this
        findViewById<RecyclerView>(R.id.rv_device_type).apply {
            // Device types are laid out three per row.
            layoutManager = GridLayoutManager(this@IRRmtCtlDevListActivity, 3)
            adapter = typeAdapter
        }
        // Only SUCCESS replaces the type list, and a null data clears it to empty.
        rmtCtlVm.getDeviceTypes(TokenStore.token, TokenStore.accessToken).observe(this) {
            if (it.status == Status.SUCCESS) {
                typeAdapter.devList.clear()
                typeAdapter.devList.addAll(it.data ?: emptyList<DeviceType>())
                typeAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume keeps the remote list current when the user comes back from
        // another screen.
        loadList()
    }

    private fun loadList() {
        // On SUCCESS the list is replaced, delete mode is turned off, and the empty label shows
        // only when the list is empty. On ERROR the message is shown in a snackbar, and any other
        // status does nothing.
        rmtCtlVm.findVoListBySo(Companion.deviceId, TokenStore.token, TokenStore.accessToken).observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    devAdapter.devList = it.data ?: emptyList<RmtCtlBean>()
                    devAdapter.isDeleteStatus = false
                    devAdapter.notifyDataSetChanged()
                    findViewById<View>(R.id.tv_empty).visibility =
                        if (devAdapter.devList.isEmpty()) View.VISIBLE else View.GONE
                }
                Status.ERROR -> SnackbarExtUtils.showTipView(it.message?.toString())
                else -> {}
            }
        }
    }

    override fun onItemLongClick() {
    }

    override fun onClickDelete(rmtCtlBean: RmtCtlBean) {
        // The activity passes itself as the DeletedCallback, so a finished delete comes back
        // through onSuccess.
        DeleteRmtCtlFg.newInstance(rmtCtlBean.id, rmtCtlBean.name, this)
            .show(supportFragmentManager, DeleteRmtCtlFg::class.java.simpleName)
    }

    /**
     * Reloading also ends delete mode, because the SUCCESS branch of loadList clears
     * isDeleteStatus.
     */
    override fun onSuccess() {
        loadList()
    }

    override fun onBackPressed() {
        // Back first leaves delete mode.
        if (devAdapter.isDeleteStatus) {
            devAdapter.isDeleteStatus = false
            devAdapter.notifyDataSetChanged()
            return
        }
        super.onBackPressed()
    }
}
