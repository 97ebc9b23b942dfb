/*
 * Venetian blind screen with a single open/pause/close panel that reuses the curtain labels and
 * icons. It always shows the same device image, whatever the product name.
 */
package com.lorrero.app.ui.room.smartWindow

import cn.calterix.base.dev.handler.dcp.dcp001.Dcp001
import com.lorrero.app.R

/**
 *  百叶窗
 */
class VenetianBlindsActivity : BaseDcpActivity() {

    override fun initDcp() {
        Dcp001(this).apply {
            configDcp001(this)
            addDcp(this)
        }
    }

    private fun configDcp001(dcp001: Dcp001) {
        dcp001.setItemTitle("窗帘控制")
        dcp001.setOpenName("打开")
        dcp001.setCloseName("关闭")
        dcp001.setPauseName("暂停")
        dcp001.setOpenIcon(R.drawable.icon_ecurtain_open_black)
        dcp001.setCloseIcon(R.drawable.icon_ecurtain_close_black)
    }

    override fun getDeviceImgRes(): Int {
        return R.drawable.ic_device_001
    }

}
