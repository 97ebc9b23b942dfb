/*
 * Shows a list of book tags in which one tag at a time is highlighted as selected, and an editor
 * mode shows delete buttons on every tag after the first two. The selection and editor flags live
 * on the BookTagItem objects in itemList. The adapter changes those objects in place and then
 * notifies the matching rows, and each bind reads the flags back to set the close button's
 * visibility and the text color. Taps go out through onItemClick and onItemDeleteClick with the
 * row's position at the moment of the tap, so the caller chooses whether to call selectedItem or
 * removeTag.
 */
package com.lorrero.app.ui.room.bookCase.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.bookcase.BookTagItem
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class BookTagAdapter(val itemList: MutableList<BookTagItem> = mutableListOf()) :
    RecyclerView.Adapter<BookTagAdapter.BookTagViewHolder>() {

    /**
     * Receives the tapped tag, its position and whether editor mode was on, so one handler can
     * tell a selection tap from a tap made while editing.
     */
    var onItemClick: ((BookTagItem, Int, Boolean) -> Unit)? = null
    var onItemDeleteClick: ((BookTagItem, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookTagViewHolder {
        val view =
            View.inflate(parent.context, R.layout.item_book_tag, null)
        return BookTagViewHolder(view)
    }

    override fun onBindViewHolder(holder: BookTagViewHolder, position: Int) {
        var item = itemList[position]
        holder.bindItem(item)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Clears any other selected row and marks position, notifying only rows whose flag changed;
     * selecting 0 while 3 is selected refreshes rows 3 and 0. A position outside the list only
     * clears the old selection.
     */
    fun selectedItem(position: Int) {
        for ((index,item) in itemList.withIndex()) {
            if (item.isSelect && index != position) {
                item.isSelect = false
                notifyItemChanged(index)
            }
            if (index == position) {
                item.isSelect = true
                notifyItemChanged(index)
            }
        }
    }


    fun showEditor(showEditor: Boolean) {
        for (item in itemList) {
            item.isEditor = showEditor
        }
        notifyDataSetChanged()
    }

    fun removeTag(index: Int) {
        itemList.removeAt(index)
        notifyItemRemoved(index)
    }

    fun exchangeEditor() {
        // The new mode is the opposite of the first tag's flag, so the list must not be empty when
        // this is called.
        var showEditor = !itemList[0].isEditor
        itemList.forEach {
            it.isEditor = showEditor
        }
        notifyDataSetChanged()
    }

    fun insert(itemData: BookTagItem) {
        // Places the new tag right after the two fixed leading tags; the list needs at least two
        // items, or add throws IndexOutOfBoundsException.
        itemList.add(2, itemData)
        notifyItemInserted(2)

    }

    fun getSelectedPosition(): Int {
        itemList.forEachIndexed { index, bookTagItem ->
            if (bookTagItem.isSelect) {
                return index
            }

        }
        return -1
    }

    fun updateBookTag(bookTagItem: BookTagItem, position: Int) {
        itemList[position].apply {
            name = bookTagItem.name
        }
        notifyItemChanged(position)
    }

    inner class BookTagViewHolder(val contentView: View) :
        RecyclerView.ViewHolder(contentView) {
        fun bindItem(itemData: BookTagItem) {
            val ivClose = contentView.findViewById<ImageView>(com.dranovex.ez.R.id.ivClose)
            // Reset to hidden on every bind because holders are recycled and may still show an
            // earlier row's close button.
            ivClose.visibility=View.GONE
            // The first two tags can never be deleted
            if (itemData.isEditor&&layoutPosition>1)
            {
                ivClose.visibility=View.VISIBLE
            }
            ivClose.onClick {
                onItemDeleteClick?.invoke(itemData, layoutPosition )
            }
            val tvTag = contentView.findViewById<TextView>(R.id.tvTag)
            tvTag.text = itemData.name
            tvTag.isSelected = itemData.isSelect
            val chooseColor =
                if (itemData.isSelect) {
                    R.color.app_main
                } else {
                    R.color.font_normal
                }
            tvTag.setTextColor(
                contentView.context.resources.getColor(chooseColor)
            )

            tvTag.onClick {
                onItemClick?.invoke(itemData, layoutPosition, itemData.isEditor )
            }

        }


    }

}
