/*
 * Binds VisitorAlarm items into item_visitor_record cells for BaseQuickAdapter, with load-more
 * support; the list starts empty and is filled by the caller.
 */
package com.lorrero.app.ui.ez

import android.widget.ImageView

import cn.calterix.base.data.model.VisitorAlarm

import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dranovex.ez.utils.EZUtils

class VisitorRecordAdapter :
    BaseQuickAdapter<VisitorAlarm, BaseViewHolder>(R.layout.item_visitor_record, mutableListOf()),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: VisitorAlarm) {
        // 设置图片
        val pictureUrl = item.pictureUrl ?: ""
        // With no picture URL (null counts as empty) the picture area is hidden and no image load
        // is started.
        holder.setVisible(R.id.rootItemHomeFunction, pictureUrl.isNotEmpty())
        pictureUrl.takeIf { it.isNotEmpty() }?.let {
            // The device serial and validate code fall back to empty strings when null.
            EZUtils.loadImage(
                context,
                holder.getView<ImageView>(R.id.ivPicture),
                null,
                it,
                item.deviceSerial ?: "",
                item.validateCode ?: ""
            )
        }
        // The cell shows the alarm's hour text.
        holder.setText(R.id.tvDate, item.hour)
    }
}
