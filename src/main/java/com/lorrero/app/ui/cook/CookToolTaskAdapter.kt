/*
 * Binds each timing task to one row, showing its name and its remaining seconds as minutes and
 * seconds.
 */
package com.lorrero.app.ui.cook

import cn.calterix.base.data.vm.cookbook.v2.entity.CookToolTimingTask
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CookToolTaskAdapter : BaseQuickAdapter<CookToolTimingTask, BaseViewHolder>(R.layout.item_cook_tools_task, null){
    override fun convert(holder: BaseViewHolder, item: CookToolTimingTask) {
        holder.setText(R.id.tvTitle, item.name)
        holder.setText(R.id.tvDuration, getRemainTimeString(item.remainTime))
    }

    /**
     * Minutes are not capped at an hour, so 125 gives "02:05" and 3725 gives "62:05"; zero or
     * negative input gives "00:00".
     */
    private fun getRemainTimeString(remainTime: Long): String {
        val nSeconds = remainTime % 60
        val nMinutes = remainTime / 60

        var sSeconds = "00"
        if (nSeconds > 0) {
            sSeconds = String.format("%02d", nSeconds)
        }

        var sMinutes = "00"
        if (nMinutes > 0) {
            sMinutes = String.format("%02d", nMinutes)
        }


        return "$sMinutes:$sSeconds"
    }
}
