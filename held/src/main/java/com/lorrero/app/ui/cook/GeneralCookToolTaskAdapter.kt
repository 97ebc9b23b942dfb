package com.lorrero.app.ui.cook

import android.view.View
import android.widget.ImageView
import cn.calterix.base.data.vm.cookbook.v2.entity.GeneralCookToolTimingTask
import cn.calterix.base.utils.loadUrl
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GeneralCookToolTaskAdapter :
    BaseQuickAdapter<GeneralCookToolTimingTask, BaseViewHolder>(R.layout.item_cook_tools_general_task) {
    /**
     * -1 means no row is selected.
     */
    var selected: Int = -1

    override fun convert(helper: BaseViewHolder, item: GeneralCookToolTimingTask) {
        helper.setText(com.dranovex.ez.R.id.tvTitle, item.name)
        helper.setText(R.id.tvTime, getRemainTimeString(item.duration))
        helper.getView<ImageView>(com.dranovex.ez.R.id.ivIcon).loadUrl(
            item.icon,
            placeholder = R.color.transparent,
            error = R.color.transparent
        )
        helper.getView<View>(R.id.clContainer).isSelected = helper.layoutPosition == selected
    }

    fun select(new: Int) {
        val old = selected
        // Any position out of range, including -1, clears the selection. Only the previous and new
        // rows are redrawn.
        selected = if (new in 0 until itemCount) new else -1
        if (old in 0 until itemCount) {
            notifyItemChanged(old)
        }
        if (new in 0 until itemCount) {
            notifyItemChanged(new)
        }
    }

    /**
     * Shows whole minutes when there is at least one, otherwise seconds. 90 gives "1分", 45 gives
     * "45秒", 0 gives an empty string. Minutes are not folded into hours, so 5400 gives "90分".
     */
    private fun getRemainTimeString(remainTime: Long): String {
        val second: Long = remainTime % 60
        val minute: Long = remainTime / 60
        val builder = StringBuilder()
        if (minute > 0) {
            builder.append("%d分".format(minute))
        }
        if (second > 0 && minute == 0L) {
            builder.append("%d秒".format(second))
        }
        return builder.toString()
    }
}
