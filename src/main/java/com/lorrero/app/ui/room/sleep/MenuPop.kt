/*
 * PopupWindow listing the nickName of each Tpair in a RecyclerView. A row tap reports the Tpair
 * and its position to OnMenuClickListener, marks that row as selected, redraws the list and
 * dismisses. setList must run before any tap, because the click handler indexes menus with !!.
 */
package com.lorrero.app.ui.room.sleep

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import android.view.LayoutInflater

class MenuPop(context: Context) : PopupWindow(context) {
    var view: View
    var listener: OnMenuClickListener?=null
    var menus: ArrayList<Tpair>?=null

    private val mAdapter: MenuAdpater by lazy {
        MenuAdpater()
    }

    /**
     * Names are copied in the same order as menus, so an adapter position also indexes the Tpair
     * list.
     */
    fun setList(menus: ArrayList<Tpair>) {
        this.menus = menus
        ArrayList<String>().let {
            for (menu in menus) {
                it.add(menu.nickName)
            }
            mAdapter.data = it
        }
    }

    interface OnMenuClickListener{
        fun onMenuClick(tpair: Tpair,position:Int)
    }

    init {
        view = LayoutInflater.from(context).inflate(R.layout.menu_pop, null)
        view.findViewById<RecyclerView>(R.id.rv_menu).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        // notifyDataSetChanged redraws every row, so the old highlight is cleared when the new one
        // is drawn.
        mAdapter.setOnItemClickListener { _, _, position ->
            listener?.onMenuClick(menus!![position],position)
            mAdapter.isSelector = position
            mAdapter.notifyDataSetChanged()
            dismiss()
        }
    }

    inner class MenuAdpater :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu, null) {
        /**
         * Starts at 0 and is not reset by setList, so the first row is highlighted until a tap
         * moves the selection.
         */
        var isSelector: Int = 0
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<TextView>(com.dranovex.ez.R.id.tv_text).apply {
                text = item
                // The selected row gets one text color, and every other row gets another.
                if (holder.adapterPosition == isSelector) {
                    setTextColor(-0xb77920)
                }else{
                    setTextColor(-0xe5e5e6)
                }
            }
        }
    }

}
