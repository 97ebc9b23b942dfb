/*
 * Builds a rounded white card holding a unit label above a line chart, and fills the chart with
 * sensor history. productView creates the views and stores them in the lateinit fields, so it must
 * run before onViewCreated, setData or setDataList. onViewCreated styles both axes and installs a
 * tap marker and an x-axis label formatter. Their text depends on the type argument: suffix 时 when
 * type is 0, and 日 with a one-based index otherwise. setData plots one series of doubles, while
 * setDataList plots one series per item with its own color and legend entry; both clear the chart,
 * fit the left-axis range to the data and redraw.
 */
package com.lorrero.app.ui.room.sensor

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.data.model.room.SensorHistoryPm25Item
import cn.calterix.base.ext.constraintLayoutParams
import cn.calterix.base.ext.getDp
import com.lorrero.app.R
import com.lorrero.ui.Shape
import com.lorrero.ui.shape
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.MPPointF
import java.util.ArrayList
import java.util.Collections

// 图表
class SensorChart : iChart {
    lateinit var lineChart: LineChart
    lateinit var unitText: TextView

    /**
     * View id given to unitText so the chart's layout params can pin the chart's top to the
     * label's bottom through top2B; it must stay unique within this card.
     */
    val tv_unit = 1000

    /**
     * Returns the card container and, as a side effect, assigns unitText and lineChart, which
     * every later method reads.
     */
    override fun productView(context: Context) = ConstraintLayout(context).apply {
        // Turning clipping off lets child drawing extend past the card's padding and bounds
        // instead of being cut.
        clipChildren = false
        clipToPadding = false
        layoutParams = constraintLayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            353.getDp(),
            16.getDp(),
            28.getDp(),
            16.getDp()
        )

        background = shape(Shape.RECTANGLE) {
            corners(12f.getDp())
            solid(Color.WHITE)
        }

