/*
 * A full-screen dialog that shows a title and a single-select list of SelectorItem rows, and
 * reports the pick through onItemClick. open creates the dialog, fills the adapter's list and
 * shows it. initView then copies the callback into the adapter, wires the dismiss areas and sizes
 * the content panel once after the first layout. Because the callback is copied only in initView,
 * later changes to onItemClick do not reach the adapter. onDestroyView detaches the callback and
 * empties the list.
 */
package com.lorrero.app.ui.room.airConditioningWindow

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick
import me.jessyan.autosize.utils.AutoSizeUtils

class ListSelectorDialog : BaseFragmentDialog() {
    private var title: String = ""
    /**
     * Takes this dialog as the fragment for snackbar tips; isMutilSelect stays false, so rows
     * behave as single-select.
     */
    private val adapter = ListSelectorAdapter(this)
    var onItemClick: ((SelectorItem, Int) -> Unit)? = null

    companion object {
        /**
         * The items are copied into the adapter's list, but the SelectorItem objects are shared
         * with the caller. title defaults to empty and initView reads it, so open is the way to
         * build this dialog.
         */
        fun open(fragmentManager: FragmentManager, title: String, dataList: List<SelectorItem>): ListSelectorDialog {
            ListSelectorDialog().apply {
                this.title = title
                // Clearing first keeps the list equal to exactly dataList.
                this.adapter.getItemList().clear()
                this.adapter.getItemList().addAll(dataList)

                show(fragmentManager, ListSelectorDialog::class.java.simpleName)
                return this
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to fill the screen in both directions each time the dialog
        // starts.
        dialog?.window?.let { window ->
            val lp = window.attributes
            lp?.let {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = lp
            }
        }
    }

    override fun getLayoutIds() = R.layout.dialog_list_selector

    override fun initView(contentView: View) {
        contentView.findViewById<TextView>(R.id.tvTitle).text = title

        adapter.onItemClick = onItemClick
        contentView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        contentView.findViewById<View>(R.id.ivClose).onClick {
            dismiss()
        }
        // Tapping itemEmpty also dismisses, just like the close icon.
        contentView.findViewById<View>(R.id.itemEmpty).onClick {
            dismiss()
        }

        contentView.findViewById<View>(R.id.viewContent).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                var itemCount = adapter.getItemList().size
                if (itemCount <= 3) {
                    itemCount = 3
                }
                val itemHeight = AutoSizeUtils.dp2px(context, 60f)

                val lp = contentView.findViewById<View>(R.id.viewContent).layoutParams
                // Gives one 60dp row per item, with at least three rows, plus one extra row. For
                // example, 2 items give 60×4 = 240dp and 5 items give 60×6 = 360dp, converted to
                // pixels.
                lp.height = itemHeight * (itemCount + 1)
                contentView.findViewById<View>(R.id.viewContent).layoutParams = lp

                // Removed after the first run so later layouts do not resize the panel again.
                contentView.findViewById<View>(R.id.viewContent).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The SelectorItem objects keep their selection flags after the list is cleared, since
        // they are shared with the caller.
        adapter.onItemClick = null
        adapter.getItemList().clear()
    }
}
