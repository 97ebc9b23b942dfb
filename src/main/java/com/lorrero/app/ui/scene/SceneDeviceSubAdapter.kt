/*
 * Binds scene device sub-items to rows, showing a name that depends on the item's subtype and an
 * arrow on every row except event rows.
 */
package com.lorrero.app.ui.scene

import android.graphics.Typeface
import android.widget.TextView
import cn.calterix.base.data.model.scene.SceneDeviceAttrInfo
import cn.calterix.base.data.model.scene.SceneDeviceEventInfo
import cn.calterix.base.data.model.scene.SceneDeviceServiceInfo
import cn.calterix.base.data.model.scene.SceneDeviceSubInfo
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.ArrayList

/**
 * @Description: 场景 - 设备【筛选子项】- adapter
 */
class SceneDeviceSubAdapter :
    BaseQuickAdapter<SceneDeviceSubInfo, BaseViewHolder>(R.layout.item_scene_device, ArrayList()) {

    /**
     * Attribute and event items show name, service items show serviceName, and any other subtype
     * gets empty text. The typeface is reset to normal on every bind, so no style from a reused
     * row remains.
     */
    override fun convert(holder: BaseViewHolder, item: SceneDeviceSubInfo) {
        holder.setText(
            R.id.tvName, when (item) {
                is SceneDeviceAttrInfo -> {     // 属性
                    item.name
                }
                is SceneDeviceEventInfo -> {    // 事件
                    item.name
                }
                is SceneDeviceServiceInfo -> {  // 服务
                    item.serviceName
                }
                else -> ""
            }
        )
            .getView<TextView>(R.id.tvName).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

        // For example, an attribute or service row shows the arrow, while an event row hides it.
        holder.setVisible(R.id.imgArrow, item !is SceneDeviceEventInfo)
    }
}