        unitText = TextView(context).apply {
            id = tv_unit
            // Placeholder text until onViewCreated replaces it with tableUnit.
            text = "℃"
            textSize = 12f
            setTextColor(Color.BLACK)
            layoutParams = constraintLayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                topM = 18.getDp(),
                leftM = 36.getDp()
            )
        }
        // Both dimensions are MATCH_CONSTRAINT, so the chart fills the space between its side and
        // bottom margins and the bottom of unitText.
        lineChart = LineChart(context).apply {
            layoutParams = constraintLayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                leftM = 18.getDp(),
                rightM = 18.getDp(),
                bottomM = 18.getDp(),
                top2B = tv_unit
            )
            // 启用触摸事件
            setTouchEnabled(true)
            // 禁用网格背景
            setDrawGridBackground(false)
            // 启用拖动
            setDragEnabled(true)
            // 禁用缩放
            setScaleEnabled(false)
            // 禁用双指缩放
            setPinchZoom(false)
            // 禁用右侧y轴
            getAxisRight().setEnabled(false)
            // 隐藏图例
            legend.isEnabled = false
            //没有数据时显示的图表内容
            setNoDataText("暂无数据")
            // 隐藏右下角的描述
            description.isEnabled = false

        }


        addView(unitText)
        addView(lineChart)
    }


    override fun onViewCreated(
        view: View,
        type: Int,
        tableUnit: String,
        identifier: String,
        prefix: String
    ) {

        unitText.text = tableUnit
        // Suffix appended to x values in the axis labels and marker; type 0 keeps 时, any other
        // type switches to 日.
        var unit = "时"
        if (type != 0) {
            unit = "日"
        }

        val xAxis: XAxis = lineChart.getXAxis()
        xAxis.setDrawGridLines(false)//true绘制网格线
        xAxis.setDrawLabels(true)//是否绘制标签
        xAxis.setDrawAxisLine(true)//是否绘制轴线
        xAxis.axisLineColor = Color.LTGRAY
        // With force set to true the axis draws exactly seven evenly spaced labels, which may fall
        // between whole entry indices; the formatter truncates them with toInt.
        xAxis.setLabelCount(7, true)//设置x轴显示的标签数量 false，则会尝试最准确估算标签数，以避免重叠。true，标签的准确数量（可能导致y轴溢出，但将始终保证间隔均匀）
        xAxis.position = XAxis.XAxisPosition.BOTTOM//x轴显示位置
        xAxis.setTextSize(11f);
        xAxis.textColor = Color.parseColor("#59000000")

        val axisLeft = lineChart.axisLeft
        axisLeft.setDrawGridLines(true)//网格线
        axisLeft.enableGridDashedLine(10f, 10f, 0f); // 虚线样式
        axisLeft.setDrawAxisLine(true)//轴线
        axisLeft.axisLineColor = Color.LTGRAY
        axisLeft.gridColor = 0xFFE5E5E5.toInt() // 网格线颜色
        axisLeft.setLabelCount(7)
        axisLeft.setTextSize(11f);
        axisLeft.textColor = Color.parseColor("#59000000")

        // The marker captures type, unit, prefix, identifier and tableUnit from this call, so
        // calling onViewCreated again installs a new marker carrying the new values.
        val marker = object : MarkerView(view.context, R.layout.default_chart_marker_view) {
            override fun refreshContent(e: Entry, highlight: Highlight) {
                val tv = findViewById<TextView>(R.id.tvContent)
                // Type 0 shows the raw entry index; other types add one, so index 0 reads as 1日.
                // For identifier WindDirection the y value goes through Position.getPosition
                // instead of being printed as a number.
                if (type == 0) {
                    tv.text =
                        "${e.x.toInt()}$unit\n$prefix: ${if (identifier == "WindDirection") Position.getPosition(
                            e.y
                        ) else e.y} $tableUnit"
                } else {
                    tv.text =
                        "${(e.x + 1).toInt()}$unit\n$prefix: ${if (identifier == "WindDirection") Position.getPosition(
                            e.y
                        ) else e.y} $tableUnit"
                }
                // The base implementation measures and lays out the marker after the text changes,
                // so getWidth and getHeight below see the new size.
                super.refreshContent(e, highlight)
            }

            // Centers the marker horizontally over the point and places it fully above;
            // getOffsetForDrawingAtPoint replaces this when the chart draws.
            override fun getOffset(): MPPointF {
                return MPPointF((-(width / 2)).toFloat(), (-height).toFloat())
            }

            // Picks the offset from the touch position. With a 1000 px chart and a 200 px marker:
            // posX 900 exceeds 800, so the marker shifts left by its full width; posX 500 exceeds
            // 100, so it centers at -100; posX 50 keeps offset 0 and the marker starts at the
            // point.
            override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
                val offset = getOffset()
                offset.x = 0f
                offset.y = 0f

                // 检查Marker的左上角是否超出了图表的宽度
                if (posX > chartView.width - getWidth()) {
                    offset.x = -getWidth().toFloat()  // 反向偏移
                } else if (posX > getWidth() / 2) { // 中心趋势
                    offset.x = -(getWidth() / 2).toFloat()
                }
                // 检查Marker的高度是否超出了图表的高度
                if (posY > getHeight()) {
                    offset.y = -getHeight().toFloat()  // 反向偏移
                }

                return offset
            }

        }
        lineChart.setMarker(marker)
        // chartView must be set, since getOffsetForDrawingAtPoint reads its width.
        marker.setChartView(lineChart)

        // Mirrors the marker's x text: type 0 labels index 3 as 3时, other types label it as 4日.
        val xAxisFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val v = if (type == 0) {
                    value
                } else {
                    value + 1
                }
                return "${v.toInt()}${unit}"
            }
        }
        lineChart.xAxis.valueFormatter = xAxisFormatter
    }
    /**
     * floatArray must hold at least one value; Collections.max and min throw
     * NoSuchElementException on an empty list.
     */
    override fun setData(unit: String, floatArray: List<Double>) {
        lineChart.clear()
        val max = Collections.max(floatArray).toFloat()
        val min = Collections.min(floatArray).toFloat()
        // A flat series would give a zero-height axis, so a band of one unit is added on each
        // side: all values 5 gives an axis from 4 to 6.
        if (max == min) {
            lineChart.axisLeft.axisMinimum = min - 1f

            lineChart.axisLeft.axisMaximum = max + 1f
        } else {
            // Non-negative data starts the axis at zero; negative data starts at its own minimum.
            // The top gets one seventh of the absolute max as headroom: max 14 gives 16.
            if (min >= 0) {
                lineChart.axisLeft.axisMinimum = 0f
            } else {
                lineChart.axisLeft.axisMinimum = min
            }
            lineChart.axisLeft.axisMaximum = max + Math.abs(max) / 7
        }
        val entries: MutableList<Entry> = ArrayList()
        // Each value's list index becomes its x coordinate, which the formatter and marker turn
        // into labels.
        for (i in floatArray.indices) {
            entries.add(Entry(i.toFloat(), floatArray[i].toFloat()))
        }
        // 创建一个数据集的第一个参数是显示点的List 第2个是名称标签 Label
        val dataSets: MutableList<ILineDataSet> = ArrayList()
        val lineDataSet = LineDataSet(entries, "")
        //设置 数据 模式
        //  LINEAR接式显示数据，这是默认值，也是LinearChart的默认曲线模式
        //  STEPPED 阶梯式显示数据，其实用St曲线就可以达到这种效果
        //  CUBIC_BEZIER 线性实线曲线图式，贝塞尔曲线
        lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        // Zero form size and zero value text size keep the legend square and the per-point value
        // labels from showing.
        lineDataSet.setFormLineWidth(0.0f)
        lineDataSet.formSize = 0.0f
        lineDataSet.setValueTextSize(0.0f)

//    设置 单线Item颜
        lineDataSet.color = Color.parseColor("#1A68D8")

        lineDataSet.lineWidth = 2.0f
//    设置 高亮
        lineDataSet.highLightColor = 0xFFD9D9D9.toInt()

//    设置填充
        lineDataSet.setDrawFilled(true)
        //隐藏点
        lineDataSet.setDrawCircles(false)

        // Fill gradient runs from a translucent blue to the same color with zero alpha, since the
        // end literal has no alpha byte.
        lineDataSet.fillDrawable = shape {
            gradient {
                setStartColor(0xE6_1A68D8.toInt())
                setEndColor(0x1A68D8.toInt())
            }
        }
        //添加到数据集合
        dataSets.add(lineDataSet)

        val data = LineData(dataSets)
        lineChart.data = data
        // Redraws the chart with the new data and axis range.
        lineChart.invalidate()
    }

    /**
     * The list must hold at least one item and each avgValue must be non-empty, or Collections.max
     * throws. Unlike setData, this turns the legend on and replaces its entries with a custom
     * list.
     */
    override fun setDataList(unit: String, floatArray: List<SensorHistoryPm25Item>) {
        lineChart.clear()

        val legend: Legend = lineChart.getLegend()
        // 启用图例
        legend.setEnabled(true)
        // 设置图例的形状为正方形
        legend.setForm(Legend.LegendForm.SQUARE)
        // 设置图例的水平对齐方式为右侧
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
        // 设置图例的垂直对齐方式为顶部
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        // 设置图例的颜色圆点大小
        legend.setFormSize(8f)
        // 设置图例文字的大小
        legend.setTextSize(10f)
        // 创建数据集
        val dataSets: MutableList<ILineDataSet> = ArrayList()
        // Collects each series' max and min so the axis range below covers all series together.
        val vlist: MutableList<Float> = ArrayList()
        val legendArray = ArrayList<LegendEntry>()
        for (item in floatArray) {
            val max = Collections.max(item.avgValue).toFloat()
            val min = Collections.min(item.avgValue).toFloat()
            vlist.add(max)
            vlist.add(min)
            val entries: MutableList<Entry> = ArrayList()
            for (i in item.avgValue.indices) {
                entries.add(Entry(i.toFloat(), item.avgValue[i].toFloat()))
            }
            // attrKey names the dataset and also picks the line color below.
            val lineDataSet = LineDataSet(entries, item.attrKey)
            //设置 数据 模式
            //  LINEAR接式显示数据，这是默认值，也是LinearChart的默认曲线模式
            //  STEPPED 阶梯式显示数据，其实用St曲线就可以达到这种效果
            //  CUBIC_BEZIER 线性实线曲线图式，贝塞尔曲线
            lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            lineDataSet.setFormLineWidth(0.0f)
            lineDataSet.formSize = 0.0f
            lineDataSet.setValueTextSize(0.0f)

//    设置 单线Item颜
            val lineColor = when {
                // PM25 and PM10 get fixed colors; every other key shares the third color.
                item.attrKey == "PM25" -> 0xFF1A68D8.toInt()
                item.attrKey == "PM10" -> 0xFF4EA8E7.toInt()
                else -> 0xFF53BDCB.toInt()
            }
            lineDataSet.color = lineColor

            lineDataSet.lineWidth = 2.0f
//    设置 高亮
            lineDataSet.highLightColor = 0xFFD9D9D9.toInt()

//    设置填充
            lineDataSet.setDrawFilled(true)
            //隐藏点
            lineDataSet.setDrawCircles(false)

            // Every series gets the same gradient fill whatever its line color.
            lineDataSet.fillDrawable = shape {
                gradient {
                    setStartColor(0xE6_1A68D8.toInt())
                    setEndColor(0x1A68D8.toInt())
                }
            }
            //添加到数据集合
            val legendEntry = LegendEntry(
                if (item.attrKey == "PM1d0") "PM1.0" else item.attrKey,
                Legend.LegendForm.SQUARE,
                8f,
                0f,
                null,
                lineColor
            )
            // Each custom entry uses its series' line color and shows PM1d0 as PM1.0; other keys
            // appear unchanged.
            legendArray.add(legendEntry)
            dataSets.add(lineDataSet)
        }
        // setCustom makes the legend show exactly these entries, in this order, instead of
        // deriving them from the datasets.
        lineChart.legend.setCustom(legendArray)

        val max = Collections.max(vlist).toFloat()
        val min = Collections.min(vlist).toFloat()
        // Same flat-range rule as setData, applied to the combined extremes of all series.
        if (max == min) {
            lineChart.axisLeft.axisMinimum = min - 1f

            lineChart.axisLeft.axisMaximum = max + 1f
        } else {
            if (min >= 0) {
                lineChart.axisLeft.axisMinimum = 0f
            } else {
                lineChart.axisLeft.axisMinimum = min
            }
            // Headroom here is max times 8/7: max 35 gives 40.
            lineChart.axisLeft.axisMaximum = max * 8 / 7
        }

        val data = LineData(dataSets)
        lineChart.data = data
        lineChart.invalidate()
    }


}
