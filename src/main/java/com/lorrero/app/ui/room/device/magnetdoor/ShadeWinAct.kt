/*
 * Shows a shutter window's open or closed state. It starts with the closed image, then updates the
 * image and status text for each ALOpenSt attribute delivered by the base class. It also supplies
 * the offline image the base class displays.
 */
package com.lorrero.app.ui.room.device.magnetdoor

import android.widget.ImageView
import android.widget.TextView

import cn.calterix.base.data.model.room.DeviceAttrBeanItem

import com.lorrero.app.R
import com.lorrero.app.ui.room.common.CommonDeviceAct

class ShadeWinAct : CommonDeviceAct() {
    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.devicepage_pic_shutterswindow_close)
    }

    override fun getOfflineDrawable(): Int {
        return R.mipmap.devicepage_pic_shutterswindow_offline
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        if (item.deviceAttrKey == "ALOpenSt") {
            // The value is open when isEqualOne accepts it and closed otherwise; the image is set
            // inside the branch, and the branch's final string becomes the status text. Other
            // attribute keys are ignored.
            findViewById<TextView>(R.id.tvWinState).text = if (isEqualOne(item.deviceAttrValue)) {
                findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.devicepage_pic_shutterswindow_open)
                "已开启"
            } else {
                findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.devicepage_pic_shutterswindow_close)
                "已关闭"
            }
        }
    }
}
