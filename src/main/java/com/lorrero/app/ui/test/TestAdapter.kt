/*
 * Binds each string of the shared list to an item_test row and reports row clicks to an optional
 * RvSimpleListener with type 0 and the clicked position. Changing the data and notifying the
 * adapter is left to the owner.
 */
package com.lorrero.app.ui.test

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.ui.RvSimpleListener
import com.lorrero.app.R

class TestAdapter(
    private val context: Context,
    private val data: MutableList<String>
) : RecyclerView.Adapter<TestAdapter.VH>() {
    var listener: RvSimpleListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(context).inflate(R.layout.item_test, parent, false))
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.text.text = data[position]
    }

    inner class VH(private val root: View) : RecyclerView.ViewHolder(root) {
        val text: TextView = root.findViewById(R.id.clItem)

        init {
            text.setOnClickListener {
                // adapterPosition is NO_POSITION while a row is being removed or not yet laid out,
                // so such clicks are dropped rather than sent with -1.
                if (check()) {
                    listener?.on(0, adapterPosition)
                }
            }
        }

        private fun check() = adapterPosition != RecyclerView.NO_POSITION
    }
}
