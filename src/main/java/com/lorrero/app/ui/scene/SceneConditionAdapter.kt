/*
 * Reuses the action row layout to list scene conditions. Each row gets the golden condition icon
 * before its local description, and the delay label is hidden because conditions carry no delay.
 */
package com.lorrero.app.ui.scene

import android.widget.TextView
import cn.calterix.base.data.model.scene.SceneConditionInfo
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SceneConditionAdapter : BaseQuickAdapter<SceneConditionInfo, BaseViewHolder>(
    R.layout.item_scene_action, arrayListOf()
) {
    override fun convert(holder: BaseViewHolder, item: SceneConditionInfo) {
        holder.getView<TextView>(R.id.tvSceneActionName)
            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_condition_golden, 0, 0, 0)
        holder.setText(R.id.tvSceneActionName, item.getDescLocal())
        holder.setGone(R.id.tvDelay, true)
    }

}
