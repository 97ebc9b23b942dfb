/*
 * Casement window screen on the act_uf layout. It starts with the closed picture and redraws the
 * text and image on each SHWFinalSt report. A value that isEqualOne accepts means open, and
 * anything else means closed. getOfflineDrawable returns the casement offline picture.
 */
package com.lorrero.app.ui.room.device.magnetdoor

import android.widget.ImageView
import android.widget.TextView

import cn.calterix.base.data.model.room.DeviceAttrBeanItem

import com.lorrero.app.R
import com.lorrero.app.ui.room.common.CommonDeviceAct

/**
 *@描述
 *
 *         平开窗
属性
* 平开窗窗帘状态 SHWFinalSt = 1表示开，其他表示关
 *
 */
class FlatWinAct : CommonDeviceAct() {
    override fun getLayoutId(): Int {
        return R.layout.act_uf
    }
    override fun initView() {
        super.initView()
        // The closed image is set first, so a window with no report yet looks closed.
        findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.devicepage_pic_sidehungwindow_close)
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        if(item.deviceAttrKey == "SHWFinalSt"){
            // Each branch swaps the image as a side effect, and its last string becomes the
            // tvWinState label.
            findViewById<TextView>(R.id.tvWinState).text =
                if(isEqualOne(item.deviceAttrValue)) {
                    findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.devicepage_pic_sidehungwindow_open)
                    "已开启"
                }else {
                    findViewById<ImageView>(R.id.ivState).setImageResource(R.mipmap.devicepage_pic_sidehungwindow_close)
                    "已关闭"
                }
        }
    }

    override fun getOfflineDrawable(): Int {
        return R.mipmap.devicepage_pic_sidehungwindow_offline
    }
}
