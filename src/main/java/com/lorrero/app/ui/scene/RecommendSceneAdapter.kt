/*
 * Binds each recommended scene to a card showing its name and remark, with the first file's URL as
 * the header image. loadUrl also gets a colour and a default drawable. LoadMoreModule adds paged
 * loading.
 */
package com.lorrero.app.ui.scene

import android.widget.ImageView
import cn.calterix.base.data.model.scene.SceneWrapInfo
import cn.calterix.base.utils.loadUrl
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RecommendSceneAdapter : BaseQuickAdapter<SceneWrapInfo, BaseViewHolder>(R.layout.item_recommend_scene, mutableListOf()), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SceneWrapInfo) {
        holder.setText(com.dranovex.ez.R.id.tvTitle, item.name)
        holder.setText(R.id.tvRemark, item.remark)
        // files must be non-null or !! throws; an empty list passes an empty URL to loadUrl.
        val headImgUrl = if(item.files!!.isNotEmpty())
            item.files!![0].url
        else ""
        holder.getView<ImageView>(R.id.ivHead).loadUrl(headImgUrl,R.color.bg_empty,R.drawable.img_scene_default)
    }

}
