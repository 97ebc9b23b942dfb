/*
 * Shows one on/off row per numbered loop of a device and sends toggles back to the device as
 * service calls. onHandleDevAttr stores the loop count from the ActiveLoopCnt attribute, and
 * afterHandleDevAttr uses that count to build rows from the matching SwitchN attributes. Pushed
 * attributes update existing rows in place, and afterHandleDevAttrForPush then redraws the list.
 * Tapping a row's name opens the nickname editor and writes the returned name into that row.
 * Flipping a row's switch calls the loopCtrl service with the row's index.
 */
package com.lorrero.app.ui.room.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.BaseDeviceVm.BooleanValue
import cn.calterix.base.data.vm.device.BaseDeviceVm.BooleanValue.FALSE
import cn.calterix.base.data.vm.device.BaseDeviceVm.BooleanValue.TRUE
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.common.SetAttrNicknameAct
import com.lorrero.app.ui.room.device.DevBaseAct
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.act_controller.*

class DriverControllerAct : DevBaseAct() {
    // Number of loops; it stays 0 until ActiveLoopCnt arrives, and while it is 0
    // afterHandleDevAttr builds an empty list.
    var count = 0

    override fun getLayoutId(): Int {
        return R.layout.act_controller
    }

    override fun initView() {
        rvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val adapter = CtrlAdapter()
        adapter.addChildClickViewIds(R.id.tvFunctionName) // 节点名称
        adapter.addChildClickViewIds(R.id.rlNickNameContainer) // 整个item
        // Both child views open the nickname editor, keyed by "Switch" plus the row index, so
        // index 2 gives "Switch2".
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.getItem(position)

            val intent = SetAttrNicknameAct.generalIntent(
                this,
                device!!.productKey!!,
                device!!.deviceName!!,
                "Switch${item.index}",
                item.name
            )

            // The result callback captures this click's item and position, so the returned name
            // goes to the row that was tapped.
            activityResultRegistry.register(
                "editAttrNickName", ActivityResultContracts.StartActivityForResult()
            ) {
                if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                    val data = it.data!!
                    val nickName = data.getStringExtra("nickname")
                    // A missing or empty nickname leaves the row unchanged.
                    if (!nickName.isNullOrEmpty()) {
                        item.name = nickName
                        adapter.notifyItemChanged(position)
                    }
                }
            }.launch(intent)
        }
        adapter.onCheckChangedListener = { item, status ->
            callService(item, if (status) TRUE else FALSE)
        }
        rvList.adapter = adapter
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        super.onHandleDevAttr(item)
        if (item.deviceAttrKey == "ActiveLoopCnt") {
            // A non-numeric value falls back to 0, which produces no rows.
            count = try {
                item.deviceAttrValue.toInt()

            } catch (e: Exception) {
                0
            }
        }
    }


    override fun afterHandleDevAttr(bean: DeviceAttrBean) {
        super.afterHandleDevAttr(bean)
        val adapter = rvList.adapter as CtrlAdapter
        val list = mutableListOf<CtrlItem>()
        // For each index from 0 to count-1, only the first attribute keyed "Switch$i" is used, and
        // indices with no such attribute get no row. For example, count 3 with only Switch0 and
        // Switch2 gives rows with index 0 and 2.
        for (i in 0 until count) {
            loop@ for (item in bean) {
                if (item.deviceAttrKey == "Switch$i") {
                    val name = item.nickName ?: item.deviceAttrName
                    // The switch is on only when the value string equals TRUE's value as text.
                    val switchStatus = item.deviceAttrValue == TRUE.value.toString()
                    list.add(CtrlItem(name, switchStatus, i))
                    break@loop
                }
            }
        }
        adapter.setList(list)
    }

    override fun onHandleDevAttrForPush(item: DeviceAttrBeanItem) {
        super.onHandleDevAttrForPush(item)
        if (item.deviceAttrKey.startsWith("Switch")) {
            // 6 is the length of "Switch", so "Switch12" yields 12; a non-numeric suffix is
            // caught, printed and ignored.
            val suffix = item.deviceAttrKey.substring(6)
            try {
                val num = suffix.toInt()
                updateItem(item, num)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun afterHandleDevAttrForPush(list: List<DeviceAttrBeanItem>) {
        super.afterHandleDevAttrForPush(list)
        // updateItem changes row data without notifying the adapter, so this redraws all rows once
        // per push batch.
        rvList.adapter?.notifyDataSetChanged()
    }

    private fun updateItem(item: DeviceAttrBeanItem, num: Int) {
        val adapter = rvList.adapter as CtrlAdapter
        // Every row with the pushed index is updated; if no row matches, the push changes nothing.
        for (ctrl in adapter.data) {
            if (ctrl.index == num) {
                ctrl.name = item.nickName ?: item.deviceAttrName
                ctrl.status = item.deviceAttrValue == TRUE.value.toString()
            }
        }
    }

    private fun callService(item: CtrlItem, status: BooleanValue) {
        vm.invokeService(
            device!!.productKey!!,
            device!!.deviceName!!,
            "loopCtrl",
            "{\"action\":${status.value},\"loopIndex\":${item.index}}"
        ).observe(this) {
            // Loading shows progress; both error and success dismiss it and show a tip.
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("操作失败")
                }
                Status.SUCCESS -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("操作成功")
                }
            }
        }
    }

    // index is the loop number used in both the attribute keys and the service payload; name and
    // status are mutable so rows can be updated in place.
    data class CtrlItem(var name: String, var status: Boolean, val index: Int)

    class CtrlAdapter : BaseQuickAdapter<CtrlItem, BaseViewHolder>(
        R.layout.item_driver_ctrl,
        mutableListOf()
    ) {
        /**
         * When this is null, tapping the mask still flips the switch on screen, but item.status is
         * not updated and no service call is made.
         */
        var onCheckChangedListener: ((item: CtrlItem, status: Boolean) -> Unit)? = null

        override fun convert(holder: BaseViewHolder, item: CtrlItem) {
            holder.setText(R.id.tvFunctionName, item.name)
            val maskView = holder.getView<View>(R.id.vSwitcherMask)
            val switcher = holder.getView<SwitchCompat>(R.id.switcher)
            switcher.isChecked = item.status
            // Toggling goes only through the mask's click, so setting isChecked while binding
            // triggers no service call.
            maskView.setOnClickListener {
                switcher.isChecked = !switcher.isChecked
                onCheckChangedListener?.let { listener ->
                    item.status = switcher.isChecked
                    listener(item, switcher.isChecked)
                }
            }
        }
    }

    companion object {
        fun generalIntent(context: Context, device: CommonlyUsedDevice): Intent {
            val intent = Intent(context, DriverControllerAct::class.java)
            // The device is passed as a Parcelable extra under the key keyDevice.
            intent.putExtra("keyDevice", device as Parcelable)
            return intent
        }
    }

}
