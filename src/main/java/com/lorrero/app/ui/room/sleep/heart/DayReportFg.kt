/*
 * Shows a heart-rate report for one period as a four-row summary table and one or two line charts.
 * On resume it takes the activity's SleepModel, asks it for the report of reportType() and the
 * model's date, parses the JSON reply and passes its "data" object to onData. onData fills the
 * table, then draws either two per-point series (day) or one labelled score curve (other types)
 * through initRangeV or initData. Subclasses change only reportType(), and initView hides the
 * heart frame and expandable text for any type other than "day". The model field must be set
 * before refreshData runs with its default argument.
 */
package com.lorrero.app.ui.room.sleep.heart

import android.graphics.Color
import android.graphics.DashPathEffect
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import cn.calterix.base.ui.BaseFg
import cn.calterix.base.widget.ExpandTextView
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
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/**
 * Defaults to the "day" report; WeekReportFg and MonthReportFg reuse all of this and change only
 * the type string.
 */
open class DayReportFg : BaseFg() {
    override fun getLayoutId(): Int {
        return R.layout.fg_heart_day_report
    }

    open fun reportType(): String {
        return "day"
    }

    /**
     * Styling runs first so both charts are set up before any data arrives from onResume.
     */
    override fun initView(view: View) {
        super.initView(view)
        initStyle()
        if (reportType() != "day") {
            requireView().findViewById<FrameLayout>(R.id.fl_heart).visibility = View.GONE
            requireView().findViewById<ExpandTextView>(R.id.etv).visibility = View.GONE
        }
    }

    /**
     * Set only in onResume and only when getVMActivity yields a SleepModel; otherwise it stays
     * null and nothing is fetched.
     */
    var model: SleepModel? = null

    override fun onResume() {
        super.onResume()
        getVMActivity(SleepModel::class.java)?.let {
            model = it
            refreshData()
            // Dropping this fragment's earlier observers keeps each onResume from adding another
            // one, which would refresh once per stacked observer on each change.
            it.childData.removeObservers(this)
            it.childData.observe(
                this
            ) {
                // A fragment is still only STARTED while onResume runs, so a value delivered right
                // when observing is skipped here and the fetch just made is not repeated.
                if (lifecycle.currentState == Lifecycle.State.RESUMED)
                    refreshData()
            }
        }
    }

    /**
     * The default date reads model!!.date at call time, so a call with no argument before onResume
     * has set model throws.
     */
    fun refreshData(date: String = model!!.date) {
        model?.getHRport(reportType(), date)?.observe(
            this,
            Observer {
                val data = JSONObject.parseObject(it).getJSONObject("data")
                onData(data)
            }
        )

    }

    /**
     * The table gets four one-cell rows in fixed order: total, upper limit, median, lower limit;
     * getIntValue gives 0 for a missing key.
     */
    open fun onData(data: JSONObject) {
        val tv = requireView().findViewById<TableView>(R.id.tableview)
        val arr = arrayOf(arrayOf(data.getIntValue("hRTotal").toString()),
            arrayOf(data.getIntValue("hRUpperLimit").toString()),
            arrayOf(data.getIntValue("hRmedian").toString()),
            arrayOf(data.getIntValue("hRLowerLimit").toString())
        )

        tv.setTextArrays(
            arr
        )
        // Day reports carry two JSON-array strings of ints; a missing one parses to null and its
        // chart is left as it was.
        if (reportType() == "day") {
            val hRinstArray =
                JSONArray.parseArray<Int>(data.getString("hRinstArray"), Int::class.java)
            val hRaverV =
                JSONArray.parseArray<Int>(data.getString("hRaverV"), Int::class.java)
            hRinstArray?.let {
                initRangeV(
                    requireView().findViewById(R.id.heartChart),
                    it
                )
            }
            hRaverV?.let {
                initRangeV(
                    requireView().findViewById(R.id.heartScore),
                    it
                )
            }
        } else {
            // Other types flatten every entry of every hrScoreList object into two parallel lists,
            // so index i gives both a point's value and its x label.
            val sResultArray = ArrayList<Float>()
            val scoreList = data.getJSONArray("hrScoreList")
            val scoreTime = ArrayList<String>()
            for (i in 0 until scoreList.size) {
                val map = scoreList.getJSONObject(i).innerMap

                for (it in map) {
                    // A value that is not numeric makes toFloat throw. For key "10-24" the label
                    // is "24"; a key with no "-" has indexOf -1, so the whole key is kept.
                    sResultArray.add(it.value.toString().toFloat())
                    // keep only the part of the key after the first "-"
                    val tim = it.key.toString().substring(
                        it.key.indexOf("-") + 1
                    )
                    scoreTime.add(tim)
                }
            }
            // In non-day reports heartScore shows this curve; in day reports it shows hRaverV.
            initData(requireView().findViewById<LineChart>(R.id.heartScore), sResultArray, scoreTime)
        }
    }

