/*
 * Lists remote-control brands, one row per RmtCtlBrand, showing its bn text. Within a row only the
 * tv_select view reacts to taps, and it forwards that row's brand to clickSelectListener; taps
 * elsewhere on the row do nothing. rmtList is a mutable list held by reference, so a caller that
 * changes it must also notify the adapter.
 */
package com.lorrero.app.ui.room.irrc.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.irrc.RmtCtlBrand
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R

class SearchRmtCtlAdapter(
    val rmtList: MutableList<RmtCtlBrand> = ArrayList<RmtCtlBrand>())
    : RecyclerView.Adapter<SearchRmtCtlAdapter.ViewHolder>() {

    /**
     * If this is null, taps on select are ignored.
     */
    var clickSelectListener: OnItemClickSelectListener? = null

    inner class ViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(itemData: RmtCtlBrand) {

            itemView.findViewById<TextView>(R.id.tv_rmt_ctl_name)
                .setText(itemData.bn)

            // The listener is set again on each bind, so a recycled row reports the brand it
            // currently shows.
            itemView.findViewById<TextView>(R.id.tv_select).setOnClickListener {
                clickSelectListener?.onClickSelect(itemData)
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        LogUtils.e("SearchRmtCtlAdapter", parent.context.toString())
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_rmt_ctl, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bind(rmtList[position])

    }

    override fun getItemCount(): Int {
        return rmtList.size
    }

    interface OnItemClickSelectListener {

        fun onClickSelect(rmtCtlBean: RmtCtlBrand)
    }
}
