/*
 * Chart marker that shows the highlighted entry's value with a time label chosen by the activity's
 * type. It places itself above the point when there is room, shifted left near the chart's right
 * edge.
 */
package com.lorrero.app.ui.room

import android.widget.TextView
import com.lorrero.app.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

internal class EnergyBoxMarkerView(private val activity: EnergyBoxActivity) :
    MarkerView(activity, R.layout.default_chart_marker_view) {


    override fun refreshContent(e: Entry, highlight: Highlight) {
        findViewById<TextView>(R.id.tvContent).apply {
            // Types 1 and 2 label days and months, 1-based from x, so x=0 shows "1日". Any other
            // type shows hours using x unchanged.
            text = when (activity.type) {
                1 ->
                    (e.x + 1).toInt().toString() + "日" + "\n" + "电量： " + e.y + " %"
                2 ->
                    (e.x + 1).toInt().toString() + "月" + "\n" + "电量： " + e.y + " %"
                else -> e.x.toInt().toString() + "时" + "\n" + "电量： " + e.y + " %"
            }
        }
        // super runs after the text is set, so the base MarkerView measures and lays out the
        // updated content.
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // The default offset centers the marker horizontally with its bottom at the point.
        return MPPointF((-(width / 2)).toFloat(), (-height).toFloat())
    }

    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        val offset = offset
        val width = width
        val height = height
        offset.x =
            when {
                // For example, with a chart width of 1000 and a marker width of 200: posX 850
                // gives -200, posX 300 gives -100 and posX 50 gives 0, keeping the marker inside
                // the chart.
                posX > chartView.width - width -> -width.toFloat()
                posX > width / 2 -> -(width / 2).toFloat()
                else -> 0f
            }
        offset.y = when {
            // The marker draws above the point only when its height fits above it; otherwise it
            // draws below.
            posY > height -> -height.toFloat()
            else -> 0f
        }
        return offset
    }

}
