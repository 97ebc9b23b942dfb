/*
 * The isSelect flags on the LevelType objects are the only selection state. setLevelTypeList
 * normalises them to one selected top type, and resets the first child of that type as selected.
 * Then both rows are rebuilt from the flags. Each tap updates the flags and rebuilds the affected
 * rows wholesale, so label looks never drift from the flags. Tapping a top type also reports the
 * id of its first child.
 */
package cn.calterix.base.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import cn.calterix.base.data.model.LevelType
import cn.calterix.base.ext.dp

/**
 * The two-level recipe category menu: a row of top-level types and, under it, the children of
 * the selected one. A tap on a child reports that child's id.
 */
class MenuItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val topRow = LinearLayout(context)
    private val childRow = LinearLayout(context)
    private var levelTypes: List<LevelType> = emptyList()
    private var listener: ((String) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(HorizontalScrollView(context).apply { isHorizontalScrollBarEnabled = false; addView(topRow) })
        addView(HorizontalScrollView(context).apply { isHorizontalScrollBarEnabled = false; addView(childRow) })
    }

    fun setMenuItemOnClickListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    fun setLevelTypeList(list: List<LevelType>) {
        levelTypes = list
        // The first flagged type stays selected, and with none flagged index 0 is used. For [A,
        // B*, C*], B stays selected and C is cleared. An empty list leaves both rows empty.
        val selected = list.indexOfFirst { it.isSelect }.takeIf { it >= 0 } ?: 0
        list.forEachIndexed { i, type -> type.isSelect = i == selected }
        // Only the selected type's children are reset, to their first child. The other types keep
        // their child flags until they are tapped.
        list.getOrNull(selected)?.children?.forEachIndexed { i, type -> type.isSelect = i == 0 }
        showTop()
        showChildren()
    }

    private fun showTop() {
        topRow.removeAllViews()
        levelTypes.forEach { type ->
            topRow.addView(label(type, 16f) {
                // Identity comparison, so two types with equal values are not both selected.
                levelTypes.forEach { it.isSelect = it === type }
                type.children.forEachIndexed { i, child -> child.isSelect = i == 0 }
                showTop()
                showChildren()
                // Reported after both rows are rebuilt. A type without children reports nothing.
                type.children.firstOrNull()?.let { listener?.invoke(it.id) }
            })
        }
    }

    private fun showChildren() {
        childRow.removeAllViews()
        // With no selected type, or a null children list, the child row is left empty.
        val children = levelTypes.firstOrNull { it.isSelect }?.children ?: return
        children.forEach { child ->
            childRow.addView(label(child, 13f) {
                children.forEach { it.isSelect = it === child }
                showChildren()
                listener?.invoke(child.id)
            })
        }
    }

    /**
     * The selected look is read from type.isSelect when the label is built, which is why every
     * flag change is followed by a rebuild.
     */
    private fun label(type: LevelType, size: Float, click: () -> Unit) = TextView(context).apply {
        text = type.name
        textSize = size
        gravity = Gravity.CENTER
        isSelected = type.isSelect
        setTextColor(if (type.isSelect) Color.rgb(0xD4, 0xA0, 0x4A) else Color.DKGRAY)
        setPadding(10.dp, 6.dp, 10.dp, 6.dp)
        setOnClickListener { click() }
    }
}
