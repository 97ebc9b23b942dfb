/*
 * Shows a top-hung window's open or closed state on its own layout. It starts with the closed
 * image, then reacts to each THWOpenSt attribute from the base class, and it supplies the offline
 * image for the base class to show.
 */
package com.lorrero.app.ui.room.device.magnetdoor

import android.widget.ImageView
import android.widget.TextView

import cn.calterix.base.data.model.room.DeviceAttrBeanItem

import com.lorrero.app.R
import com.lorrero.app.ui.room.common.CommonDeviceAct

class UpFloatWinAct : CommonDeviceAct() {
    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.devicepage_pic_tophungwindow_close)
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        if (item.deviceAttrKey == "THWOpenSt") {
            // isEqualOne on the attribute value picks the open image and text, and any other value
            // picks closed; the string is the branch's last expression and becomes tvWinState's
            // text. Keys other than THWOpenSt change nothing.
            findViewById<TextView>(R.id.tvWinState).text = if (isEqualOne(item.deviceAttrValue)) {
                findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.devicepage_pic_tophungwindow_open)
                "已开启"
            } else {
                findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.devicepage_pic_tophungwindow_close)
                "已关闭"
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_uf
    }

    override fun getOfflineDrawable(): Int {
        return R.mipmap.devicepage_pic_tophungwindow_offline
    }


}
