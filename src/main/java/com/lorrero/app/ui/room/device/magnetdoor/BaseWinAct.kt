/*
 * Window device screen that keeps the common device setup, then reveals the llMonitor and llFoggy
 * rows once the parent's initView has run.
 */
package com.lorrero.app.ui.room.device.magnetdoor

import android.view.View
import android.widget.LinearLayout

import com.lorrero.app.R
import com.lorrero.app.ui.room.common.CommonDeviceAct

/**
 *@描述    相对于[CommonDeviceAct]增加显示了
 *         1.智能报警模式
 *         2.车库防除雾
 */
class BaseWinAct : CommonDeviceAct() {
    override fun initView() {
        super.initView()
        findViewById<LinearLayout>(R.id.llMonitor).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llFoggy).visibility = View.VISIBLE
    }

}
