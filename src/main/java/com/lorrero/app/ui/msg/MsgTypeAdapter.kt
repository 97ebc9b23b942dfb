/*
 * Shows business types as single text rows in a RecyclerView. The caller fills mData and sets
 * onClick. Each row binds the type's required name, and a tap reports the row's position through
 * onClick.
 */
package com.lorrero.app.ui.msg

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.BusinessType
import cn.calterix.base.ui.RvSimpleListener
import cn.calterix.base.utils.setClick
import com.lorrero.app.R

class MsgTypeAdapter(val context: Context) : RecyclerView.Adapter<MsgTypeAdapter.Holder>() {

    /**
     * Callers change this list directly, and rows are redrawn only after a notify call on the
     * adapter.
     */
    val mData = mutableListOf<BusinessType>()
    var onClick: RvSimpleListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_msg_type, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.rootItemMsgType.setText(mData[position].getRequireName())
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val rootItemMsgType: TextView = view.findViewById(R.id.rootItemMsgType)

        init {
            setClick(rootItemMsgType) {
                // The position is read at tap time, so it follows moved rows; it is NO_POSITION
                // (-1) while a layout update is pending.
                onClick?.on(0, adapterPosition)
            }
        }

    }

}
