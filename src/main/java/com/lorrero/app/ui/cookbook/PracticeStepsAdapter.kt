/*
 * Shows each PracticeStep with a position label, its image and its description text.
 */
package com.lorrero.app.ui.cookbook

import android.widget.ImageView
import android.widget.TextView
import cn.calterix.base.data.vm.cookbook.entity.PracticeStep
import cn.calterix.base.utils.loadUrl2
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PracticeStepsAdapter(
) : BaseQuickAdapter<PracticeStep, BaseViewHolder>(
    R.layout.item_practice_steps, ArrayList()
) {
    override fun convert(holder: BaseViewHolder, item: PracticeStep) {
        // The label is one-based over the total, e.g. position 2 of 5 items reads 3/5.
        holder.getView<TextView>(R.id.tv_step).text = "${holder.adapterPosition + 1}/${itemCount}"
        holder.getView<ImageView>(R.id.iv_step_img).loadUrl2(item.img,12)
        holder.getView<TextView>(R.id.tv_step_content).text = item.describe
    }
}
