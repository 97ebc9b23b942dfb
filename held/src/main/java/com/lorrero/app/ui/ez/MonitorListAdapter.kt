package com.lorrero.app.ui.ez

import android.view.View
import android.widget.TextView
import cn.calterix.base.data.model.EzDevice
import com.lorrero.app.R
import com.lorrero.app.ui.home.stuff.MyTv
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MonitorListAdapter : BaseQuickAdapter<EzDevice, BaseViewHolder>(R.layout.item_monitor), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: EzDevice) {
        holder.getView<TextView>(R.id.tvTitle).run {
            // Only the first row shows the count title. The second row hides it but keeps its
            // space, and later rows drop it.
            when (holder.adapterPosition) {
                0 -> visibility = View.VISIBLE
                1 -> visibility = View.INVISIBLE
                else -> visibility = View.GONE
            }
            // This is the total device count, not a per-row value.
            text = "设备数 ${data.size}"
        }
        // A null isOnline does not show the offline icon. Only an explicit false does.
        holder.setVisible(R.id.ivOffLine, item.isOnline == false)
        holder.getView<MyTv>(R.id.tvRoomParent).startScroll()
        holder.setText(R.id.tvRoomParent, item.getDeviceNameStr())
        holder.setText(R.id.tvDeviceName, item.getRoomNameStr())
    }
}
