/*
 * Shows a monthly sleep report: three summary tables, two line charts for sleep score and sleep
 * efficiency, and a stacked bar chart that splits each night into sleep stages. onViewCreated
 * styles all charts once. refreshData then runs on every resume, and when the model's actionData
 * changes while the fragment is resumed. It requests "month" statistics for the model's date,
 * parses the returned string's "data" object and hands it to refresh. refresh fills the tables and
 * turns each JSON list into matching value and label lists for the chart builders. Each builder
 * places points at x = list position, so its axis formatter and marker look labels up by that same
 * index.
 */
package com.lorrero.app.ui.room.sleep.sleep

import android.graphics.Color
import android.graphics.DashPathEffect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import cn.calterix.base.ext.Vm
import cn.calterix.base.widget.TableView
import com.alibaba.fastjson.JSONObject
import com.lorrero.app.R
import com.lorrero.app.ui.room.sleep.SleepSensorModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.MPPointF

class MonthReportFg : Fragment() {

    /**
     * Assigned in onCreateView; every use goes through ?. so nothing is requested while it is
     * null.
     */
    var sleepSensorModel: SleepSensorModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Obtained before inflation so that onViewCreated can observe actionData on it.
        sleepSensorModel = Vm(SleepSensorModel::class.java)
        // Inflates fg_week_report, which must contain the sleep3, sleep4, sleep5, sleepScore,
        // sleepEffic and barChart ids looked up below; with a null parent the root's layout_*
        // attributes are not applied.
        return inflater.inflate(R.layout.fg_week_report, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Styling must run after the view exists because initStyle uses requireView.
        initStyle()
        sleepSensorModel?.actionData?.observe(viewLifecycleOwner) {
            // Checks the fragment's own lifecycle, not the view's: LiveData already delivers while
            // STARTED, and this limits reloads to RESUMED. A value already held when observation
            // starts arrives before onResume and is skipped here, so onResume makes the single
            // initial request.
            if (this.lifecycle.currentState == Lifecycle.State.RESUMED){
                refreshData()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the foreground, which also covers actionData changes skipped
        // while not resumed.
        refreshData()
    }

    /**
     * Requests the month statistics for model.date and observes the result with the view
     * lifecycle; a null payload or a payload without a "data" object leaves the current tables and
     * charts unchanged.
     */
    fun refreshData() {
        sleepSensorModel?.let { model ->
            model.getSleepStaticsInfor("month", model.date)
                .observe(viewLifecycleOwner) {
                    it?.let {
                        val jo = JSONObject.parseObject(it).getJSONObject("data")
                        jo?.let { it1 -> refresh(it1) }
                    }
                }
        }
    }

    /**
     * Fills the tables, then builds three chart series from "sleepScoreList", "sleepEfficList" and
     * "offlineStatics". Each array element is an object whose keys are labels; every key/value
     * pair becomes one point, so values and labels stay index-aligned.
     */
    fun refresh(data: JSONObject) {
        val sleep3 = requireView().findViewById<TableView>(R.id.sleep3)
        // getIntValue yields 0 for a missing key, so absent fields show as "0" rather than
        // failing.
        sleep3.setTextArrays(
            arrayOf(
                arrayOf(data.getIntValue("averageSleepScore").toString()),
                arrayOf(data.getIntValue("midSleepScore").toString())
            )
        )
        val sleep4 = requireView().findViewById<TableView>(R.id.sleep4)
        sleep4.setTextArrays(
            arrayOf(
                arrayOf(data.getIntValue("averageSleepEffic").toString()),
                arrayOf(data.getIntValue("midSleepEffic").toString()),
            )
        )
        val sleep5 = requireView().findViewById<TableView>(R.id.sleep5)
        // Float text plus "%", so 12.5 shows "12.5%" and 12 shows "12.0%".
        sleep5.setTextArrays(
            arrayOf(
                arrayOf("${data.getFloatValue("avaWakePercent")}%"),
                arrayOf("${data.getFloatValue("avaLightPercent")}%"),
                arrayOf("${data.getFloatValue("avaMedianPercent")}%"),
                arrayOf("${data.getFloatValue("avaDeepPercent")}%"),
                arrayOf("${data.getFloatValue("avaOffbedPercent")}%"),
            )
        )
        ///睡眠得分
        val sleepScoreX = ArrayList<Float>()
        val sleepScoreList = ArrayList<String>()
        val sleepScoreXList = data.getJSONArray("sleepScoreList")
        for (index in 0 until sleepScoreXList.size) {
            val jsonObject = sleepScoreXList.getJSONObject(index)
            val map = jsonObject.innerMap
            for (mutableEntry in map) {
                // Each value must print as a number, such as 85 or "85.5", or toFloat throws.
                sleepScoreX.add(mutableEntry.value.toString().toFloat())
                val key = mutableEntry.key
                val indexOf = key.indexOf("-")
                // The label is the text after the first '-': key "a-b-c" becomes "b-c", and a key
                // with no '-' gives indexOf -1, so substring(0) keeps the whole key.
                val substring = key.substring(indexOf + 1)
                sleepScoreList.add(substring)
            }
        }
        initSleepScoreData(sleepScoreX, sleepScoreList)

        //睡眠效率
        val sleepEfficX = ArrayList<Float>()
        val sleepEfficList = ArrayList<String>()
        val sleepEfficXList = data.getJSONArray("sleepEfficList")
        for (index in 0 until sleepEfficXList.size) {
            val jsonObject = sleepEfficXList.getJSONObject(index)
            val map = jsonObject.innerMap
            for (mutableEntry in map) {
                // Same parsing as the score list: numeric values, and labels cut after the first
                // '-'.
                sleepEfficX.add(mutableEntry.value.toString().toFloat())
                val key = mutableEntry.key
                val indexOf = key.indexOf("-")
                val substring = key.substring(indexOf + 1)
                sleepEfficList.add(substring)
            }
        }
        initSleepEfficData(sleepEfficX, sleepEfficList)

        //准备柱状图数据
        val barList = ArrayList<JSONObject>()
        val xIndex = ArrayList<String>()
        val offlineStaticsList = data.getJSONArray("offlineStatics")
        for (index in 0 until offlineStaticsList.size) {
            val jsonObject = offlineStaticsList.getJSONObject(index)
            val map = jsonObject.innerMap
            for (mutableEntry in map) {
                // Each value must itself be an object holding sleepTotalTime and the five percent
                // fields that initBarData reads; any other value type fails the cast.
                barList.add(mutableEntry.value as JSONObject)
                val key = mutableEntry.key
                val indexOf = key.indexOf("-")
                val substring = key.substring(indexOf + 1)
                xIndex.add(substring)
            }
        }
        initBarData(barList, xIndex)

    }


    /**
     * Applies chart styling once per view. Every chart disables the right axis and pinch zoom,
     * starts the left axis at 0 and draws dashed grid lines. The two line charts also hide their
     * legend, while the bar chart keeps its legend for the stage colours.
     */
    private fun initStyle() {
        ///=================================睡眠总分==========================================================
        //线
        val lineChart = requireView().findViewById<LineChart>(R.id.sleepScore)
        lineChart.setTouchEnabled(true)
        val mChart = lineChart
        mChart.setDrawGridBackground(false)
        mChart.setDragEnabled(true)
        // Scaling is off while dragging stays on, so the chart can only pan at its default zoom.
        mChart.setScaleEnabled(false)
        mChart.setPinchZoom(false)
        val rightAxis = mChart.axisRight
        rightAxis.isEnabled = false

        mChart.legend.isEnabled = false //不显示图例注解
        // This text is shown only until data is assigned in initSleepScoreData.
        mChart.setNoDataText("暂无数据")

        mChart.description.isEnabled = false//不显示描述
        //X轴
        val xAxis = mChart.xAxis
        xAxis.setDrawGridLines(true)
        // Dashes are 10 long with 10 gaps, at phase 0.
        xAxis.enableGridDashedLine(10f, 10f, 0f)
        xAxis.setDrawLabels(true)
        xAxis.setDrawAxisLine(true)
        // This is a hint; the granularity of 1 set later keeps labels on whole indices so each
        // tick maps to one label.
        xAxis.labelCount = 7
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textSize = 10f
        xAxis.textColor = Color.parseColor("#C7C9D4")

        //Y轴
        val leftAxis = mChart.axisLeft
        leftAxis.setDrawGridLines(true)
        leftAxis.enableGridDashedLine(10f, 10f, 0f)
        leftAxis.setDrawAxisLine(true)
        leftAxis.labelCount = 6
        leftAxis.textSize = 10f
        leftAxis.textColor = Color.parseColor("#C7C9D4")
        // Pinning the minimum at 0 keeps the baseline visible even when every score is high.
        leftAxis.axisMinimum = 0f //设置Y轴的最小值

        ///=================================睡眠效率==========================================================

        //线
        val sleepEfficChart = requireView().findViewById<LineChart>(R.id.sleepEffic)
        // Same setup as the score chart so that both line charts look and behave alike.
        sleepEfficChart.setTouchEnabled(true)
        val sleepEfficMChart = sleepEfficChart
        sleepEfficMChart.setDrawGridBackground(false)
        sleepEfficMChart.setDragEnabled(true)
        sleepEfficMChart.setScaleEnabled(false)
        sleepEfficMChart.setPinchZoom(false)
        val sleepEfficRightAxis = sleepEfficMChart.axisRight
        sleepEfficRightAxis.isEnabled = false

        sleepEfficMChart.legend.isEnabled = false //不显示图例注解
        sleepEfficMChart.setNoDataText("暂无数据")

        sleepEfficMChart.description.isEnabled = false//不显示描述
        //X轴
        val sleepEfficXAxis = sleepEfficMChart.xAxis
        sleepEfficXAxis.setDrawGridLines(true)
        sleepEfficXAxis.enableGridDashedLine(10f, 10f, 0f)
        sleepEfficXAxis.setDrawLabels(true)
        sleepEfficXAxis.setDrawAxisLine(true)
        sleepEfficXAxis.labelCount = 7
        sleepEfficXAxis.position = XAxis.XAxisPosition.BOTTOM
        sleepEfficXAxis.textSize = 10f
        sleepEfficXAxis.textColor = Color.parseColor("#C7C9D4")

        //Y轴
        val sleepEfficLeftAxis = sleepEfficMChart.axisLeft
        sleepEfficLeftAxis.setDrawGridLines(true)
        sleepEfficLeftAxis.enableGridDashedLine(10f, 10f, 0f)
        sleepEfficLeftAxis.setDrawAxisLine(true)
        sleepEfficLeftAxis.labelCount = 6
        sleepEfficLeftAxis.textSize = 10f
        sleepEfficLeftAxis.textColor = Color.parseColor("#C7C9D4")
        // Zero floor matches the score chart.
        sleepEfficLeftAxis.axisMinimum = 0f //设置Y轴的最小值

        //=================================入睡离床时间=====================================
        val barChart = requireView().findViewById<BarChart>(R.id.barChart)
        barChart.setTouchEnabled(true)
        barChart.setDrawGridBackground(false)
        // X and Y scaling are disabled separately here; on the line charts setScaleEnabled covers
        // both.
        barChart.isScaleXEnabled = false
        barChart.isScaleYEnabled = false
        barChart.setDragEnabled(true)
        barChart.setPinchZoom(false)

        barChart.axisRight.isEnabled = false

        barChart.setNoDataText("暂无数据")

        barChart.description.isEnabled = false//不显示描述
        barChart.legend.textColor = Color.parseColor("#C7C9D4")
        // The legend sits centred at the top and lists the five stack labels set in initBarData.
        barChart.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        barChart.legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        barChart.legend.formSize = 20f
        barChart.legend.textSize = 12f
        //Y轴
        val leftAxis1 = barChart.axisLeft
        leftAxis1.setDrawGridLines(true)
        leftAxis1.enableGridDashedLine(10f, 10f, 0f)
        leftAxis1.setDrawAxisLine(true)
        leftAxis1.labelCount = 5
        leftAxis1.textSize = 10f
        leftAxis1.textColor = Color.parseColor("#C7C9D4")
        leftAxis1.axisMinimum = 0f //设置Y轴的最小值
        // Caps the width reserved for left-axis labels.
        leftAxis1.setMaxWidth(100f)


        //X轴
        val xAxis1 = barChart.xAxis
        xAxis1.setDrawGridLines(true)
        xAxis1.enableGridDashedLine(10f, 10f, 0f)
        xAxis1.setDrawLabels(true)
        xAxis1.position = XAxis.XAxisPosition.BOTTOM
        // Same seven-label hint as the line charts.
        xAxis1.labelCount = 7
        xAxis1.textSize = 10f
        xAxis1.textColor = Color.parseColor("#C7C9D4")

    }


    /**
     *   准备柱状图数据
     */
    fun initBarData(jsonObjects: List<JSONObject>, offline: ArrayList<String>) {
        // Builds one stacked bar per record at x = index. The five segments follow a fixed order
        // (off bed, awake, light, medium, deep), which must match the colors and stackLabels
        // below.
        val yVals = ArrayList<BarEntry>()
        for (index in jsonObjects.indices) {
            val sleepTime = jsonObjects[index].getIntValue("sleepTotalTime").toFloat()
            // Each segment is sleepTotalTime × percent / 6000; for example, 480 and a deepPercent
            // of 25 give 480 × 25 / 6000 = 2.0.
            val floatRay = floatArrayOf(
                sleepTime * jsonObjects[index].getFloatValue("offbedPercent") / 6000f,
                sleepTime * jsonObjects[index].getFloatValue("wakePercent") / 6000f,
                sleepTime * jsonObjects[index].getFloatValue("lightPercent") / 6000f,
                sleepTime * jsonObjects[index].getFloatValue("medianPercent") / 6000f,
                sleepTime * jsonObjects[index].getFloatValue("deepPercent") / 6000f
            )
            val mIc =
                ContextCompat.getDrawable(requireContext(), R.drawable.shape_indicator)
            val entry =
                BarEntry(index.toFloat(), floatRay, mIc)
            yVals.add(entry)
        }
        val set1: BarDataSet

        set1 = BarDataSet(yVals, "")
        // A text size of 0 hides the numbers drawn on each segment.
        set1.valueTextSize = 0f
        set1.setDrawIcons(false)
        // The colours are applied per stack segment in floatRay order, so reordering segments
        // requires reordering this list and stackLabels too.
        set1.colors = arrayListOf(
            Color.parseColor("#E8843F"),
            Color.parseColor("#F3D235"),
            Color.parseColor("#00BCD4"),
            Color.parseColor("#03A9F4"),
            Color.parseColor("#0A78F6")
        )
        set1.stackLabels = arrayOf("离床", "清醒", "浅睡", "中睡", "深睡")

        val xAxis2 = requireView().findViewById<BarChart>(R.id.barChart).xAxis
        // Granularity 1 stops the axis from asking for labels between bars.
        xAxis2.granularity = 1f
        xAxis2.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Indexes offline directly, so offline must hold a label for every bar index.
                return offline[value.toInt()]
            }
        }
        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(set1)

        val data = BarData(dataSets)
        data.setValueTextColor(Color.WHITE)

        // Setting the data replaces any previous BarData, and invalidate redraws with it.
        requireView().findViewById<BarChart>(R.id.barChart).data = data
        requireView().findViewById<BarChart>(R.id.barChart).invalidate()
    }

