/*
 * A chart marker that labels a highlighted entry as its x value truncated to an integer plus
 * title, then a line of prefix and value. For the "RainDetect" key, the value line reads "有雨" when
 * y is above 0 and "无雨" otherwise. Offsets keep the marker inside the chart near edges.
 */
package com.lorrero.app.ui.room.sensor

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lorrero.app.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

/**
 * <pre>
 *     @Description: Marker
 * </pre>
 */

class ChartMarker(
    context: Context,
    layoutResource: Int,
    private val unit: CharSequence,
    private val deviceAttrKey: String,
    val title: String,
    val prefix: String
) :
    MarkerView(context, layoutResource) {
    private val tvContent: TextView = findViewById<View>(R.id.tvContent) as TextView


    override fun refreshContent(e: Entry, highlight: Highlight) {
        if (deviceAttrKey == "RainDetect") {
            val rainStr = "${e.x.toInt()}${title}\n$prefix: ${if (e.y > 0f) "有雨" else "无雨"}"
            tvContent.text = rainStr
        } else {
            // Values strictly below 1 other than 0 keep their decimals, e.g. 0.5 shows "0.5",
            // while 12.7 is truncated to "12".
            if (e.y < 1.0f && e.y != 0.0f) {
                tvContent.text = "${e.x.toInt()}${title}\n$prefix: ${e.y} $unit"
            } else {
                tvContent.text = "${e.x.toInt()}${title}\n$prefix: ${e.y.toInt()} $unit"
            }
        }
        // Called after the text is set so MarkerView measures and lays out the new content.
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }

    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF? {
        val offset = offset
        val width = width
        val height = height

        // Drawn above the point when there is room for its height, otherwise at the point
        // extending down.
        offset.y = if (posY > height) {
            -height.toFloat()
        } else {
            0f
        }
        // With marker width 200 and chart width 1000: posX 900 gives -200, posX 300 gives -100,
        // posX 80 gives 0.
        offset.x =
            if (posX > (chartView.width - width)) {
                -width.toFloat()
            } else if (posX > width / 2) {
                -(width / 2).toFloat()
            } else {
                0f
            }
        return offset
    }

}