    /**
     * Plots each int at x equal to its index; clear() first drops data from an earlier refresh so
     * old points never mix with new ones.
     */
    fun initRangeV(lineChart: LineChart, breathData: List<Int>) {
        lineChart.clear()
        val values = ArrayList<Entry>()
        for (i in breathData.indices) {
            values.add(Entry(i.toFloat(), breathData[i].toFloat()))
        }

        val set1 = LineDataSet(values, "")
        val dataSets = ArrayList<ILineDataSet>()

        set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER  //曲線模式
        set1.formLineWidth = 0f
        set1.formSize = 0f
        set1.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        set1.fillAlpha = 100
        // A value text size of 0 keeps point values from showing on the curve.
        set1.valueTextSize = 0f
        set1.color = Color.parseColor("#75D6FB")//折線顏色
        set1.lineWidth = 1f//寬度
        set1.circleRadius = 3f
        set1.cubicIntensity = 0.2f
        set1.setCircleColor(Color.parseColor("#75D6FB"))//曲線焦點顏色
        // The area under the curve is filled with the line colour at fillAlpha 100 out of 255.
        set1.setDrawFilled(true)
        set1.setDrawCircles(false)
        set1.fillColor = Color.parseColor("#75D6FB")
        set1.setDrawHorizontalHighlightIndicator(false)
        dataSets.add(set1)

        val data = LineData(dataSets)

        lineChart.data = data


        // invalidate() requests a redraw with the data just set.
        lineChart.invalidate()
    }

    /**
     * Same drawing as initRangeV but with float values and x labels; scoreList must line up index
     * for index with breathData.
     */
    fun initData(lineChart: LineChart, breathData: List<Float>, scoreList: ArrayList<String>) {
        lineChart.clear()
        val values = ArrayList<Entry>()
        for (i in breathData.indices) {
            values.add(Entry(i.toFloat(), breathData[i]))
        }

        val set1 = LineDataSet(values, "")
        val dataSets = ArrayList<ILineDataSet>()

        set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER  //曲線模式
        set1.formLineWidth = 0f
        set1.formSize = 0f
        set1.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        set1.fillAlpha = 100
        set1.valueTextSize = 0f
        set1.color = Color.parseColor("#75D6FB")//折線顏色
        set1.lineWidth = 1f//寬度
        set1.circleRadius = 3f
        set1.cubicIntensity = 0.2f
        set1.setCircleColor(Color.parseColor("#75D6FB"))//曲線焦點顏色
        set1.setDrawFilled(true)
        set1.setDrawCircles(false)
        set1.fillColor = Color.parseColor("#75D6FB")
        set1.setDrawHorizontalHighlightIndicator(false)
        dataSets.add(set1)

        // Maps each x index back to its label. An index past either end of scoreList, as the axis
        // asks for around a single entry, gets an empty label.
        lineChart.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // toInt truncates, so an axis value of 2.6 takes the label at index 2.
                return scoreList.getOrElse(value.toInt()) { "" }
            }
        }

        val data = LineData(dataSets)

        lineChart.data = data


        lineChart.invalidate()
    }

    /**
     * Both charts get the same setup; the left axis is fixed to 0..100, so values outside that
     * range fall beyond the plotted area.
     */
    private fun initStyle() {
        requireView().findViewById<LineChart>(R.id.heartScore).apply {
            isTouchEnabled = true
            setDrawGridBackground(false)
            // enable dragging, disable scaling
            isDragEnabled = true
            setScaleEnabled(false)
            setPinchZoom(false)
            axisRight.isEnabled = false

            legend.isEnabled = false
            // Shown whenever a chart holds no data, as after clear() before new data is set.
            setNoDataText("暂无数据")
            //label标题
            description.isEnabled = false

            xAxis.apply {
                setDrawGridLines(true)
                enableGridDashedLine(10f, 10f, 0f)
                setDrawLabels(true)
                // labelCount is a target, not forced, so the library may draw a different number
                // of labels.
                labelCount = 7
                position = XAxis.XAxisPosition.BOTTOM
                textSize = 12f
                textColor = Color.parseColor("#C7C9D4")

            }
            axisLeft.apply {
                setDrawGridLines(true)
                enableGridDashedLine(10f, 10f, 0f)
                setDrawAxisLine(true)
                labelCount = 6
                textSize = 10f
                textColor = Color.parseColor("#C7C9D4")
                axisMaximum = 100f
                axisMinimum = 0f
            }
        }

        // Styled for every report type, even when non-day reports hide the heart frame.
        requireView().findViewById<LineChart>(R.id.heartChart).apply {
            isTouchEnabled = true
            setDrawGridBackground(false)
            // enable dragging, disable scaling
            isDragEnabled = true
            setScaleEnabled(false)
            setPinchZoom(false)
            axisRight.isEnabled = false

            legend.isEnabled = false
            setNoDataText("暂无数据")
            //label标题
            description.isEnabled = false

            xAxis.apply {
                setDrawGridLines(true)
                enableGridDashedLine(10f, 10f, 0f)
                setDrawLabels(true)
                labelCount = 7
                position = XAxis.XAxisPosition.BOTTOM
                textSize = 12f
                textColor = Color.parseColor("#C7C9D4")

            }
            axisLeft.apply {
                setDrawGridLines(true)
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
