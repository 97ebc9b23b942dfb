/*
 * Binds CookbookDetail items to item_cookbook_list rows like CookbookIngredientAdapter, but passes
 * 6 as the extra argument to loadUrl2.
 */
package com.lorrero.app.ui.cookbook

import android.widget.ImageView
import android.widget.TextView
import cn.calterix.base.data.vm.cookbook.entity.CookbookDetail
import cn.calterix.base.utils.loadUrl2
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CookbookListAdapter : BaseQuickAdapter<CookbookDetail, BaseViewHolder>(
    R.layout.item_cookbook_list,
    ArrayList()
) {
    override fun convert(holder: BaseViewHolder, item: CookbookDetail) {
        // menuPic is the fallback only when localImage is null.
        holder.getView<ImageView>(R.id.iv_cookbook_img).loadUrl2(item.localImage?:item.menuPic, 6)
        holder.getView<TextView>(R.id.tv_cookbook_name).text = item.menuName
    }
}
