/*
 * Holds the name and state TextViews of one Bluetooth row, looked up once from the item_bt layout
 * when the holder is created.
 */
package com.calterix.ck.cookbook.view.tool.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R

class BtVh(view: View) : RecyclerView.ViewHolder(view) {
    var tvName: TextView
    var tvState: TextView

    init {
        tvName = view.findViewById(R.id.tvName)
        tvState = view.findViewById(R.id.tvState)
    }
}
