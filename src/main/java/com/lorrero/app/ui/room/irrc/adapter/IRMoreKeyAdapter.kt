/*
 * Lists key names from keyList and reports each tap to itemClickListener with the key's name and
 * its keyIndex. When no listener is set, taps do nothing.
 */
package com.lorrero.app.ui.room.irrc.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.irrc.KeyItemBean

import com.lorrero.app.R

class IRMoreKeyAdapter(
    var keyList: MutableList<KeyItemBean> = mutableListOf()
) :
    RecyclerView.Adapter<IRMoreKeyAdapter.ViewHolder>() {
    /**
     * item 点击事件
     */
    var itemClickListener: IRMoreKeyAdapter.OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ir_more_key, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(keyList[position],position)
    }

    override fun getItemCount(): Int = keyList.size

    inner class ViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(itemData: KeyItemBean,position:Int) {
            itemView.findViewById<TextView>(R.id.tv_key_title).text = itemData.keyName

            itemView.setOnClickListener {
                // The second argument is the key's keyIndex from the data, not the adapter
                // position passed to bind.
                itemClickListener?.onItemClick(itemData.keyName,itemData.keyIndex)
            }
        }
    }

    /**
     * Implemented by whoever owns the list. Its position parameter receives keyIndex.
     */
    interface OnItemClickListener {
        fun onItemClick(text:String,position: Int)
    }
}
