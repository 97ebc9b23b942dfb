/*
 * Shows a device's remote-control functions as a two-column grid and sends the chosen one to the
 * device when its name is tapped. initData reads the device from the launching intent, and
 * setupObserver starts a two-step load. First the product service list is searched for the
 * "remoteCtrl" entry, and its id is stored in serviceId. Then the user's saved entries for that
 * service are fetched, turned into CtrlItems and pushed into the adapter. serviceId must be set
 * before the second step, because that step force-unwraps it. The refresh button reruns the whole
 * chain.
 */
package com.lorrero.app.ui.room.controller

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.DevVm
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.more.DevMoreLauch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class InfraredRayControllerAct : BaseAct() {

    companion object {
        private const val keyDevice = "keyDevice"

        /**
         * initData reads this extra back with getParcelableExtra and a non-null assertion, so
         * starting the screen any other way crashes.
         */
        fun generalIntent(context: Context, device: CommonlyUsedDevice): Intent {
            return Intent(context, InfraredRayControllerAct::class.java).apply {
                putExtra(keyDevice, device)
            }
        }
    }

    private val vm: DevVm by lazy { getVM(DevVm::class.java) }

    private lateinit var device: CommonlyUsedDevice

    /**
     * Stays null until a product service list load succeeds and contains a "remoteCtrl" entry.
     */
    private var serviceId: String? = null

    override fun getLayoutId(): Int = R.layout.act_controller

    override fun isBlackToolbar(): Boolean = false

    override fun isImmersedStateBarNeeded(): Boolean = true

    override fun initData() {
        super.initData()
        device = intent?.getParcelableExtra(keyDevice)!!
    }

    override fun initView() {
        super.initView()
        // The room name and the device name are joined with no separator, e.g. "Bedroom" and "AC"
        // give "BedroomAC".
        tvCenter?.text = if (device.roomName.isNullOrEmpty()) {
            device.showName2
        } else {
            "${device.roomName}${device.showName2}"
        }

        ivRefresh?.visibility = View.VISIBLE

        findViewById<RecyclerView>(R.id.rvList).layoutManager = GridLayoutManager(this, 2)

        // The adapter starts empty and is filled later by getUserDeviceServiceList. Only the
        // function-name view reports clicks.
        findViewById<RecyclerView>(R.id.rvList).adapter = CtrlAdapter().apply {
            this.addChildClickViewIds(R.id.tvFunctionName)
            this.setOnItemChildClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as CtrlItem
                when (view.id) {
                    R.id.tvFunctionName -> {
                        callService(item)
                    }
                }
            }
        }


    }

    override fun initViewListener() {
        super.initViewListener()
        ivMore?.setClick {
            DevMoreLauch.lauch(this, device)
        }
    }

    override fun setupObserver() {
        super.setupObserver()
        getServiceList()
    }

    override fun onRefreshClicked() {
        getServiceList()
    }

    private fun getServiceList() {
        // A null productKey throws here. Each call attaches another observer to whatever LiveData
        // the view model returns.
        vm.getProductServiceList(device.productKey!!)
            .observe(this) { response ->
                when (response.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        dismissLoading()

                        SnackbarExtUtils.showTipView("加载失败")
                    }
                    Status.SUCCESS -> {
                        dismissLoading()

                        // Look up the remote control service and load its user-defined entries
                        response.data?.forEach {
                            val identifier = it.identifier
                            val id = it.id
                            // Every matching entry overwrites serviceId, so the last match wins. A
                            // matching entry with a null id also sets serviceId to null but does
                            // not trigger a load.
                            if (identifier == "remoteCtrl") {
                                serviceId = id
                                if (id != null) {
                                    getUserDeviceServiceList()
                                }
                            }
                        }

                    }
                    else -> {}
                }
            }
    }

    private fun getUserDeviceServiceList() {
        // Throws if account info has not been loaded yet. The device id and serviceId are
        // force-unwrapped the same way.
        val headId = UserManager.accountInfo.value!!.homeId

        val userDeviceId = device.id

        vm.getUserDeviceServiceList(userDeviceId!!, serviceId!!, headId, "remoteCtrl")
            .observe(this) { response ->
                when (response.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        dismissLoading()

                        SnackbarExtUtils.showTipView("加载失败")
                    }
                    Status.SUCCESS -> {
                        dismissLoading()

                        response.data?.let { data ->
                            val newData = arrayListOf<CtrlItem>()
                            data.rows.forEach {
                                try {
                                    val serviceName = it.serviceName!!
                                    val serviceParamInfo = it.serviceParamList!!
                                    // The loop number comes from the first parameter's value, e.g.
                                    // "3" becomes 3. A null name or list, an empty list, or a
                                    // non-numeric value throws. The catch then drops only that row
                                    // and keeps the rest.
                                    val loop = serviceParamInfo[0].value.toInt()
                                    newData.add(CtrlItem(serviceName, loop))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // This cast depends on initView having installed a CtrlAdapter.
                            // setList replaces any entries from an earlier load.
                            val adapter = findViewById<RecyclerView>(R.id.rvList).adapter as CtrlAdapter
                            adapter.setList(newData)
                        }

                    }
                    else -> {}
                }
            }
    }

    private fun callService(item: CtrlItem) {
        // Builds the service payload by hand, e.g. loop 5 gives {"ctrlLoop":5}. The product key
        // and device name must both be non-null.
        val add = "{\"ctrlLoop\":${item.loop}}"
        vm.invokeService(device.productKey!!, device.deviceName!!, "remoteCtrl", add)
            .observe(this) { response ->
                when (response.status) {
                    Status.LOADING -> {
                        showLoading()
                    }

                    Status.ERROR -> {
                        dismissLoading()

                        SnackbarExtUtils.showTipView("操作失败")
                    }
                    Status.SUCCESS -> {
                        dismissLoading()

                        SnackbarExtUtils.showTipView("操作成功")
                    }
                    else -> {}
                }
            }

    }

    /**
     * name is the label shown in the grid, and loop is the value sent back in the invoke payload.
     */
    data class CtrlItem(
        val name: String,
        val loop: Int
    )

    class CtrlAdapter : BaseQuickAdapter<CtrlItem, BaseViewHolder>(
        R.layout.item_infrared_ray_controller,
        arrayListOf()
    ) {
        /**
         * Only the name is bound. The loop value stays in the item and is read again when the item
         * is clicked.
         */
        override fun convert(holder: BaseViewHolder, item: CtrlItem) {
            holder.setText(
                R.id.tvFunctionName,
                item.name
            )
        }
    }
}
