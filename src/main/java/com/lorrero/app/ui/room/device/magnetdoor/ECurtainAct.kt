/*
 * Shows an electric curtain's opening from CurOpenSt reports. Each report is parsed as an integer,
 * stored, and pushed to the vertical seek bar, the state text and the open or closed image.
 * onResume redraws only the image from the stored value. A value below 1 counts as closed: 0 shows
 * 已关闭, while 40 shows 已开启 40% with the open picture.
 */
package com.lorrero.app.ui.room.device.magnetdoor

import android.widget.ImageView
import android.widget.TextView

import cn.calterix.base.data.model.room.DeviceAttrBeanItem

import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.common.CommonDeviceAct
import com.jaygoo.widget.RangeSeekBar

/**
 *@描述
电动窗帘
	* 窗帘实时开度 CurOpenSt，用textview显示开度，seekbar展示
 */
class ECurtainAct : CommonDeviceAct() {
    /**
     * Last parsed CurOpenSt, read by onResume; 0 until a report arrives.
     */
    private var curOpenSt = 0

    /**
     * Each time the screen resumes, the image is set from the last CurOpenSt report (closed if none yet).
     */
    override fun onResume() {
        super.onResume()
        findViewById<ImageView>(R.id.ivState).setImageResource(
            if (curOpenSt < 1) R.mipmap.devicepage_pic_ecurtain_close else R.mipmap.devicepage_pic_ecurtain_open
        )
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        if (item.deviceAttrKey == "CurOpenSt") {
            // toInt throws NumberFormatException on a non-integer value such as "50.5", before
            // anything is stored or drawn.
            val deviceAttrValue = item.deviceAttrValue.toInt()
            curOpenSt = deviceAttrValue
            LogUtils.v("deviceAttrValue = $deviceAttrValue")
            findViewById<RangeSeekBar>(R.id.sbVertical).setProgress(deviceAttrValue.toFloat())
            findViewById<TextView>(R.id.tvWinState).text =
                if (deviceAttrValue < 1)  {
                    findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.devicepage_pic_ecurtain_close)
                    "已关闭"

                } else  {
                    findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.devicepage_pic_ecurtain_open)
                    "已开启 $deviceAttrValue%"
                }
        }
    }

    override fun getOfflineDrawable(): Int {
        return R.mipmap.devicepage_pic_ecurtain_offline
    }
}
