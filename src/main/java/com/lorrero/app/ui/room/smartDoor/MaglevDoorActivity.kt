/*
 * Drives a maglev door control screen built from three panels, each created and configured lazily
 * on first access and registered in initDcp. The door-command panel gets open/close labels and
 * icons, the status panel gets opened/closed labels, and the mode panel shows a normally-open item
 * on the left and an auto item on the right. Both attribute callbacks for the mode panel lead into
 * one update that switches the door-command panel and the right mode item on or off from the left
 * switch value.
 */
package com.lorrero.app.ui.room.smartDoor

import cn.calterix.base.dev.handler.dcp.dcp001.Dcp001
import cn.calterix.base.dev.handler.dcp.dcp002.Dcp002
import cn.calterix.base.dev.handler.dcp.dcp004.Dcp004
import cn.calterix.base.dev.handler.dcp.dcp004.DcpAttrProvider004
import com.lorrero.app.R
import com.lorrero.app.ui.room.smartWindow.BaseDcpActivity

/**
 * 磁悬浮门
 * 通用
 * MLTQ-2007A
 * MLTQ-2008A
 */
class MaglevDoorActivity : BaseDcpActivity() {

    private val dcp002: Dcp002 by lazy {
        val dcp = Dcp002(this)
        configDcp002(dcp)
        dcp
    }

    private val dcp001: Dcp001 by lazy {
        val dcp = Dcp001(this)
        configDcp001(dcp)
        dcp
    }

    private val dcp004: Dcp004 by lazy {
        val dcp = Dcp004(this)
        configDcp004(dcp)
        dcp
    }

    override fun getDeviceImgRes(): Int {

        // Any product name other than the two listed gets the generic door image.
        return when (device.productName) {
            "MLTQ-2008A" -> R.drawable.maglev_door_3
            "MLTQ-2007A" -> R.drawable.maglev_door_2
            else -> R.drawable.maglev_door_1
        }

    }

    /**
     * Reading each lazy property here builds and configures its panel.
     */
    override fun initDcp() {
        addDcp(dcp002)
        addDcp(dcp001)
        addDcp(dcp004)
    }

    private fun configDcp002(dcp: Dcp002) {

        dcp.hideSwitchBtn()
        dcp.setOpenName("已开门")
        dcp.setCloseName("已关门")
    }

    private fun configDcp001(dcp: Dcp001) {

        dcp.hidePauseBtn()
        dcp.setItemTitle("门控操作")
        dcp.setOpenName("开门")
        dcp.setCloseName("关门")
        dcp.setOpenIcon(R.drawable.selector_maglev_door_open)
        dcp.setCloseIcon(R.drawable.selector_maglev_door_close)
    }

    private fun configDcp004(dcp: Dcp004) {

        dcp.hideLeftMoreIcon()
        dcp.hideRightMoreIcon()
        dcp.hideRightText()

        dcp.setLeftTip("常开模式")
        dcp.setLeftText("已开启")

        dcp.setRightTip("自动模式")
        dcp.setRightText("")
    }

    fun onAttrLoadFinish(attrProvider: DcpAttrProvider004) {

        onUpdateAttrProvider004(attrProvider)
    }


    fun onAttrChanged(attrProvider: DcpAttrProvider004) {

        onUpdateAttrProvider004(attrProvider)
    }

    private fun onUpdateAttrProvider004(attrProvider: DcpAttrProvider004) {

        val leftSwitchAttr = attrProvider.obtainLeftSwitchAttr()
        // Without a left switch attribute, nothing on the screen changes.
        leftSwitchAttr ?: return

        // In normally-open mode both door-command selections are cleared, so no command stays
        // highlighted.
        if (leftSwitchAttr.deviceAttrValue == attrProvider.leftOpenActionValue) {
            dcp001.setEnActiveTip("当前已开启常开模式")
            dcp001.isSelectedOpenItem = false
            dcp001.isSelectedCloseItem = false
        } else if (!dcp001.isSelectedOpenItem && !dcp001.isSelectedCloseItem) {
            dcp001.isSelectedOpenItem = true
        }

        dcp004.setRightEnActiveTip("当前已开启常开模式")

        // Example: a switch value equal to leftOpenActionValue deactivates both items, showing the
        // normally-open tip; any other value activates them.
        dcp001.setItemActive(leftSwitchAttr.deviceAttrValue != attrProvider.leftOpenActionValue)
        dcp004.setRightItemActive(leftSwitchAttr.deviceAttrValue != attrProvider.leftOpenActionValue)
    }

}
