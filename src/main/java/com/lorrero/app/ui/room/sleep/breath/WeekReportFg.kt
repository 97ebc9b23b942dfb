/*
 * Week breathing report. It reuses DayReportFg's fetch-and-refresh cycle with its own layout and
 * "week" type, and replaces onData to fill one summary table and two per-day line charts. Each
 * entry of brScoreList and brEfficList is an object mapping date-like keys to numbers. Every
 * key-value pair becomes one chart point, in list order and then map order, and the key's text
 * after the first "-" becomes that point's x-axis label.
 */
package com.lorrero.app.ui.room.sleep.breath

import android.graphics.Color
import android.graphics.DashPathEffect

import cn.calterix.base.widget.TableView

import com.alibaba.fastjson.JSONObject
import com.lorrero.app.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

open class WeekReportFg : DayReportFg() {

    override fun getLayoutId(): Int {
        return R.layout.fg_breath_week_report
    }

    override fun reportType() = "week"

    /**
     * Values are read as strings, so they appear exactly as sent, and a missing key gives null
     * instead of the day page's 0.
     */
    override fun onData(data: JSONObject) {
        val average = data.getString("briTotal")
        val std = data.getString("briUpperLimit")  //上限值
        val potRest = data.getString("briMedian") //中位数值
        val rateRestingInd = data.getString("briLowerlimit") //下限值
        requireView().findViewById<TableView>(R.id.tableview).setTextArrays(
            arrayOf(
                arrayOf(average),
                arrayOf(std),
                arrayOf(potRest),
                arrayOf(rateRestingInd)
            )
        )
        // brScoreList must be present in the reply, since its size is read without a null check.
        val brScoreList = data.getJSONArray("brScoreList") //每天呼吸分数
        val mEntries = java.util.ArrayList<Float>()
        val scoreList = java.util.ArrayList<String>()
        for (index in 0 until brScoreList.size) {
            // One object may hold several pairs; each adds a point, so the point count can exceed
            // the list size.
            val json = brScoreList.getJSONObject(index).innerMap
            for (jsonMap in json) {
                // The value is converted through its text form, so "83" and 83 both give 83.0;
                // non-numeric text throws NumberFormatException.
                mEntries.add(jsonMap.value.toString().toFloat())
                // For key "07-15", indexOf gives 2 and the label is "15". A key with no "-" gives
                // -1, so the whole key becomes the label.
                val weekDays = jsonMap.key.indexOf("-")
                val days = jsonMap.key.substring(weekDays + 1)
                scoreList.add(days)
            }
        }
        initBreath1Data(mEntries, scoreList)

        // Built the same way as the score series, from brEfficList, which must also be present.
        val brEfficList = data.getJSONArray("brEfficList") //每天呼吸效率
        val mEntries2 = java.util.ArrayList<Float>()
        val scoreList2 = java.util.ArrayList<String>()
        for (index in 0 until brEfficList.size) {
            val json = brEfficList.getJSONObject(index).innerMap
            for (jsonMap in json) {
                mEntries2.add(jsonMap.value.toString().toFloat())
                val weekDays = jsonMap.key.indexOf("-")
                val days = jsonMap.key.substring(weekDays + 1)
                scoreList2.add(days)
            }
        }
        initBreath2Data(mEntries2, scoreList2)
    }

    /**
     * Plots values at x = index, as the day page does, and also installs an x-axis formatter that
     * turns each index back into its label from scoreList.
     */
    fun initBreath1Data(breathData: MutableList<Float>, scoreList: ArrayList<String>) {
        requireView().findViewById<LineChart>(R.id.breath1).clear()
        val mEntries = java.util.ArrayList<Entry>()

        for (index in breathData.indices) {
            mEntries.add(Entry(index.toFloat(), breathData[index]))
        }
        val set = LineDataSet(mEntries, "")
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
        val xAxis = requireView().findViewById<LineChart>(R.id.breath1).getXAxis()
        // A new formatter replaces the previous one on every refresh and holds this call's label
        // list. x = 1.0 shows scoreList[1], and an index past the end shows an empty label.
        xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return scoreList.getOrNull(value.toInt()) ?: ""
            }
        })
        val data = LineData(dataSets)

        requireView().findViewById<LineChart>(R.id.breath1).data = data
        requireView().findViewById<LineChart>(R.id.breath1).invalidate()
    }

    /**
     * Same as initBreath1Data but for the breath2 chart, showing the per-day efficiency series and
     * its labels.
     */
    fun initBreath2Data(breathData: MutableList<Float>, scoreList: java.util.ArrayList<String>) {
        requireView().findViewById<LineChart>(R.id.breath2).clear()
        val mEntries2 = java.util.ArrayList<Entry>()
        for (index in breathData.indices) {
            mEntries2.add(Entry(index.toFloat(), breathData[index]))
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

        val xAxis = requireView().findViewById<LineChart>(R.id.breath2).getXAxis()
        xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return scoreList.getOrNull(value.toInt()) ?: ""
            }
        })
        val data = LineData(dataSets)

        requireView().findViewById<LineChart>(R.id.breath2).data = data
        requireView().findViewById<LineChart>(R.id.breath2).invalidate()
    }
}
