/*
 * Shows a period's breathing report. On each resume it takes the shared SleepModel from the
 * activity, asks it for a report of reportType() for the model's date, and fills a score text,
 * three tables and two line charts from the "data" object of the JSON reply. Subclasses change the
 * period by overriding reportType() and getLayoutId(), and replace onData() when the reply has a
 * different shape. initStyle() sets up both charts' axes once per view, while each data refresh
 * only swaps the chart data.
 */
package com.lorrero.app.ui.room.sleep.breath

import android.graphics.Color
import android.graphics.DashPathEffect
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import cn.calterix.base.ui.BaseFg
import cn.calterix.base.widget.TableView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lorrero.app.R
import com.lorrero.app.ui.room.sleep.SleepModel
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

import android.view.View

open class DayReportFg : BaseFg() {

    /**
     * Set in onResume from the activity's SleepModel; stays null until then, so refreshData() with
     * its default date must not run before the first resume.
     */
    var model: SleepModel? = null

    override fun onResume() {
        super.onResume()
        // If no SleepModel is returned, nothing is fetched or observed on this resume.
        getVMActivity(SleepModel::class.java)?.apply {
            this@DayReportFg.model = this
            refreshData()
            // Dropping earlier observers first keeps repeated resumes from stacking one extra
            // childData observer each time, which would trigger duplicate fetches.
            childData.removeObservers(this@DayReportFg)
            childData.observe(this@DayReportFg) {
                // Updates arriving while the page is only started, not resumed, are ignored; the
                // next onResume refreshes anyway.
                if (lifecycle.currentState == Lifecycle.State.RESUMED)
                    refreshData()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fg_breath_day_report
    }

    override fun initView(view: View) {
        super.initView(view)
        initStyle()
    }

    open fun reportType() = "day"

    /**
     * The default date is read from the model at call time and must be non-null. Each call
     * observes a fresh result from getBRReport with this fragment as owner, and every reply is
     * handed to onData.
     */
    fun refreshData(date: String = model?.date!!) {
        model?.getBRReport(reportType(), date)
            ?.observe(this@DayReportFg) {
                val data = JSONObject.parseObject(it).getJSONObject("data")
                onData(data)
            }
    }

    /**
     * getIntValue yields 0 for a missing key, so absent fields show as "0" rather than failing.
     * tableview1 rows are, top to bottom: briTotal, briUpperLimit, briMedian, briLowerlimit; the
     * large score text shows brIaverage.
     */
    open fun onData(data: JSONObject) {
        val avg = data.getIntValue("brIaverage")
        val average = data.getIntValue("briTotal")
        val std = data.getIntValue("briUpperLimit")
        val potRest = data.getIntValue("briMedian")
        val rateRestingInd = data.getIntValue("briLowerlimit")
        requireView().findViewById<TextView>(R.id.tv_socre).text = "$avg"
        requireView().findViewById<TableView>(R.id.tableview1).setTextArrays(
            arrayOf(
                arrayOf("$average"),
                arrayOf("$std"),
                arrayOf("$potRest"),
                arrayOf("$rateRestingInd")
            )
        )
        // The events list arrives as a JSON string, not a nested array, so it is parsed
        // separately. Only its first element is shown; when it is missing or empty, tableview2
        // keeps whatever it showed before.
        val eventsList = JSONArray.parseArray(data.getString("hpyEventsListInform"))
        if (eventsList != null && eventsList.size > 0) {
            val num2 = eventsList.getJSONObject(0).getIntValue("num").toString() //呼吸暂停次数
            val startTime1 = eventsList.getJSONObject(0).getString("startTime")  //最长呼吸暂停开始时间
            val endTime1 = eventsList.getJSONObject(0).getString("endTime") //最长呼吸暂停终止时间
            val duration = eventsList.getJSONObject(0).getIntValue("duration").toString() //最长呼吸暂停持续时间
            val strength1 = eventsList.getJSONObject(0).getIntValue("strength").toString() //呼吸平均强度
            requireView().findViewById<TableView>(R.id.tableview2).setTextArrays(
                arrayOf(
                    arrayOf(num2),
                    arrayOf(startTime1),
                    arrayOf(endTime1),
                    arrayOf(duration),
                    arrayOf(strength1)
                )
            )
        }

        //呼吸暂停事件发生统计
        val hpYeventStaticsInform = data.getJSONArray("hpYeventStaticsInform")
        // Fewer than three counts leaves tableview3 unchanged; any counts past the third are
        // ignored.
        if (hpYeventStaticsInform != null && hpYeventStaticsInform.size >= 3) {
            val hpYlevel0 = hpYeventStaticsInform.getIntValue(0).toString() //无呼吸暂停事件
            val hpYlevelLow = hpYeventStaticsInform.getIntValue(1).toString() //轻微呼吸暂停事件
            val hpYlevelMedian = hpYeventStaticsInform.getIntValue(2).toString()

            requireView().findViewById<TableView>(R.id.tableview3).setTextArrays(
                arrayOf(
                    arrayOf(hpYlevel0),
                    arrayOf(hpYlevelLow),
                    arrayOf(hpYlevelMedian)
                )
            )
        }

        // Both series arrive as JSON strings and are parsed into integer lists, one per chart.
        val rRaderV = data.getString("rRaverV")
        val hpYminV = data.getString("hpYminV")
        val rRaderVData = JSONArray.parseArray(rRaderV, Int::class.java)
        val hpYminVData = JSONArray.parseArray(hpYminV, Int::class.java)

        initBreath1Data(rRaderVData)
        initBreath2Data(hpYminVData)

    }

    /**
     * Replaces the breath1 chart's data with one point per value, x being the list index: [12, 15,
     * 14] plots (0,12), (1,15), (2,14). clear() first drops the old data so a shorter reply leaves
     * no stale points.
     */
    private fun initBreath1Data(breathData: MutableList<Int>) {
        requireView().findViewById<LineChart>(R.id.breath1).clear()
        val mEntries = java.util.ArrayList<Entry>()
        for (index in breathData.indices) {
            mEntries.add(Entry(index.toFloat(), breathData[index].toFloat()))
        }
        val set = LineDataSet(mEntries, "")
        val dataSets = java.util.ArrayList<ILineDataSet>()
        // Smooth bezier line with filled area, no point circles, and zero-size value text so
        // numbers are not drawn over the curve.
        set.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        set.formLineWidth = 0f
        set.formSize = 0f
        set.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        set.fillAlpha = 100
        set.valueTextSize = 0f
        set.color = Color.parseColor("#75D6FB")
        set.lineWidth = 1f
        set.circleRadius = 3f
        set.cubicIntensity = 0.2f
        set.circleColor = Color.parseColor("#75D6FB")
        set.setDrawFilled(true)
        set.setDrawCircles(false)
        set.fillColor = Color.parseColor("#75D6FB")
        set.setDrawHorizontalHighlightIndicator(false)

        dataSets.add(set)
        val data = LineData(dataSets)

        requireView().findViewById<LineChart>(R.id.breath1).data = data
        requireView().findViewById<LineChart>(R.id.breath1).invalidate()
    }

    /**
     * Same drawing as initBreath1Data, but for the breath2 chart, which shows the hpYminV series.
     */
    private fun initBreath2Data(breathData: MutableList<Int>) {
        requireView().findViewById<LineChart>(R.id.breath2).clear()
        val mEntries2 = java.util.ArrayList<Entry>()
        for (index in breathData.indices) {
            mEntries2.add(Entry(index.toFloat(), breathData[index].toFloat()))
        }
        val set = LineDataSet(mEntries2, "")
        val dataSets = java.util.ArrayList<ILineDataSet>()
        set.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        set.formLineWidth = 0f
        set.formSize = 0f
        set.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        set.fillAlpha = 100
        set.valueTextSize = 0f
        set.color = Color.parseColor("#75D6FB")
        set.lineWidth = 1f
        set.circleRadius = 3f
        set.cubicIntensity = 0.2f
        set.circleColor = Color.parseColor("#75D6FB")
        set.setDrawFilled(true)
        set.setDrawCircles(false)
        set.fillColor = Color.parseColor("#75D6FB")
        set.setDrawHorizontalHighlightIndicator(false)

        dataSets.add(set)
        val data = LineData(dataSets)

        requireView().findViewById<LineChart>(R.id.breath2).data = data
        requireView().findViewById<LineChart>(R.id.breath2).invalidate()
    }

    /**
     * Both charts get identical settings: drag allowed, zoom off, no right axis, legend or
     * description, dashed grid lines, and a left axis fixed to 0–100.
     */
    open fun initStyle() {
        val breath1Chart = requireView().findViewById<LineChart>(R.id.breath1)
        breath1Chart.run {
            setTouchEnabled(true)

            setDrawGridBackground(false)
            //设置为true时，启用拖动
            isDragEnabled = true
            //设置/撤消沿两轴的缩放
            setScaleEnabled(false)
            setPinchZoom(false)

            axisRight.setEnabled(false)
            legend.setEnabled(false)
            setNoDataText("暂无数据")
            getDescription().setEnabled(false)

            xAxis.apply {
                setDrawGridLines(true)
                //设置网格虚线
                enableGridDashedLine(10f, 10f, 0f)
                setDrawLabels(true)
                labelCount = 7
                position = XAxis.XAxisPosition.BOTTOM
                textSize = 12f
                textColor = Color.parseColor("#C7C9D4")
            }

            axisLeft.apply {
                setDrawGridLines(true)
                //设置网格虚线
                enableGridDashedLine(10f, 10f, 0f)
                setDrawAxisLine(true)
                labelCount = 6
                textSize = 10f
                textColor = Color.parseColor("#C7C9D4")

                // The range is fixed rather than fitted to the data, so a value of 120 would plot
                // above the visible top and negative values below it.
                axisMaximum = 100f
                axisMinimum = 0f
            }
        }

        val breath2Chart = requireView().findViewById<LineChart>(R.id.breath2)
        breath2Chart.run {
            setTouchEnabled(true)

            setDrawGridBackground(false)
            //设置为true时，启用拖动
            isDragEnabled = true
            //设置/撤消沿两轴的缩放
            setScaleEnabled(false)
            setPinchZoom(false)

            axisRight.setEnabled(false)
            legend.setEnabled(false)
            setNoDataText("暂无数据")
            getDescription().setEnabled(false)

            xAxis.apply {
                setDrawGridLines(true)
                //设置网格虚线
                enableGridDashedLine(10f, 10f, 0f)
                setDrawLabels(true)
                labelCount = 7
                position = XAxis.XAxisPosition.BOTTOM
                textSize = 12f
                textColor = Color.parseColor("#C7C9D4")
            }

            axisLeft.apply {
                setDrawGridLines(true)
                //设置网格虚线
                enableGridDashedLine(10f, 10f, 0f)
                setDrawAxisLine(true)
                labelCount = 6
                textSize = 10f
                textColor = Color.parseColor("#C7C9D4")

                axisMaximum = 100f
                axisMinimum = 0f
            }
        }
    }
}
