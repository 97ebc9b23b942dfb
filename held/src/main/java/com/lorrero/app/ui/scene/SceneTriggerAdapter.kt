package com.lorrero.app.ui.scene

import android.widget.TextView
import cn.calterix.base.data.model.scene.SceneTriggerRuleInfo
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SceneTriggerAdapter : BaseQuickAdapter<SceneTriggerRuleInfo, BaseViewHolder>(
    R.layout.item_scene_action,
    data = arrayListOf()
) {
    override fun convert(holder: BaseViewHolder, item: SceneTriggerRuleInfo) {
        (holder.getView<TextView>(R.id.tvSceneActionName)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_condition_golden, 0, 0, 0)
        holder.setText(R.id.tvSceneActionName, item.getDescLocal())
        // Trigger rows never show a delay.
        holder.setGone(R.id.tvDelay,true)
    }

}
