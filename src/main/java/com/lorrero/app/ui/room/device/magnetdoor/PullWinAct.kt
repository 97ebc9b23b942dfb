/*
 * Sliding window screen that keeps the parent's layout and starts with the closed picture. It
 * reacts only to SHWFinalSt reports: a value that isEqualOne accepts gives the open image with
 * 已开启, and anything else gives the closed image with 已关闭.
 */
package com.lorrero.app.ui.room.device.magnetdoor

import android.widget.ImageView
import android.widget.TextView

import cn.calterix.base.data.model.room.DeviceAttrBeanItem

import com.lorrero.app.R
import com.lorrero.app.ui.room.common.CommonDeviceAct

/**
 *@描述     推拉窗
 */
class PullWinAct : CommonDeviceAct() {

    override fun initView() {
        super.initView()
        // Runs after the parent's setup, so a window with no report yet looks closed.
        findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.devicepage_pic_slidingwindow_close)
    }
    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        if(item.deviceAttrKey == "SHWFinalSt"){
            // Same key as the casement screen; each branch swaps the image, and its string becomes
            // the label.
            findViewById<TextView>(R.id.tvWinState).text =
                if(isEqualOne(item.deviceAttrValue)) {
                    findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.devicepage_pic_slidingwindow_open)
                    "已开启"
                }else {
                    findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.devicepage_pic_slidingwindow_close)
                    "已关闭"
                }
        }
    }

    /**
     * Sliding window picture for the offline state.
     */
    override fun getOfflineDrawable(): Int {
        return R.mipmap.devicepage_pic_slidingwindow_offline
    }
}
