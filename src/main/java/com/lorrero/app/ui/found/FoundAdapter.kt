/*
 * Binds a list of FoundFunction entries to item rows, each showing a title with a small leading
 * icon, a description, a large picture and an in-development badge. Each holder registers one
 * click listener on its root when it is created and reports the row's adapter position through
 * onClick, which the owning screen sets. mData is kept as given and read on every bind, so a
 * caller that changes the same list and then notifies the adapter sees its changes.
 */
package com.lorrero.app.ui.found

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.setGone

import com.lorrero.app.R

class FoundAdapter(val mData: List<FoundFunction>) :
    RecyclerView.Adapter<FoundAdapter.Holder>() {

    /**
     * Takes the tapped row's adapter position; while it is null, taps do nothing.
     */
    var onClick: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_found, parent, false)
        )
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = mData[position]

        holder.tvName.text = item.title
        // The three zeros leave the top, right and bottom drawables empty, so only the left icon
        // is drawn.
        holder.tvName.setCompoundDrawablesWithIntrinsicBounds(item.iconSmall, 0, 0, 0)
        holder.tvDesc.text = item.desc

        holder.imgInDevelopment.setGone(!item.isInDevelopment)

        holder.imgBig.setImageResource(item.iconBig)
    }

    override fun getItemCount() = mData.size

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootItemFound = view.findViewById<View>(R.id.rootItemFound)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvDesc: TextView = view.findViewById(R.id.tvDesc)
        val imgInDevelopment: ImageView = view.findViewById(R.id.imgInDevelopment)
        val imgBig: ImageView = view.findViewById(R.id.imgBig)

        init {
            setClick(rootItemFound) {
                // adapterPosition is read at tap time rather than bind time, so it follows later
                // moves; RecyclerView returns NO_POSITION (-1) for a row that is being removed.
                onClick?.invoke(adapterPosition)
            }
        }
    }
}
