/*
 * Lists gateways found by a LAN search, showing each one's devName with a bind or bound button
 * chosen by the set of bound device names. A click on btnBind goes to onClick with type 0 and the
 * holder's adapter position, and the owner reads the item from its own list at that position.
 */
package com.lorrero.app.ui.gateway

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.room.udp.SearchGwBean
import cn.calterix.base.ui.RvSimpleListener
import cn.calterix.base.utils.getVisibility
import cn.calterix.base.utils.setClick
import com.lorrero.app.R

/**
 * 局域网网关列表适配器
 *
 */
class GatewayLanAdapter(val context: Context, val mData: MutableList<SearchGwBean>, val mBound: Set<String>) : RecyclerView.Adapter<GatewayLanAdapter.Holder>() {

    var onClick: RvSimpleListener? = null

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val btnBind = view.findViewById<TextView>(R.id.btnBind)
        val btnBound = view.findViewById<TextView>(R.id.btnBound)
        val tvShadow = view.findViewById<TextView>(R.id.tvShadow)

        init {
            setClick(btnBind) {
                // adapterPosition is read at click time, so it reflects the row's current place;
                // onClick stays null until the owner sets it.
                onClick?.on(0, adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_gateway_lan, parent, false))

    override fun getItemCount(): Int = mData.size

    /**
     * The shadow shows only on the last row, and btnBound and btnBind take opposite conditions on
     * whether mBound holds the row's devName.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = mData[position].data
        holder.tvName.text = data.devName
        //阴影
        holder.tvShadow.visibility = getVisibility(position == itemCount - 1)
        //是否绑定绑定状态
        holder.btnBound.visibility = getVisibility(!mBound.contains(data.devName))
        holder.btnBind.visibility = getVisibility(mBound.contains(data.devName))
    }
}
