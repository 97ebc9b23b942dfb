/*
 * Binds each scene action result to one item_scene_action row, showing its local description and
 * its delayTime with an "s" suffix, so a delay of 5 reads "5s".
 */
package com.lorrero.app.ui.scene

import cn.calterix.base.data.model.scene.SceneActionResultInfo
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SceneActionResultAdapter : BaseQuickAdapter<SceneActionResultInfo, BaseViewHolder>(
    R.layout.item_scene_action, arrayListOf()
) {
    override fun convert(holder: BaseViewHolder, item: SceneActionResultInfo) {
        holder.setText(R.id.tvSceneActionName, item.getDescLocal())
        holder.setText(R.id.tvDelay, "${item.delayTime}s")
    }

}
