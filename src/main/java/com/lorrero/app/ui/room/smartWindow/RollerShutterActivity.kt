/*
 * Roller shutter screen with three panels: status, open/pause/close, and a position slider from
 * fully closed to fully open in percent. NJLD-DY05 gets a fourth slider that switches to the angle
 * attribute, from 0 to 180 degrees. The More page gets an extra footer fragment named by its
 * class.
 */
package com.lorrero.app.ui.room.smartWindow

import android.view.View
import cn.calterix.base.dev.handler.dcp.dcp001.Dcp001
import cn.calterix.base.dev.handler.dcp.dcp002.Dcp002
import cn.calterix.base.dev.handler.dcp.dcp003.Dcp003
import com.lorrero.app.R
import com.lorrero.app.ui.more.DevMoreLauch

/**
 * Desc : 电动卷帘门
 */
class RollerShutterActivity : BaseDcpActivity() {


    override fun onMoreClick(view: View) {
        DevMoreLauch.lauch(
            this,
            device,
            footer = "com.lorrero.app.ui.more.DevNewWindFragment"
        )
    }

    override fun getDeviceImgRes(): Int {
        // Matches the exact product name. Unknown names fall back to the same image as DY01 and
        // DY02.
        return when (device.productName) {
            "NJLD-DY05" ->
                R.drawable.ic_device_002

            "NJLD-DY01", "NJLD-DY02" ->
                R.drawable.ic_device_001

            else -> R.drawable.ic_device_001
        }
    }

    /**
     * Panels are created on each call and added in order, so the angle slider always comes last.
     */
    override fun initDcp() {
        Dcp002(this).apply {
            configDcp002(this)
            addDcp(this)
        }
        Dcp001(this).apply {
            configDcp001(this)
            addDcp(this)
        }
        Dcp003(this).apply {
            configDcp003(this)
            addDcp(this)
        }
        if (device.productName == "NJLD-DY05") {
            Dcp003(this).apply {
                configDcp003B(this)
                addDcp(this)
            }
        }
    }

    private fun configDcp002(dcp002: Dcp002) {
        dcp002.hideSwitchBtn()
        dcp002.setOpenName("已打开")
        dcp002.setCloseName("已关闭")
    }

    private fun configDcp001(dcp001: Dcp001) {
        dcp001.setItemTitle("窗帘控制")
        dcp001.setOpenName("打开")
        dcp001.setPauseName("暂停")
        dcp001.setCloseName("关闭")
        dcp001.setOpenIcon(R.drawable.icon_ecurtain_open_black)
        dcp001.setCloseIcon(R.drawable.icon_ecurtain_close_black)
    }


    private fun configDcp003(dcp003: Dcp003) {
        dcp003.setItemTitle("窗帘位置")
        dcp003.setLeftText("全关")
        dcp003.setRightText("全开")
        dcp003.setUnitText("%")
        dcp003.setSupportStepBtn(false)
    }

    private fun configDcp003B(dcp003: Dcp003) {
        // Switches this second Dcp003 to the angle attribute before its labels are set.
        dcp003.useAngleAttr(true)

        dcp003.setItemTitle("角度调整")
        dcp003.setLeftText("0")
        dcp003.setRightText("180")
        dcp003.setUnitText("°")
        dcp003.setSupportStepBtn(false)
    }

}
