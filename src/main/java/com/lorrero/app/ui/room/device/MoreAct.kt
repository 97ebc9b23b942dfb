/*
 * Shows a device's name and room, with a rename row, an operation-record row, a common-use switch,
 * an optional sync row and one switch row per SettingItem passed in. startAct puts the device and
 * the settings list in the intent, initData reads the settings, and initSettingItemViews builds
 * rows from them. Setting switches write a device attribute through vm.setDeviceAttr, and the
 * common-use switch sends the device through vm.editCommonUseDevice. Both switch kinds revert
 * their state on error.
 */
package com.lorrero.app.ui.room.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import cn.calterix.base.data.model.CommonUseParam
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.BaseDeviceVm
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.ToastUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.common.DeviceAttrSyncViewMode
import com.lorrero.app.ui.room.device.entrydoor.OperateRecordAct
import com.lorrero.app.ui.room.device.magnetdoor.SetNameAct
import java.io.Serializable
import kotlinx.android.synthetic.main.act_more.*
import unnamed.d

class MoreAct : WhiteBgStaBarAct() {
    companion object {
        private const val KEY_SETTINGS = "settings"

        /**
         * settings defaults to an empty list, so the extra is always present when this screen is
         * started here.
         */
        fun startAct(ctx: Context, device: CommonlyUsedDevice, settings: ArrayList<SettingItem> = arrayListOf()) {
            val intent = Intent(ctx, MoreAct::class.java)
            intent.putExtra("keyDevice", device)
            intent.putExtra(KEY_SETTINGS, settings)
            ctx.startActivity(intent)
        }
    }

    /**
     * Null until initData runs; while it is null, no setting rows are built.
     */
    private var settings: ArrayList<SettingItem>? = null

    override fun initData() {
        super.initData()
        settings = intent?.getSerializableExtra(KEY_SETTINGS) as ArrayList<SettingItem>
    }

    private val attrSyncViewMode: DeviceAttrSyncViewMode by lazy {
        ViewModelProvider(this).get(DeviceAttrSyncViewMode::class.java)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        ivMore?.visibility = View.INVISIBLE
        // Fills the name and room rows and decides on the sync row; device is then read again from
        // the same extra.
        intent.getParcelableExtra<CommonlyUsedDevice?>("keyDevice")?.let {
            d("device = $it")
            tvOneR.text = it.name
            tvTwoR.text = it.roomName
            checkAttrSynchronizeUI(it.productName)
        }

        device = intent.getParcelableExtra("keyDevice")
        clOne.setOnClickListener { SetNameAct.startAct(this, 0, device!!) }
        // Opens operation records with the device's id, room id and home id, so it needs a device.
        clThree.setOnClickListener { OperateRecordAct.startAct(this, device!!.id, device!!.roomId, device!!.homeId) }
        // Only "Y" checks the switch; null or any other value leaves it off.
        scBtn.isChecked = device?.commonlyDevice == "Y"
        scBtn.setOnClickListener { onEditCommonUseList() }

        initSettingItemViews()

    }


    /**
     * Hidden first, so an empty name or any type other than MZNO leaves the row hidden.
     */
    private fun checkAttrSynchronizeUI(productName: String?) {
        itemViewSync.visibility = View.GONE
        if (TextUtils.isEmpty(productName)) {
            return
        }
        val instance = DeviceUtil.instance
        if (instance.checkDeviceType("MZNO", productName!!)) {
            itemViewSync.visibility = View.VISIBLE
        }
    }
    /**
     * Does nothing without a device; otherwise sends the entrance-door user info sync and lets
     * commonObserver handle its result.
     */
    fun onSyncClick(view: View) {
        if (device == null) return
        val attrSyncViewMode = attrSyncViewMode.syncEntranceDoorUserInfor(device!!)
        BaseAttrHandler.commonObserver(this, attrSyncViewMode)
    }


    @SuppressLint("InflateParams")
    private fun initSettingItemViews() {
        val inflater = LayoutInflater.from(this)
        settings?.also {
            it.forEach { setting ->
                val view = inflater.inflate(R.layout.item_device_more_setting, null)
                val tvName: TextView = view.findViewById(R.id.tvKey)
                val swValue: SwitchCompat = view.findViewById(R.id.swValue)

                tvName.text = setting.name
                swValue.isChecked = setting.value

                val vMask: View = view.findViewById(R.id.vMask)
                // The mask takes the click and flips the switch first, so newValue is the new
                // state and oldValue its opposite. For example, turning a switch from on to off
                // sends false and puts it back on if the call fails.
                vMask.setClick {
                    swValue.isChecked = !swValue.isChecked
                    setDeviceAttr(swValue, setting.attrKey, swValue.isChecked, !swValue.isChecked)

                }
                llSettingsContainer.addView(view)
            }
            llSettingsContainer.visibility = if (it.size > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Converts the flag through BaseDeviceVm.BooleanValue and sends it as text, so the device's
     * product key and name must be present. Only an error resets the switch, to oldValue.
     */
    internal fun setDeviceAttr(swValue: SwitchCompat, attrKey: String, newValue: Boolean, oldValue: Boolean) {
        val value = if (newValue) BaseDeviceVm.BooleanValue.TRUE.value else BaseDeviceVm.BooleanValue.FALSE.value
        vm.setDeviceAttr(device!!.productKey!!, device!!.deviceName!!, attrKey, value.toString())
            .observe(this) {
                when (it.status) {
                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        dismissLoading()
                        ToastUtils.showLong("操作失败！")
                        swValue.isChecked = oldValue
                    }
                    Status.SUCCESS -> {
                        dismissLoading()
                        ToastUtils.showLong("操作成功！")
                    }
                }
            }
    }

    /**
     * Reads the switch after the click, so value is the requested state; empty string fields are
     * sent as null. On success the switch is set to that state and on error to its opposite.
     */
    private fun onEditCommonUseList() {
        val value = if (scBtn.isChecked) "Y" else "N"
        val param = device!!
        param.deviceManageVoList = if (TextUtils.isEmpty(param.deviceManageVoList)) null else param.deviceManageVoList
        param.dataType = if (TextUtils.isEmpty(param.dataType)) null else param.dataType
        param.deviceAttrKey = if (TextUtils.isEmpty(param.deviceAttrKey)) null else param.deviceAttrKey
        param.deviceAttrList = if (TextUtils.isEmpty(param.deviceAttrList)) null else param.deviceAttrList
        param.deviceAttrValue = if (TextUtils.isEmpty(param.deviceAttrValue)) null else param.deviceAttrValue
        param.deviceNames = if (TextUtils.isEmpty(param.deviceNames)) null else param.deviceNames
        param.deviceOldAttrList = if (TextUtils.isEmpty(param.deviceOldAttrList)) null else param.deviceOldAttrList

        param.commonlyDevice = value
        param.sortNum = 1
        val list = mutableListOf(param)
        vm.editCommonUseDevice(CommonUseParam(list)).observe(this) {
            when (it?.status) {
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    scBtn.isChecked = value != "Y"
                    ToastUtils.showLong("操作失败！${it.message}")
                    dismissLoading()
                }
                Status.SUCCESS -> {
                    ToastUtils.showLong("操作成功！")
                    dismissLoading()
                    scBtn.isChecked = value == "Y"
                }
                else -> {}
            }
        }
    }

    fun onSetNameSucceed() {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_more
    }

    /**
     * Serializable so a list of them can travel as an intent extra; value is the switch's starting
     * state.
     */
    data class SettingItem(val attrKey: String, val name: String, var value: Boolean) : Serializable
}
