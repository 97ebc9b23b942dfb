/*
 * A full-screen dialog for picking several SelectorItem rows with Confirm and Cancel. open fills
 * the adapter's list. initView switches the adapter to multi-select, records each item's starting
 * isSelected into selectList, and sizes the content panel once after layout. Row taps toggle flags
 * on the shared items directly, so Cancel or a tap on itemEmpty writes the recorded flags back.
 * Confirm passes the selected items to onMutilSelectConfirm, unless the list counts as a cabinet
 * list and nothing is selected.
 */
package com.lorrero.app.ui.room.airConditioningWindow

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick
import me.jessyan.autosize.utils.AutoSizeUtils

class MutilListSelectorDialog : BaseFragmentDialog() {

    private var title: String = ""
    private val adapter = ListSelectorAdapter(this)
    var onMutilSelectConfirm: ((List<SelectorItem>) -> Unit)? = null
    /**
     * Holds each item's isSelected by index, captured in initView. restoreSelectState depends on
     * it matching the adapter list in length and order.
     */
    private val selectList = mutableListOf<Boolean>()

    companion object {
        fun open(fragmentManager: FragmentManager, title: String, dataList: List<SelectorItem>): MutilListSelectorDialog {
            MutilListSelectorDialog().apply {
                this.title = title
                this.adapter.getItemList().clear()
                this.adapter.getItemList().addAll(dataList)

                show(fragmentManager, MutilListSelectorDialog::class.java.simpleName)
                return this
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val lp = window.attributes
            lp?.let {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = lp
            }
        }
    }

    override fun getLayoutIds() = R.layout.dialog_mutil_list_selector

    override fun initView(contentView: View) {
        // Set before the adapter is attached, so the first bind already uses checkbox icons.
        adapter.isMutilSelect = true
        contentView.findViewById<TextView>(R.id.tvTitle).text = title
        contentView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        contentView.findViewById<TextView>(R.id.tvCancle).onClick {
            restoreSelectState()
            dismiss()
        }

        contentView.findViewById<TextView>(R.id.tvConfirm).onClick {
            val itemList = adapter.getMutilSelectedItem()
            // An empty selection is allowed unless any item name counts as a cabinet option; in
            // that case a tip is shown and the dialog stays open.
            if(isYgCabinetOption() && itemList.isEmpty()) {
                SnackbarExtUtils.showTipView(this@MutilListSelectorDialog,"请选择柜体")
                return@onClick
            }

            // The items passed are the caller's own objects, already carrying the new flags.
            onMutilSelectConfirm?.invoke(itemList)
            dismiss()
        }

        contentView.findViewById<View>(R.id.itemEmpty).onClick {
            restoreSelectState()
            dismiss()
        }


        // Captured after open filled the list and before any tap. For example, saved flags [true,
        // false] let Cancel reset both items even after both were toggled.
        adapter.getItemList().forEach {
            selectList.add(it.isSelected)
        }

        contentView.findViewById<View>(R.id.viewContent).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                var itemCount = adapter.getItemList().size
                if (itemCount <= 3) {
                    itemCount = 3
                }
                // Uses the same sizing as the single-select dialog: (max(count, 3) + 1) rows of
                // 60dp each.
                val itemHeight = AutoSizeUtils.dp2px(context, 60f)

                val lp = contentView.findViewById<View>(R.id.viewContent).layoutParams
                lp.height = itemHeight * (itemCount + 1)
                contentView.findViewById<View>(R.id.viewContent).layoutParams = lp

                contentView.findViewById<View>(R.id.viewContent).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * 还原选中状态
     */
    private fun restoreSelectState() {
        // Writes flags back by index without notifying the adapter; both callers dismiss right
        // afterwards.
        adapter.getItemList().forEachIndexed { index, item ->
            item.isSelected = selectList[index]
        }
    }

    //选项名含“柜”、“左”或“右”时视为柜体选项
    private fun isYgCabinetOption(): Boolean {
        return adapter.getItemList().any { it.attrName.contains("柜") || it.attrName.contains("左") || it.attrName.contains("右") }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied so that a new initView on this instance starts a fresh capture instead of
        // appending to the old one.
        selectList.clear()
        adapter.onItemClick = null
        adapter.getItemList().clear()
    }
}
