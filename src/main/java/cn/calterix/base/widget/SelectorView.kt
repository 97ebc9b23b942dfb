/*
 * Each call to setItemArray builds one label per ItemStatus and keeps the passed list as select,
 * the same list object the caller holds. A tap mutates that shared item, so select and the
 * caller's list both see the new isSelected. show applies the matching look. Taps touch only their
 * own item, so several items can be selected at once.
 */
package cn.calterix.base.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import cn.calterix.base.data.model.ItemStatus
import cn.calterix.base.ext.dp
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

/**
 * A wrapping group of choice labels. A tap flips that item's isSelected and is reported with the
 * item and its position; [select] is the list as last set, with the current selection.
 */
class SelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FlexboxLayout(context, attrs) {

    var select: List<ItemStatus> = emptyList()
        private set
    private var listener: ((ItemStatus, Int) -> Unit)? = null

    init {
        flexWrap = FlexWrap.WRAP
    }

    fun setOnItemClickListener(listener: (ItemStatus, Int) -> Unit) {
        this.listener = listener
    }

    fun setItemArray(items: List<ItemStatus>) {
        select = items
        removeAllViews()
        // index is captured per label, so reported positions follow the order of the list as
        // passed.
        items.forEachIndexed { index, item ->
            addView(TextView(context).apply {
                text = item.text
                gravity = Gravity.CENTER
                setPadding(12.dp, 6.dp, 12.dp, 6.dp)
                layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    setMargins(4.dp, 4.dp, 4.dp, 4.dp)
                }
                show(this, item.isSelected)
                setOnClickListener {
                    // The flag flips before the listener runs, so the listener sees the new state.
                    item.isSelected = !item.isSelected
                    show(this, item.isSelected)
                    listener?.invoke(item, index)
                }
            })
        }
    }

    private fun show(view: TextView, selected: Boolean) {
        view.isSelected = selected
        view.setTextColor(if (selected) Color.WHITE else Color.DKGRAY)
        view.setBackgroundColor(if (selected) Color.rgb(0xD4, 0xA0, 0x4A) else Color.rgb(0xF2, 0xF2, 0xF2))
    }
}
