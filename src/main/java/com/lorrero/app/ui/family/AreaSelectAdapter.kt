/*
 * A RecyclerView adapter that lists AddressInfo entries, shows a first-letter heading at the start
 * of each run of equal letters, and marks one selected row with a colour and a tick. The caller
 * fills mData and sets loading. While the list is empty, a single loading row appears only if
 * loading is true. A row click first moves the selection through setSelect and then passes the
 * entry to onClick.
 */
package com.lorrero.app.ui.family

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.AddressInfo
import cn.calterix.base.ui.RvListener
import cn.calterix.base.utils.getVisibility
import cn.calterix.base.utils.setClick
import com.lorrero.app.R

class AreaSelectAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onClick: RvListener<AddressInfo>? = null

    val mData: MutableList<AddressInfo> = ArrayList()

    /**
     * Index into mData of the selected row; -1 means nothing is selected.
     */
    var mSelect = -1

    /**
     * Set by the fragment while this level loads; an empty list shows the loading row only then.
     */
    var loading = true

    private val colorSelect: Int by lazy {
        ContextCompat.getColor(context, R.color.font_main)
    }

    private val colorNormal: Int by lazy {
        ContextCompat.getColor(context, R.color.font_normal)
    }

    /** Moves the selection and refreshes both the previously and the newly selected rows. */
    fun setSelect(select: Int) {
        val old = mSelect
        // Returning on the same index avoids rebinding a row that has not changed.
        if (select == old) return
        mSelect = select

        if (old != -1) notifyItemChanged(old)

        if (mSelect != -1) notifyItemChanged(mSelect)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == -1) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_area_loading, parent, false)
            Loading(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_area_select, parent, false)
            Holder(view)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // With an empty list the only holder is a Loading one, so this guard keeps the cast to
        // Holder from failing.
        if (mData.size != 0) {
            val holder = viewHolder as Holder
            holder.tvName.text = mData[position].name
            // With first letters A, A, B, the letter shows at positions 0 and 2 only. INVISIBLE
            // keeps the letter's space, so names stay aligned.
            val gone = (position != 0) && (mData[position].firstLetter == mData[position - 1].firstLetter)
            holder.tvLetter.text = mData[position].firstLetter
            holder.tvLetter.visibility = if (gone) View.INVISIBLE else View.VISIBLE

            val color = if (position == mSelect) colorSelect else colorNormal
            holder.tvName.setTextColor(color)
            holder.imgTick.visibility = getVisibility(position != mSelect)
        }
    }

    // An empty list shows a single loading item while the level loads
    override fun getItemViewType(position: Int): Int = if (mData.size == 0) -1 else 0

    /**
     * Empty and loading gives 1 row, empty and not loading gives 0, and five entries give 5.
     */
    override fun getItemCount(): Int = if (mData.size == 0) (if (loading) 1 else 0) else mData.size

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {

        private val rootItemAreaSelect = view.findViewById<View>(R.id.rootItemAreaSelect)
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val tvLetter = view.findViewById<TextView>(R.id.tvLetter)
        val imgTick = view.findViewById<ImageView>(R.id.imgTick)

        init {
            setClick(rootItemAreaSelect) {
                // The selection is moved before the callback, so the listener already sees the new
                // mSelect.
                setSelect(adapterPosition)
                onClick?.on(0, adapterPosition, mData[adapterPosition])
            }
        }
    }

    inner class Loading(view: View) : RecyclerView.ViewHolder(view)
}