    /**
     * 准备睡眠得分线性图数据
     */
    private fun initSleepScoreData(
        sleepScoreX: List<Float>,
        scoreList: ArrayList<String>
    ) {
        // Clears the old data so that repeated refreshes replace the series instead of adding to
        // it.
        requireView().findViewById<LineChart>(R.id.sleepScore).clear()
        val sleepVals = ArrayList<Entry>()
        for (index in sleepScoreX.indices) {
            // x is the list position, which the formatter and marker map back to scoreList.
            sleepVals.add(Entry(index.toFloat(), sleepScoreX[index]))
        }
        val sleepScoreDataSet = LineDataSet(sleepVals, "")


        val sleepScoreDataSets = ArrayList<ILineDataSet>()

        //睡眠分评分
        sleepScoreDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        // Form settings affect only legend entries, and the legend is disabled in initStyle.
        sleepScoreDataSet.formLineWidth = 0f
        sleepScoreDataSet.formSize = 0f
        sleepScoreDataSet.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        // fillAlpha 100 out of 255 makes the area under the curve a translucent version of the
        // line colour.
        sleepScoreDataSet.fillAlpha = 100
        // Text size 0 hides value labels at each point.
        sleepScoreDataSet.valueTextSize = 0f
        sleepScoreDataSet.color = Color.parseColor("#75D6FB")
        sleepScoreDataSet.lineWidth = 1f
        sleepScoreDataSet.circleRadius = 3f
        // The bezier curvature used by HORIZONTAL_BEZIER mode.
        sleepScoreDataSet.cubicIntensity = 0.2f
        sleepScoreDataSet.circleColor = Color.parseColor("#75D6FB")
        sleepScoreDataSet.setDrawFilled(true)
        sleepScoreDataSet.setDrawCircles(false)
        sleepScoreDataSet.fillColor = Color.parseColor("#75D6FB")
        sleepScoreDataSet.setDrawHorizontalHighlightIndicator(true)
        sleepScoreDataSets.add(sleepScoreDataSet)


        val xAxis2 = requireView().findViewById<LineChart>(R.id.sleepScore).xAxis
        xAxis2.granularity = 1f
        xAxis2.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // getOrNull returns "" for ticks outside the label range, such as positions past
                // the last point.
                return scoreList.getOrNull(value.toInt()) ?: ""
            }
        }

        val sleepScoreData = LineData(sleepScoreDataSets)

        requireView().findViewById<LineChart>(R.id.sleepScore).data = sleepScoreData
        // The marker shows the label and value of the touched point; label "b-c" with y = 85 shows
        // "b-c 85.0".
        val mv = object : MarkerView(requireContext(), R.layout.default_chart_marker_view) {
            override fun refreshContent(e: Entry, highlight: Highlight) {
                findViewById<TextView>(R.id.tvContent).text =
                    "${scoreList[e.x.toInt()]} ${e.y}"
                super.refreshContent(e, highlight)
            }

            override fun getOffset(): MPPointF {
                // Default offset centres the marker horizontally above the point.
                return MPPointF(-(width / 2).toFloat(), -height.toFloat())
            }

            override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
                val offset = offset
                val width = width
                val height = height
                // The marker is placed above the point when there is room for its height;
                // otherwise it hangs below.
                offset.y = if (posY > height) -height.toFloat() else 0f
                // With marker width 200 and chart width 1000: posX 900 exceeds 800 and gives -200;
                // posX 500 gives -100 (centred); posX 50 gives 0, so the marker stays inside the
                // chart.
                offset.x =
                    if (posX > chartView.width - width) -width.toFloat() else if (posX > (width / 2).toFloat()) -(width / 2).toFloat() else 0f
                return offset
            }
        }
        // chartView must be set because getOffsetForDrawingAtPoint reads chartView.width.
        mv.chartView = requireView().findViewById<LineChart>(R.id.sleepScore)
        requireView().findViewById<LineChart>(R.id.sleepScore).marker = mv

        requireView().findViewById<LineChart>(R.id.sleepScore).invalidate()
    }

    private fun initSleepEfficData(
        efficListX: List<Float>,
        efficList: ArrayList<String>
    ) {
        // Same rebuild as the score chart; clearing first prevents data from an earlier refresh
        // from lingering.
        requireView().findViewById<LineChart>(R.id.sleepEffic).clear()
        val sleepEfficVals = ArrayList<Entry>()
        for (index in efficListX.indices) {
            // x equals the index into efficList, used by the formatter and marker below.
            sleepEfficVals.add(Entry(index.toFloat(), efficListX[index]))
        }
        val sleepEfficDataSet = LineDataSet(sleepEfficVals, "")


        val sleepEfficDataSets = ArrayList<ILineDataSet>()

        //睡眠效率
        sleepEfficDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        sleepEfficDataSet.formLineWidth = 0f
        sleepEfficDataSet.formSize = 0f
        sleepEfficDataSet.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        sleepEfficDataSet.fillAlpha = 100
        sleepEfficDataSet.valueTextSize = 0f
        sleepEfficDataSet.color = Color.parseColor("#75D6FB")
        sleepEfficDataSet.lineWidth = 1f
        sleepEfficDataSet.circleRadius = 3f
        sleepEfficDataSet.cubicIntensity = 0.2f
        sleepEfficDataSet.circleColor = Color.parseColor("#75D6FB")
        sleepEfficDataSet.setDrawFilled(true)
        sleepEfficDataSet.setDrawCircles(false)
        sleepEfficDataSet.fillColor = Color.parseColor("#75D6FB")
        sleepEfficDataSet.setDrawHorizontalHighlightIndicator(true)
        sleepEfficDataSets.add(sleepEfficDataSet)

        val xAxis2 = requireView().findViewById<LineChart>(R.id.sleepEffic).xAxis
        xAxis2.granularity = 1f
        xAxis2.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Out-of-range ticks get an empty label, as on the score chart.
                return efficList.getOrNull(value.toInt()) ?: ""
            }
        }

        val mvEffic = object : MarkerView(requireContext(), R.layout.default_chart_marker_view) {
            override fun refreshContent(e: Entry, highlight: Highlight) {
                findViewById<TextView>(R.id.tvContent).text =
                    "${efficList[e.x.toInt()]} ${e.y}"
                super.refreshContent(e, highlight)
            }

            override fun getOffset(): MPPointF {
                return MPPointF(-(width / 2).toFloat(), -height.toFloat())
            }

            override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
                val offset = offset
                val width = width
                val height = height
                // Same placement rules as the score marker: above when it fits, otherwise below.
                offset.y = if (posY > height) -height.toFloat() else 0f
                offset.x =
                    if (posX > chartView.width - width) -width.toFloat() else if (posX > (width / 2).toFloat()) -(width / 2).toFloat() else 0f
                return offset
            }
        }

        // Needed before drawing because the offset logic reads chartView.width.
        mvEffic.chartView = requireView().findViewById<LineChart>(R.id.sleepEffic)
        requireView().findViewById<LineChart>(R.id.sleepEffic).marker = mvEffic

        val sleepEfficData = LineData(sleepEfficDataSets)
        // Data and marker are both set before invalidate, so the redraw uses the new series and
        // marker together.
        requireView().findViewById<LineChart>(R.id.sleepEffic).data = sleepEfficData
        requireView().findViewById<LineChart>(R.id.sleepEffic).invalidate()
    }
}
