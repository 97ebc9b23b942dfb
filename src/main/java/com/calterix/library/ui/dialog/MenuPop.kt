/*
 * Lists Floor items in a popup RecyclerView; tapping a row hands that Floor to listener and then
 * closes the popup. bindMenu replaces the list, and isShow lets callers skip the popup when there
 * is no real choice.
 */
package com.calterix.library.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calterix.library.R
import com.calterix.library.model.Floor
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MenuPop constructor(context: Context): PopupWindow(context) {
    var listener: ((Floor) -> Unit)? = null

    /**
     * Created lazily on first use, which happens in init when the RecyclerView is wired up.
     */
    private val adapter by lazy { MenuAdpater() }

    inner class MenuAdpater : BaseQuickAdapter<Floor,BaseViewHolder>(R.layout.ifttt_item_menu){
        override fun convert(holder: BaseViewHolder, item: Floor) {
            holder.getView<TextView>(R.id.tv_text).text = item.name
        }
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.ifttt_menu_pop, null)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            setAdapter(this@MenuPop.adapter)
        }

        contentView = view
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        adapter.setOnItemClickListener { clickedAdapter, _, position ->
            val item = clickedAdapter.data[position] as Floor
            listener?.invoke(item)
            dismiss()
        }
    }

    /**
     * Renamed for the JVM because the listener property's setter would otherwise have the same
     * signature.
     */
    @JvmName("setFloorListener")
    fun setListener(listener: (Floor) -> Unit) {
        this.listener = listener
    }

    fun bindMenu(menus: List<Floor>) {
        adapter.setList(menus)
    }

    fun isShow(): Boolean {
        // True only with two or more floors: a single floor gives false.
        return adapter.data.size>1
    }
}
