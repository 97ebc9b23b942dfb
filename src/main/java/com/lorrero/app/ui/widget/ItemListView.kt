/*
 * Shows a vertical list of Item rows, each drawn by an ItemView inside the layout_item_more row
 * layout. Callers fill it with addItemList, may change Item fields, then call notifyDataSetChanged
 * to redraw.
 */
package com.lorrero.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ItemListView : ConstraintLayout {
    private var itemAdapter: ItemAdater = ItemAdater()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context, attrs, defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.layout_item_list, this)
        val itemList: RecyclerView = findViewById(R.id.item_list)
        itemList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        itemList.adapter = itemAdapter


    }

    fun getItemAdapter(): ItemAdater {
        return itemAdapter
    }

    /**
     * Also attaches the new adapter to the RecyclerView; rows held by the old adapter are not
     * carried over.
     */
    fun setItemAdapter(itemAdapter: ItemAdater) {
        this.itemAdapter = itemAdapter
        findViewById<RecyclerView>(R.id.item_list).adapter = itemAdapter
    }

    /**
     * Replaces the whole list rather than appending to it.
     */
    fun addItemList(list: List<Item>) {
        itemAdapter.setList(list)
    }

    fun getData(): List<Item> = itemAdapter.data

    /**
     * Returns the first Item whose tag matches, or null; with two rows tagged "head", the earlier
     * one wins.
     */
    fun findByTag(tag: String): Item? {
        getData().forEach {
            if (tag == it.tag) {
                return it
            }
        }
        return null
    }

    fun notifyDataSetChanged() {
        itemAdapter.notifyDataSetChanged()
    }

    /**
     * This is an inner class, so an instance needs an owning view, as in listView.ItemAdater().
     */
    inner class ItemAdater : BaseQuickAdapter<Item, BaseViewHolder>(R.layout.layout_item_more) {
        init {
            setHasStableIds(true)
        }

        override fun convert(holder: BaseViewHolder, item: Item) {
            val view = holder.getView<ItemView>(R.id.itemview)
            view.bindItem(item)
        }

    }

}
