/*
 * Each inner array becomes a horizontal row whose cells have width 0 and weight 1, so they split
 * the row evenly. A row of 3 cells gives each cell a third.
 */
package cn.calterix.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A plain table of text: one row per inner array, one cell per string. setTextArrays replaces the
 * whole content.
 */
class TableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setTextArrays(rows: Array<Array<String>>) {
        // Rows may differ in length: a row of 2 cells gets halves while a row of 4 gets quarters.
        // An empty outer array leaves the table empty.
        removeAllViews()
        rows.forEach { cells ->
            addView(LinearLayout(context).apply {
                orientation = HORIZONTAL
                cells.forEach { cell ->
                    addView(TextView(context).apply {
                        text = cell
                        gravity = Gravity.CENTER
                    }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                }
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }
}
