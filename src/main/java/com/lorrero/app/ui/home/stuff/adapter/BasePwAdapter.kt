/*
 * Supplies a list-backed adapter for ListView-style widgets that inflates a one-TextView row and
 * recycles it through a holder kept in the view's tag. Subclasses fill the row in onDataBind, and
 * then the base sets the text colour, so the highlight of the selected row always overrides any
 * colour a subclass sets. Replacing the data and changing the selection both redraw every row.
 */
package com.lorrero.app.ui.home.stuff.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.lorrero.app.R

abstract class BasePwAdapter<T>(private val ctx: Context, var dataList: MutableList<T> = arrayListOf()) : BaseAdapter() {

    class Vh(val tv: TextView)

    /**
     * Stays at -1 until updateSelPos is called, so no position matches and no row is highlighted.
     */
    var selectedPos = -1

    fun updateSelPos(pos: Int) {
        selectedPos = pos
        notifyDataSetChanged()
    }

    override fun getCount() = dataList.size

    override fun getItem(position: Int): T = dataList[position]

    override fun getItemId(position: Int) = position.toLong()

    abstract fun onDataBind(vh: Vh, itemData: T)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val vh: Vh
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.item_h, parent, false)
            vh = Vh(view.findViewById(R.id.tv))
            view.tag = vh
        } else {
            view = convertView
            vh = convertView.tag as Vh
        }
        onDataBind(vh, dataList[position])
        vh.tv.setTextColor(if (selectedPos == position) Color.parseColor("#d09b4c") else Color.BLACK)
        return view
    }

    fun updateData(list: MutableList<T>) {
        dataList = list
        notifyDataSetChanged()
    }

    fun clearData() {
        // Empties the list object itself, so a list handed in through updateData is also cleared
        // for its caller.
        dataList.clear()
        notifyDataSetChanged()
    }

}
