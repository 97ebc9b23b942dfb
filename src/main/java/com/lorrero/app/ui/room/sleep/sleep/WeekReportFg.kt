/*
 * Shows a weekly sleep report. It fills three tables with summary numbers and draws two line
 * charts (score and efficiency) and a stacked bar chart of daily sleep stages. The model is
 * assigned in onCreateView, and onViewCreated styles the charts before any data arrives.
 * refreshData runs on every resume and on each actionData change while resumed. It observes the
 * "week" statistics for the model's date, parses the JSON "data" object and hands it to refresh.
 * refresh splits the lists into values and labels and passes them to the three chart methods, and
 * each of those replaces its chart's data and x-axis formatter.
 */
package com.lorrero.app.ui.room.sleep.sleep

import android.graphics.Color
import android.graphics.DashPathEffect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class WeekReportFg : Fragment() {
    /**
     * Nullable, and every use goes through ?. so a call made before onCreateView assigns it does
     * nothing.
     */
    var sleepSensorModel: SleepSensorModel? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigned before the view exists so that onViewCreated can attach its actionData observer
        // right away.
        sleepSensorModel = Vm(SleepSensorModel::class.java)
        return inflater.inflate(R.layout.fg_week_report, null);
    }

    override fun onResume() {
        super.onResume()
        // Reloads the week each time the fragment comes back to the foreground, so changes missed
        // while paused are picked up here.
        refreshData()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreateView because initStyle looks charts up through
        // requireView, which throws until the view is set.
        initStyle()
        sleepSensorModel?.actionData?.observe(viewLifecycleOwner) {
            // Changes that arrive while not resumed are ignored, because the next onResume
            // refreshes anyway; this avoids loading twice.
            if (lifecycle.currentState == Lifecycle.State.RESUMED){
                refreshData()
            }
        }
    }

    fun refreshData() {
        sleepSensorModel?.let {
            // The observer is tied to the view lifecycle, and the period string "week" plus the
            // model's current date select the statistics; the result arrives as a JSON string.
            it.getSleepStaticsInfor("week", it.date).observe(viewLifecycleOwner) {
                // If the response has no "data" object the charts and tables keep whatever they
                // showed before.
                JSONObject.parseObject(it).getJSONObject("data")?.let {
                    refresh(it)
                }
            }
        }
    }

    /**
     * Fills the tables and then rebuilds every chart from one response. getIntValue and
     * getFloatValue give 0 for a missing key, so absent fields show as "0" or "0.0%".
     */
    fun refresh(data: JSONObject) {
        // Two rows: the average first, the median second.
        requireView().findViewById<TableView>(R.id.sleep3).setTextArrays(
            arrayOf(
                arrayOf(data.getIntValue("averageSleepScore").toString()),
                arrayOf(data.getIntValue("midSleepScore").toString())
            )
        )
        requireView().findViewById<TableView>(R.id.sleep4).setTextArrays(
            arrayOf(
                arrayOf(data.getIntValue("averageSleepEffic").toString()),
                arrayOf(data.getIntValue("midSleepEffic").toString())
            )
        )
        // Float.toString keeps one decimal for whole numbers, so 12 shows as "12.0%". This row
        // order (wake, light, median, deep, offbed) differs from the bar chart's stack order,
        // which starts with offbed.
        requireView().findViewById<TableView>(R.id.sleep5).setTextArrays(
            arrayOf(
                arrayOf(data.getFloatValue("avaWakePercent").toString() + "%"),
                arrayOf(data.getFloatValue("avaLightPercent").toString() + "%"),
                arrayOf(data.getFloatValue("avaMedianPercent").toString() + "%"),
                arrayOf(data.getFloatValue("avaDeepPercent").toString() + "%"),
                arrayOf(data.getFloatValue("avaOffbedPercent").toString() + "%")
            )
        )

        // sleepScoreX and scoreList are filled in step, so index i of one matches index i of the
        // other, and initSleepScoreData relies on that pairing.
        val sleepScoreX: ArrayList<Float> = arrayListOf()
        val scoreList: ArrayList<String> = arrayListOf()
        val jsonArray = data.getJSONArray("sleepScoreList")
        for (i in jsonArray.indices) {
            val jsonObject = jsonArray.getJSONObject(i)
            // Every entry of every object in the list becomes one point, in the map's iteration
            // order; the value must parse as a number or toFloat throws.
            for ((key, value) in jsonObject.innerMap) {
                sleepScoreX.add(value.toString().toFloat())
                var s: String
                // The label is the text after the first "-": a key "k-3" becomes "3". A key
                // without "-" gives -1 + 1 = 0, so the whole key is kept.
                val beginIndex = key.indexOf("-", 0, false)
                s = key.substring(beginIndex + 1)
                scoreList.add(s)
            }
        }
        initSleepScoreData(sleepScoreX, scoreList)


        // Same pairing of values and labels as the score list, feeding the efficiency chart.
        val efficListX: ArrayList<Float> = arrayListOf()
        val efficList: ArrayList<String> = arrayListOf()
        val jsonArray2 = data.getJSONArray("sleepEfficList")
        for (i in jsonArray2.indices) {
            val jsonObject = jsonArray2.getJSONObject(i)
            for ((key, value) in jsonObject.innerMap) {
                efficListX.add(value.toString().toFloat())
                var s: String
                val beginIndex = key.indexOf("-", 0, false)
                s = key.substring(beginIndex + 1)
                efficList.add(s)
            }
        }
        initSleepEfficData(efficListX, efficList)

        // Each entry here is a whole record (cast to JSONObject) rather than a number; each
        // becomes one stacked bar, labelled by the text after the key's first "-".
        val sleepStatics: ArrayList<JSONObject> = arrayListOf()
        val offline: ArrayList<String> = arrayListOf()
        val jsonArray3 = data.getJSONArray("offlineStatics")
        for (i in jsonArray3.indices) {
            val jsonObject = jsonArray3.getJSONObject(i)
            for ((key, value) in jsonObject.innerMap) {
                sleepStatics.add(value as JSONObject)
                var s: String
                val beginIndex = key.indexOf("-", 0, false)
                s = key.substring(beginIndex + 1)
                offline.add(s)
            }
        }
        initBarData(sleepStatics, offline)

    }

    /**
     * Both line charts get the same look: dragging is on, while scaling, pinch zoom, the right
     * axis, the legend and the description are off. The left axes start at 0 so that bars and
     * lines share a zero baseline.
     */
    private fun initStyle() {
        requireView().findViewById<LineChart>(R.id.sleepScore).apply {
            isTouchEnabled = true
            setDrawGridBackground(false) //背景色
            isDragEnabled = true //拖动
            setScaleEnabled(false) //缩放
            setPinchZoom(false)
            getAxisRight().setEnabled(false)
            legend.isEnabled = false
            //满足所有图表的数据无值
            setNoDataText("暂无数据")
            description.isEnabled = false
        }


        // Dashed vertical grid lines (10 on, 10 off) with up to seven bottom labels.
        requireView().findViewById<LineChart>(R.id.sleepScore).xAxis.apply {
            setDrawGridLines(true) // 垂直线
            enableGridDashedLine(10F, 10F, 0F)
            setDrawLabels(true)
            labelCount = 7 //x轴个数
            position = XAxis.XAxisPosition.BOTTOM
            textSize = 10F
            textColor = Color.parseColor("#C7C9D4")
        }

        requireView().findViewById<LineChart>(R.id.sleepScore).axisLeft.apply {
            setDrawGridLines(true)
            enableGridDashedLine(10F, 10F, 0F)
            setDrawAxisLine(true)
            labelCount = 6
            textSize = 10F
            textColor = Color.parseColor("#C7C9D4")
            axisMinimum = 0F // 设置期望显示的最小Y轴坐标值（纵坐标轴）
        }

        requireView().findViewById<LineChart>(R.id.sleepEffic).apply {
            isTouchEnabled = true
            setDrawGridBackground(false) //背景色
            isDragEnabled = true //拖动
            setScaleEnabled(false) //缩放
            setPinchZoom(false)
            getAxisRight().setEnabled(false)
            legend.isEnabled = false
            //满足所有图表的数据无值
            setNoDataText("暂无数据")
            description.isEnabled = false
        }


        requireView().findViewById<LineChart>(R.id.sleepEffic).xAxis.apply {
            setDrawGridLines(true) // 垂直线
            enableGridDashedLine(10F, 10F, 0F)
            setDrawLabels(true)
            labelCount = 7 //x轴个数
            position = XAxis.XAxisPosition.BOTTOM
            textSize = 10F
            textColor = Color.parseColor("#C7C9D4")
        }

        requireView().findViewById<LineChart>(R.id.sleepEffic).axisLeft.apply {
            setDrawGridLines(true)
            enableGridDashedLine(10F, 10F, 0F)
            setDrawAxisLine(true)
            labelCount = 6
            textSize = 10F
            textColor = Color.parseColor("#C7C9D4")
            axisMinimum = 0F // 设置期望显示的最小Y轴坐标值（纵坐标轴）
        }


        // Unlike the line charts, the bar chart keeps its legend, because the stackLabels set in
        // initBarData name the five colours there.
        requireView().findViewById<BarChart>(R.id.barChart).apply {
            isTouchEnabled = true
            setDrawGridBackground(false) //背景色
            isScaleXEnabled = false
            isScaleYEnabled = false
            isDragEnabled = true //拖动
            setPinchZoom(false)
            getAxisRight().setEnabled(false)
            description.isEnabled = false
            //满足所有图表的数据无值
            setNoDataText("暂无数据")

            legend.apply {
                textColor = Color.parseColor("#C7C9D4")
                horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
                verticalAlignment = Legend.LegendVerticalAlignment.TOP
                formSize = 20f
                textSize = 12f
            }
        }

        requireView().findViewById<BarChart>(R.id.barChart).axisLeft.apply {
            setDrawGridLines(false)
            setDrawAxisLine(true)
            labelCount = 5
            textSize = 10F
            textColor = Color.parseColor("#C7C9D4")
            axisMinimum = 0F // 设置期望显示的最小Y轴坐标值（纵坐标轴）
            maxWidth = 100F
        }

        requireView().findViewById<BarChart>(R.id.barChart).xAxis.apply {
            setDrawGridLines(false)
            setDrawLabels(true)
            position = XAxis.XAxisPosition.BOTTOM
            labelCount = 7
            textSize = 10F
            textColor = Color.parseColor("#C7C9D4")
        }
    }

    /**
     * Builds one stacked bar per record, with x equal to the record's index so that the offline
     * label at the same index names it.
     */
    fun initBarData(jsonObjects: List<JSONObject>, offline: ArrayList<String>) {
        val values = ArrayList<BarEntry>()

        for (i in jsonObjects.indices) {
            val sleepTotalTime = jsonObjects[i].getIntValue("sleepTotalTime")
            // 各阶段百分比 × 总时长，换算为小时
            val draw = FloatArray(5)
            // Dividing by 100 turns the percent into a fraction and dividing by 60 turns minutes
            // into hours: offbedPercent 10 with sleepTotalTime 480 gives 10 × 480 / 6000 = 0.8.
            draw[0] = jsonObjects[i].getFloatValue("offbedPercent") * sleepTotalTime / (60F * 100F)
            draw[1] = jsonObjects[i].getFloatValue("wakePercent") * sleepTotalTime / (60F * 100F)
            draw[2] = jsonObjects[i].getFloatValue("lightPercent") * sleepTotalTime / (60F * 100F)
            draw[3] = jsonObjects[i].getFloatValue("medianPercent") * sleepTotalTime / (60F * 100F)
            draw[4] = jsonObjects[i].getFloatValue("deepPercent") * sleepTotalTime / (60F * 100F)

            // The drawable is attached to each entry, but setDrawIcons(false) below keeps it from
            // being drawn.
            val entry = BarEntry(
                i.toFloat(),
                draw,
                ContextCompat.getDrawable(requireContext(), R.drawable.shape_indicator)
            )
            values.add(entry)
        }

        val set = BarDataSet(values, "")
        // A text size of 0 hides the per-segment numbers.
        set.setValueTextSize(0F)
        set.setDrawIcons(false) //绘制图标
        // Colours are applied per stack segment in draw's index order, so this list, stackLabels
        // and the draw indices must stay in the same order.
        set.colors = listOf(
            Color.parseColor("#E8843F"),
            Color.parseColor("#F3D235"),
            Color.parseColor("#00BCD4"),
            Color.parseColor("#03A9F4"),
            Color.parseColor("#0A78F6")
        )
        set.stackLabels = arrayOf("离床", "清醒", "浅睡", "中睡", "深睡")
        requireView().findViewById<BarChart>(R.id.barChart).xAxis.valueFormatter =
            object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // x values are bar indices, so value.toInt() maps each axis position back to
                    // its label in offline.
                    return offline[value.toInt()]
                }
            }
        val dataSets = kotlin.collections.ArrayList<IBarDataSet>()
        dataSets.add(set)
        val data = BarData(dataSets)
        data.setValueTextColor(Color.WHITE)
        requireView().findViewById<BarChart>(R.id.barChart).data = data
        requireView().findViewById<BarChart>(R.id.barChart).invalidate()
    }


    /**
     * Plots one point per score at x = index and labels the x axis from scoreList.
     */
    private fun initSleepScoreData(sleepScoreX: List<Float>, scoreList: ArrayList<String>) {
        // Clearing first drops the previous week's entries before the new data set is attached.
        requireView().findViewById<LineChart>(R.id.sleepScore).clear()
        val values = ArrayList<Entry>()

        for (i in sleepScoreX.indices) {
            values.add(Entry(i.toFloat(), sleepScoreX[i]))
        }
        val set = LineDataSet(values, "")
        val dataSets = ArrayList<ILineDataSet>()
        set.mode = LineDataSet.Mode.HORIZONTAL_BEZIER //是否为贝塞尔曲线
        set.formLineWidth = 0f
        set.formSize = 0f
        set.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        // Fill alpha is out of 255, so 100 gives a translucent area under the line.
        set.setFillAlpha(100)
        // A text size of 0 hides the numbers on each point.
        set.valueTextSize = 0F
        set.color = Color.parseColor("#75D6FB") // 设置LineDataSet的折线的颜色，其他的文字，背景等为默认颜色
        set.lineWidth = 1f // 设置折线的宽度
        set.circleRadius = 3f // 小圆点的半径
        set.cubicIntensity = 0.2f // 影响贝塞尔曲线的曲率
        set.setCircleColor(Color.parseColor("#75D6FB")) // 设置小圆点的颜色
        set.setDrawFilled(true) // 填充折线下方区域
        set.setDrawCircles(false) // 设置折线图的点角处是否有圆点,false为无，默认true
        set.fillColor = Color.parseColor("#75D6FB") //折线图背景色
        set.setDrawHorizontalHighlightIndicator(false)

        dataSets.add(set) // 加入到ILineDataset的数组中，可以加多条线

        //设置折线图x轴显示的文字
        requireView().findViewById<LineChart>(R.id.sleepScore).xAxis.valueFormatter =
            object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // getOrNull returns "" for axis positions that have no label, such as
                    // positions beyond the last point.
                    return scoreList.getOrNull(value.toInt()) ?: ""
                }
            }
        val data = LineData(dataSets) // 如果只有一条的话，dataSets就传值就行
        requireView().findViewById<LineChart>(R.id.sleepScore).data = data
        requireView().findViewById<LineChart>(R.id.sleepScore)
            .invalidate() // 刷新显示

    }

    /**
     * Mirrors initSleepScoreData for the efficiency chart with identical styling, so a style
     * change made to one should be made to both to keep the charts matching.
     */
    private fun initSleepEfficData(efficListX: List<Float>, efficList: ArrayList<String>) {
        requireView().findViewById<LineChart>(R.id.sleepEffic).clear()
        val values = ArrayList<Entry>()

        for (i in efficListX.indices) {
            values.add(Entry(i.toFloat(), efficListX[i]))
        }
        val set = LineDataSet(values, "")
        val dataSets = ArrayList<ILineDataSet>()
        set.mode = LineDataSet.Mode.HORIZONTAL_BEZIER //是否为贝塞尔曲线
        set.formLineWidth = 0f
        set.formSize = 0f
        set.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        set.setFillAlpha(100)
        set.valueTextSize = 0F
        set.color = Color.parseColor("#75D6FB") // 设置LineDataSet的折线的颜色，其他的文字，背景等为默认颜色
        set.lineWidth = 1f // 设置折线的宽度
        set.circleRadius = 3f // 小圆点的半径
        set.setCubicIntensity(0.2f) // 影响贝塞尔曲线的曲率
        set.setCircleColor(Color.parseColor("#75D6FB")) // 设置小圆点的颜色
        set.setDrawFilled(true) // 填充折线下方区域
        set.setDrawCircles(false) // 设置折线图的点角处是否有圆点,false为无，默认true
        set.fillColor = Color.parseColor("#75D6FB") //折线图背景色
        set.setDrawHorizontalHighlightIndicator(false)

        dataSets.add(set) // 加入到ILineDataset的数组中，可以加多条线

        //设置折线图x轴显示的文字
        requireView().findViewById<LineChart>(R.id.sleepEffic).xAxis.valueFormatter =
            object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Axis positions without a matching label show an empty string instead of
                    // throwing.
                    return efficList.getOrNull(value.toInt()) ?: ""
                }
            }
        val data = LineData(dataSets) // 如果只有一条的话，dataSets就传值就行
        requireView().findViewById<LineChart>(R.id.sleepEffic).data = data
        requireView().findViewById<LineChart>(R.id.sleepEffic)
            .invalidate() // 刷新显示

    }

}
