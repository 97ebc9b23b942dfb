/*
 * Binds each Message to an item_msg_center row: content, type icon, type title, time and home or
 * room text, plus an unread dot. LoadMoreModule enables the adapter's load-more support.
 */
package com.lorrero.app.ui.msg

import cn.calterix.base.data.model.Message

import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MsgCenterAdapter : BaseQuickAdapter<Message, BaseViewHolder>(
    R.layout.item_msg_center, ArrayList()
), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Message) {
        holder.setText(R.id.tvContent, item.getContentString())
        // A null businessType is passed to MsgParam.getIcon as an empty key.
        holder.setImageResource(R.id.ivTypeIcon, MsgParam.getIcon(item.businessType ?: ""))
        holder.setText(R.id.tvTitle, item.businessTypeName?:"消息")
        holder.setText(R.id.tvTime, item.time)
        holder.setText(R.id.tvIsFamily, item.getHomeRoom())
        // The dot is shown only when the message is unread.
        holder.setVisible(R.id.dotIsRead, !item.isRead())
    }
}
