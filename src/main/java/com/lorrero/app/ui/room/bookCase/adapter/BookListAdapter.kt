/*
 * Binds book items into rows that show a cover loaded with Glide, a title, a location label and an
 * edit-mode checkbox. UI state is kept on the items: bulk methods set isEditor or isSelect on
 * every item and then rebind the whole list, and bind reads those flags back. Click, long-press
 * and selection callbacks are read when a row binds, so they must be set before rows appear to
 * take effect on them.
 */
package com.lorrero.app.ui.room.bookCase.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.bookcase.BookListItem
import com.lorrero.app.R
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.kotlin.onClick

class BookListAdapter(
    val itemList: MutableList<BookListItem> = mutableListOf()
) : RecyclerView.Adapter<BookListAdapter.Holder>() {

    /**
     * If this is null when a row binds, the cover and location label of that row get no click
     * listener until it binds again.
     */
    var onItemClick: OnItemClick? = null
    var onLongClick: ((BookListItem, Int) -> Unit)? = null
    /**
     * Fires only when a single checkbox is tapped in edit mode; the bulk changes in
     * exchangeSelected do not call it.
     */
    var onSelectedChanged: ((BookListItem, Int) -> Unit)? = null

    override fun getItemCount() = itemList.size

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Inflating with a null parent means the item root's XML layout_* attributes are not
        // applied.
        return Holder(View.inflate(parent.context, R.layout.item_book_list, null))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(itemList[position])
    }

    fun exitEditor() {
        changeEditor(false)
    }

    fun showEditor() {
        changeEditor(true)
    }

    /**
     * The flag is stored on each item and every row is rebound, so all visible rows switch mode
     * together.
     */
    private fun changeEditor(isEditor: Boolean) {
        itemList.forEach { it.isEditor = isEditor }
        notifyDataSetChanged()
    }

    fun exchangeSelected(selected: Boolean) {
        this.itemList.forEach {
            it.isSelect = selected
        }
        notifyDataSetChanged()
    }

    fun getSelected(): List<BookListItem> {
        val selected = mutableListOf<BookListItem>()
        itemList.forEach {
            if (it.isSelect) selected.add(it)
        }
        return selected
    }

    /**
     * An empty list returns true, because no item fails the check.
     */
    fun isSelectedAll(): Boolean {
        itemList.forEach {
            if (!it.isSelect) return false
        }
        return true
    }

    interface OnItemClick {

        fun onItemClick(position: Int, itemData: BookListItem)

        fun onLocationClick(itemData: BookListItem)

    }

    inner class Holder(val contentView: View) : RecyclerView.ViewHolder(contentView) {

        @SuppressLint("SetTextI18n")
        fun bind(itemData: BookListItem) {

            if (itemData.info != null) {
                contentView.findViewById<TextView>(R.id.tvTitle).text = itemData.info!!.title
            }
            // The label is reset to the not-in-box style on every bind before the in-box case
            // overrides it, so a recycled row never keeps the other style.
            val viewLocation = contentView.findViewById<TextView>(R.id.viewLocation)
            viewLocation.apply {
                alpha = 0.8f
                text = itemView.context.getString(R.string.un_inbox)
                setTextColor(Color.parseColor("#9EA1B2"))
            }

            if (itemData.isInBox) {
                viewLocation.alpha = 1f
                contentView.findViewById<TextView>(R.id.viewLocation)
                    .setTextColor(Color.BLACK)
                viewLocation.text = itemView.context.getString(R.string.search_location)
            }

            contentView.findViewById<ImageView>(R.id.ivCheckBox).isSelected =
                itemData.isSelect

            // In edit mode the location label is hidden and the editor row is shown. A checkbox
            // tap flips the item's flag and updates only this view, with no notify call.
            if (itemData.isEditor) {
                contentView.findViewById<TextView>(R.id.viewLocation).visibility = View.GONE
                contentView.findViewById<LinearLayout>(R.id.itemEditor).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.ivCheckBox).onClick {
                    itemData.isSelect = !itemData.isSelect
                    contentView.findViewById<ImageView>(R.id.ivCheckBox).isSelected =
                        itemData.isSelect
                    onSelectedChanged?.invoke(itemData, layoutPosition)
                }
            } else {
                contentView.findViewById<TextView>(R.id.viewLocation).visibility = View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.itemEditor).visibility = View.GONE
            }

            // The same drawable is used while the image loads and if loading fails.
            Glide
                .with(itemView.context)
                .load(itemData.imagesLarge)
                .placeholder(R.drawable.ic_slice_21)
                .error(R.drawable.ic_slice_21)
                .into(contentView.findViewById(R.id.ivBook))

            onItemClick?.let { listener ->
                contentView.findViewById<ImageView>(R.id.ivBook).setOnClickListener {
                    listener.onItemClick(layoutPosition, itemData)
                }
                contentView.findViewById<TextView>(R.id.viewLocation).setOnClickListener {
                    listener.onLocationClick(itemData)
                }
            }


            // Returning true consumes the long press, so the cover's normal click does not fire as
            // well.
            if (onLongClick != null) {
                contentView.findViewById<ImageView>(R.id.ivBook).setOnLongClickListener {
                    onLongClick!!(itemData, layoutPosition)
                    return@setOnLongClickListener true
                }
            }
        }
    }

}
