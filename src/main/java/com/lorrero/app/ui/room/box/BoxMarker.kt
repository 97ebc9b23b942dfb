/*
 * Chart marker for MPAndroidChart. On each highlight it writes the entry's x followed by title on
 * one line, and prefix, value and unit on the next. The drawing offset then keeps the bubble
 * inside the chart.
 */
package com.lorrero.app.ui.room.box

import android.content.Context
import android.widget.TextView

import cn.calterix.base.utils.FormatUtils

import com.lorrero.app.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

class BoxMarker(
    context: Context?,
    layoutResource: Int,
    private val unit: CharSequence,
    private val marker: String,
    private val title: String,
    private val prefix: String
) : MarkerView(context, layoutResource) {
    private val tvContent: TextView = findViewById(R.id.tvContent)

    override fun refreshContent(e: Entry, highlight: Highlight) {
        // A marker of "2" formats y with FormatUtils.format2Num. Any other value uses format1Num.
        val value = if (marker == "2") {
            "${FormatUtils.format2Num(e.y)} $unit"
        } else {
            "${FormatUtils.format1Num(e.y)} $unit"
        }
        tvContent.text = "${e.x}${title}\n${prefix}: ${value}"
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        return MPPointF(-(width / 2).toFloat(), - height.toFloat())
    }

    /**
     * The bubble sits above the point unless the point is within one marker height of the top, in
     * which case it hangs below. Horizontally it is centred on the point, or shifted fully left
     * near the right edge. For example, with a marker 200 wide on a 1000-wide chart, posX 900
     * gives x offset -200, posX 500 gives -100, and posX 50 gives 0.
     */
    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        var offset = offset

        val width = width
        val height = height

        // 向上向下偏移
        if (posY > height) {
            offset.y = -height.toFloat()
        } else {
            offset.y = 0f
        }

        // 向左向右偏移
        if (posX > this.chartView.width - width) {
            offset.x = -width.toFloat()
        } else if (posX > width / 2) {
            offset.x = -(width / 2).toFloat()
        } else {
            offset.x = 0f
        }

        return offset
    }
}
