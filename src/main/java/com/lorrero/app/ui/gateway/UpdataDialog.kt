/*
 * Wraps a MaterialDialog that lists update progress messages and then switches to a final success
 * or failure view. Callers append lines with addItem, call show, and at the end pass a numeric
 * state to toggle. Only states 2, 4, 6 and 7 change the layout. The custom view is built once in
 * init, and toggle looks up its children again on each call.
 */
package com.lorrero.app.ui.gateway

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.visible
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UpdataDialog(context: Context) {

    var dialog: MaterialDialog

    /**
     * Lazy, but first used in init when the RecyclerView is wired, so it exists for the dialog's
     * whole life.
     */
    val itemLoadAdapter: ItemLoadAdapter by lazy { ItemLoadAdapter() }

    init {
        // Auto-dismiss and outside-touch cancel are turned off, so the positive button handler is
        // where the dialog gets dismissed.
        dialog = MaterialDialog(context)
                .noAutoDismiss()
                .cancelOnTouchOutside(false)
                .customView(R.layout.dialog_update_progress, noVerticalPadding = true, dialogWrapContent = true)
        dialog.getCustomView().apply {
            findViewById<RecyclerView>(R.id.rvData).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = itemLoadAdapter
            }
            val positiveButton = findViewById<View>(R.id.btnPositive)
            positiveButton.setOnClickListener {
                val tag = System.currentTimeMillis()
                // A click counts only if more than 800 ms passed since the last one, unless the
                // view is Checkable. For example, clicks at 1000 and 1500 ms: the second is
                // ignored; a third at 1900 ms (900 ms later) dismisses.
                if (tag - positiveButton.lastClickTime > 800 || positiveButton is Checkable) {
                    positiveButton.lastClickTime = tag
                    with(positiveButton as TextView) {
                        dialog.dismiss()
                    }
                }
            }
        }
    }

    fun toggle(state: Int) {
        dialog.getCustomView().apply {
            val cl = findViewById<ConstraintLayout>(R.id.state)
            val clP = findViewById<ConstraintLayout>(R.id.cl_progress)
            val title = findViewById<TextView>(R.id.title)
            val message = findViewById<TextView>(R.id.tv_status_text)
            val view = findViewById<View>(R.id.line_bottom)
            val positiveButton = findViewById<TextView>(R.id.btnPositive)
            when (state) {
                // The three failure states share one layout and title; only the reason text
                // differs.
                2, 4, 7 -> {
                    cl.visible
                    clP.gone
                    view.visible
                    positiveButton.visible
                    title.setText("升级失败")

                    // Picks the reason from the same state; the else branch never runs inside this
                    // outer branch.
                    val tx = when (state) {
                        2 -> "固件下载失败"
                        4 -> "固件校验失败"
                        7 -> "固件版本不一致"
                        else -> ""
                    }
                    message.setText("已恢复到原来的固件版本\n" +
                            "失败原因:$tx")

                }
                // Success shows the same result layout with a fixed message.
                6 -> {
                    cl.visible
                    clP.gone
                    view.visible
                    positiveButton.visible
                    title.setText("升级成功")
                    message.setText("固件已成功升级到最新版本")
                }
                else -> {}
            }
        }
    }

    /**
     * Rebinding every row lets the row that was last before the add swap its llDotPoint for view.
     */
    fun addItem(text: String) {
        itemLoadAdapter.addData(text)
        itemLoadAdapter.notifyDataSetChanged()
    }

    /**
     * The check keeps repeated calls from showing an already visible dialog again.
     */
    fun show() {
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    inner class ItemLoadAdapter :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_loading){
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<TextView>(R.id.tv_message).setText(item)
            // Only the last row shows llDotPoint; with three items, positions 0 and 1 show view
            // and position 2 shows the dots.
            if (holder.adapterPosition == data.size - 1) {
                holder.getView<View>(R.id.llDotPoint).visible
                holder.getView<View>(R.id.view).gone
            } else {
                holder.getView<View>(R.id.llDotPoint).gone
                holder.getView<View>(R.id.view).visible
            }
        }
    }
}
