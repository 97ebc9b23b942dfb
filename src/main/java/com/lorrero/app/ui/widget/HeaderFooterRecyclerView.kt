package com.lorrero.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * A list that shows header and footer views around its adapter's items; the custom light mode
 * screen puts its name field, wheel and buttons there. Views are added before the adapter is set.
 */
class HeaderFooterRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private val headers = mutableListOf<View>()
    private val footers = mutableListOf<View>()

    /** This list has no pull-to-refresh gesture, so there is nothing to switch. */
    fun setPullRefreshEnabled(enabled: Boolean) {}

    fun addHeaderView(view: View) {
        headers.add(view)
    }

    fun addFooterView(view: View) {
        footers.add(view)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter?.let { ConcatAdapter(ViewsAdapter(headers), it, ViewsAdapter(footers)) })
    }

    private class ViewsAdapter(val views: List<View>) : Adapter<ViewHolder>() {
        override fun getItemCount() = views.size

        override fun getItemViewType(position: Int) = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            object : ViewHolder(views[viewType]) {}

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {}
    }
}
