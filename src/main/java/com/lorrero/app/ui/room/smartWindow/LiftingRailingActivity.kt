/*
 * Controls either a motorised window or a lifting barrier on one screen, choosing labels, icons
 * and image by whether productName starts with "CDTJ-1501B". It adds a status panel (Dcp002) and
 * an open/pause/close panel (Dcp001). Both are built lazily, so their config runs at first use
 * inside initDcp, after device is known. Fault codes in the FaultCodeList attribute drive a fault
 * dialog and the fault flag on Dcp001. The refresh clicks reset isShowFaultDialog.
 */
package com.lorrero.app.ui.room.smartWindow

import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.dev.handler.dcp.dcp001.Dcp001
import cn.calterix.base.dev.handler.dcp.dcp002.Dcp002
import cn.calterix.base.dev.handler.dcp.dcp002.DcpAttrProvider002
import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.lorrero.app.R
import com.lorrero.app.ui.fault.FaultDialog2
import com.lorrero.app.ui.room.FaultGeneralActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Desc : 电动窗 & 升降栏杆
 */
class LiftingRailingActivity : BaseDcpActivity() {

    @Volatile
    private var isShowFaultDialog = false

    private val dcp002: Dcp002 by lazy {
        Dcp002(this).apply {
            configDcp002(this)
        }
    }

    private val dcp001: Dcp001 by lazy {
        Dcp001(this).apply {
            configDcp001(this)
        }
    }

    /**
     * The tip view is attached below the status bar plus toolbar height, which is read when the
     * dialog is first used. The dialog's action opens the fault page for this device id.
     */
    private val faultDialog: FaultDialog2 by lazy {
        FaultDialog2(this) {
            FaultGeneralActivity.startById(this, device.id.toString())
        }.apply {
            val rlToolBarH = this@LiftingRailingActivity.findViewById<RelativeLayout>(R.id.rlToolBar).height
            val topSpace = StatusBarUtil.getStatusBarHeight(this@LiftingRailingActivity) + rlToolBarH
            attachFaultTipView(this@LiftingRailingActivity.findViewById<ConstraintLayout>(R.id.itemDeviceBg), topSpace)
        }
    }


    override fun onRefreshClick(view: View) {
        super.onRefreshClick(view)
        isShowFaultDialog = false
    }

    override fun onRefreshDeviceClick(view: View) {
        super.onRefreshDeviceClick(view)
        isShowFaultDialog = false
    }

    override fun getDeviceImgRes(): Int {
        // This uses the same startsWith match as the label setup, so a suffixed
        // CDTJ-1501B model gets both the window labels and the window image.
        return when {
            device.productName.startsWith("CDTJ-1501B") -> R.drawable.ic_device_004
            device.productName.startsWith("JLGD-1502B") -> R.drawable.ic_device_003
            else -> R.drawable.ic_device_003
        }
    }

    /**
     * The status panel is added first, then the control panel.
     */
    override fun initDcp() {
        addDcp(dcp002)
        addDcp(dcp001)
    }

    private fun configDcp002(dcp: Dcp002) {
        dcp.hideSwitchBtn()
        if (device.productName.startsWith("CDTJ-1501B")) {
            dcp.setOpenName("已开窗")
            dcp.setCloseName("已关窗")
        } else {
            dcp.setOpenName("已降栏")
            dcp.setCloseName("已升栏")
        }
    }

    /**
     * Tapping the fault indicator opens the dialog directly, using an empty id when device.id is
     * null.
     */
    private fun configDcp001(dcp: Dcp001) {
        dcp.setOnFaultClick {
            isShowFaultDialog = true
            faultDialog.show(device.id ?: "")
        }
        if (device.productName.startsWith("CDTJ-1501B")) {
            dcp.setItemTitle("窗控操作")
            dcp.setOpenName("开窗")
            dcp.setPauseName("暂停")
            dcp.setCloseName("关窗")
            dcp.setOpenIcon(R.drawable.ic_smart_window_open)
            dcp.setCloseIcon(R.drawable.ic_smart_window_close)
        } else {
            dcp.setItemTitle("栏杆操作")
            dcp.setOpenName("升栏")
            dcp.setPauseName("暂停")
            dcp.setCloseName("降栏")
            dcp.setOpenIcon(R.drawable.dcp_rod_open)
            dcp.setCloseIcon(R.drawable.dcp_rod_close)
        }
    }


    /**
     * Both the initial load and later changes go through the same fault check.
     */
    fun onAttrLoadFinish(attrProvider: DcpAttrProvider002) {
        onUpdateAttrProvider001(attrProvider)
    }

    fun onAttrChanged(attrProvider: DcpAttrProvider002) {
        onUpdateAttrProvider001(attrProvider)
    }

    /**
     * Only the FaultCodeList attribute is read. Its value is a JSON map of code to flag, and a
     * flag of 1 marks a fault. For {"A":0,"B":1}, hasFault becomes true and the dialog is shown.
     * For {"A":0}, or a value that parses to null, the dialog is dismissed. show is called once
     * per faulting code.
     */
    private fun onUpdateAttrProvider001(attrProvider: DcpAttrProvider002) {
        attrProvider.deviceAttrs.forEach { deviceAttr ->
            if (deviceAttr.deviceAttrKey == "FaultCodeList") {
                var hasFault = false
                Gson().fromJson<Map<String, Int>?>(
                    deviceAttr.deviceAttrValue,
                    object : TypeToken<Map<String, Int>>() {}.type
                )?.forEach {
                    if (it.value == 1) {
                        hasFault = true
                        isShowFaultDialog = true
                        faultDialog.show(device.id ?: "")
                    }
                }
                if (!hasFault) {
                    faultDialog.dismiss()
                }
                // The final flag reflects only this update and overrides any value set by an
                // earlier click. It is then mirrored on the control panel.
                isShowFaultDialog = hasFault
                dcp001.setHasFault(isShowFaultDialog)
            }
        }
    }


}
