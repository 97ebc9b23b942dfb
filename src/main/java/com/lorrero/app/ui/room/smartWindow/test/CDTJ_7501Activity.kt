/*
 * Configures a window device screen built on BaseDcpActivity. initDcp creates a Dcp002 and then a
 * Dcp001, sets their labels and icons through the private config methods, and registers each with
 * addDcp. The overridden hooks supply the device image and the title text.
 */
package com.lorrero.app.ui.room.smartWindow.test

import android.widget.TextView

import cn.calterix.base.dev.handler.dcp.dcp001.Dcp001
import cn.calterix.base.dev.handler.dcp.dcp002.Dcp002

import com.lorrero.app.R
import com.lorrero.app.ui.room.smartWindow.BaseDcpActivity

class CDTJ_7501Activity: BaseDcpActivity() {
    private fun configDcp002(dcp002:Dcp002) {
        dcp002.hideSwitchBtn()
        dcp002.setOpenName("已开窗")
        dcp002.setCloseName("已关窗")
    }

    private fun configDcp001(dcp001: Dcp001) {
        dcp001.setItemTitle("窗控制")
        dcp001.setOpenName("开窗")
        dcp001.setCloseName("关窗")
        dcp001.setOpenIcon(R.drawable.ic_open_0001)
        dcp001.setCloseIcon(R.drawable.ic_close_0001)
    }

    override fun initDcp() {

        addDcp(
            Dcp002(this).apply {
                configDcp002(this)
            }
        )

        addDcp(
            Dcp001(this).apply {
                configDcp001(this)
            }
        )

    }

    override fun getDeviceImgRes() = R.drawable.ic_device_xxx501


    override fun initView() {
        // The base initView runs first, so its setup is finished before the tvTitle text is
        // overwritten here.
        super.initView()
        findViewById<TextView>(R.id.tvTitle).text = "75电动清风双悬窗"
    }
}
