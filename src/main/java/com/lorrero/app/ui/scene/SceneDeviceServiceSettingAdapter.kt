/*
 * Binds each SceneDeviceServiceSettingInfo to an item_scene_device row, showing only its service
 * name in normal weight and hiding the row's arrow.
 */
package com.lorrero.app.ui.scene

import android.graphics.Typeface
import android.widget.TextView

import cn.calterix.base.data.model.scene.SceneDeviceServiceSettingInfo

import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.ArrayList

class SceneDeviceServiceSettingAdapter :
    BaseQuickAdapter<SceneDeviceServiceSettingInfo, BaseViewHolder>(
        R.layout.item_scene_device,
        ArrayList()
    ) {

    override fun convert(holder: BaseViewHolder, item: SceneDeviceServiceSettingInfo) {
        holder.setText(R.id.tvName, item.serviceName)
        holder.getView<TextView>(R.id.tvName).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        // setVisible(false) makes the arrow invisible rather than gone, so the row keeps its
        // layout width.
        holder.setVisible(R.id.imgArrow, false)
    }
}
