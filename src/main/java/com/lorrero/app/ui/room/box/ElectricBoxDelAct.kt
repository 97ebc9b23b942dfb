/*
 * Shows a line chart of one electrical reading for a device, either by hour for a chosen day or by
 * day for a chosen month. selectedData holds the chosen date as a hyphen-separated year-month-day
 * string. The date popup, the arrow buttons, the back button and the day/month radio group each
 * update that string and the header text, then call refreshData. refreshData sets the view model's
 * query keys and observes a day or month query, whose result goes to initChartData to rebuild the
 * chart. The axis formatters set once in initChartStyle read radioGroup and position each time
 * they draw, so labels follow the current mode and tab.
 */
package com.lorrero.app.ui.room.box

import android.content.Intent
import android.graphics.Color
import android.graphics.DashPathEffect
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.calterix.base.data.model.room.SensorHistoryBean
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.CalterixIndicator
import cn.calterix.base.utils.FormatUtils.calculateUsDay
import cn.calterix.base.utils.FormatUtils.calculateUsMonth
import cn.calterix.base.utils.FormatUtils.cnDayTime
import cn.calterix.base.utils.FormatUtils.cnMonthTime
import cn.calterix.base.utils.FormatUtils.format1Num
import cn.calterix.base.utils.FormatUtils.format2Num
import cn.calterix.base.utils.FormatUtils.getMonthDays
import cn.calterix.base.utils.FormatUtils.isMonth
import cn.calterix.base.utils.FormatUtils.isToday
import cn.calterix.base.utils.FormatUtils.string2Date
import cn.calterix.base.utils.FormatUtils.us2CnDay
import cn.calterix.base.utils.FormatUtils.usTime

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils.date2Millis
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.room.sensor.SensorHistoryVM
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.qmuiteam.qmui.util.QMUIDisplayHelper.sp2px
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

import java.util.ArrayList
import java.util.Collections
import java.util.Date

class ElectricBoxDelAct : BaseAct() {
    /**
     * Set only in setupViewModel; initData writes into it, so reading it before setupViewModel has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var mModel: SensorHistoryVM
    override fun onStart() {
        super.onStart()
        ivRefresh?.visibility = View.VISIBLE
    }

    override fun setupViewModel() {
        mModel = getVM(SensorHistoryVM::class.java)
    }

    override fun initData() {
        super.initData()
        // productKey and deviceName are lazy intent extras, so the extras are first read here.
        mModel.productKey = productKey
        mModel.equalDeviceName = deviceName
        refreshData()
    }

    override fun getLayoutId(): Int {
        return R.layout.electric_box_del_act
    }

    override fun isBlackToolbar(): Boolean {
        return false
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }


    /**
     * Index of the selected tab. It indexes deviceAttrKeys, units and tabItems, which hold five
     * entries each in matching order, and it starts at 0 to match tabs.selectTab(0).
     */
    private var position = 0

    private fun refreshData() {
        // Every refresh path closes the date picker first, so a confirmed or stale popup never
        // stays open over new data.
        if (pop.isShowing) {
            pop.dismiss()
        }
        // The attribute key is the tab's key with the intent's index appended, e.g. tab 2 with
        // index 3 gives "powerValue3".
        mModel.equalDeviceAttrKey = deviceAttrKeys[position] + index
        showLoading()
        // The query follows the checked mode. The loading indicator is dismissed only on SUCCESS
        // with non-null data or on ERROR; any other status is ignored and leaves it showing.
        when (radioGroup.checkedRadioButtonId) {
            R.id.rbDay -> {
                mModel.dayQuery(selectedData).observe(this) {
                    when (it.status) {
                        Status.SUCCESS -> {
                            val data = it.data
                            if (data != null) {
                                LogUtils.e("dayQuery", GsonUtils.toJson(it.data))
                                initChartData(data)
                                dismissLoading()
                            }
                        }
                        Status.ERROR -> {
                            dismissLoading()
                        }
                        else -> {
                        }
                    }
                }
            }
            R.id.rbMonth -> {
                // The month query takes the date up to its last hyphen, so year-month-day becomes
                // year-month.
                val monthStr = selectedData.substring(0, selectedData.lastIndexOf("-"))
                mModel.monthQuery(monthStr).observe(this) {
                    when (it.status) {
                        Status.SUCCESS -> {
                            val data = it.data
                            if (data != null) {
                                LogUtils.e("dayQuery", GsonUtils.toJson(it.data))
                                initChartData(data)
                                dismissLoading()
                            }
                        }
                        Status.ERROR -> {
                            dismissLoading()
                        }
                        else -> {
                        }
                    }
                }
            }
        }

    }

    /**
     * Created on first use; refreshData only dismisses it when it is showing.
     */
    val pop by lazy { DatePopwindow(this) }
    var deviceAttrKeys = listOf(
        "voltageValue",
        "electricValue",
        "powerValue",
        "temperatureValue",
        "dailyeleQuantity"
    )
    /**
     * Units in the same order as deviceAttrKeys, so units[position] matches the queried attribute.
     */
    var units = listOf("V", "A", "W", "℃", "kW·h")
    val name by lazy { intent.getStringExtra("name") }
    val deviceName by lazy { intent.getStringExtra("deviceName") as String }
    val productKey by lazy { intent.getStringExtra("productKey") as String }
    val index by lazy { intent.getIntExtra("index", 0) }
    val lineChart by lazy { findViewById<LineChart>(R.id.lineChart) }
    /**
     * Starts at today. Other code cuts this string at its last hyphen and passes it to the date
     * helpers, so it must stay in the same hyphen-separated form.
     */
    private var selectedData = usTime(Date())
    val tabs by lazy { findViewById<QMUITabSegment>(R.id.tabs) }
    val nowShowDate by lazy { findViewById<TextView>(R.id.tvNowDate) }
    val radioGroup by lazy { findViewById<RadioGroup>(R.id.radioGroup) }
    val backDate by lazy { findViewById<TextView>(R.id.tv_back_date) }
    /**
     * Tab titles in the same order as deviceAttrKeys. The chart marker uses the entry at
     * tabs.selectedIndex.
     */
    val tabItems = mutableListOf("电压", "电流", "功率", "线路温度", "日用电量")
    override fun initView() {
        super.initView()
        //titleBar
        findViewById<TextView>(com.dranovex.ez.R.id.tvCenter)?.text = name

        // One builder is configured here, and the also block reuses it as it to build a tab for
        // each title before selecting the first.
        tabs.tabBuilder()
            .setSelectedIconScale(1f)
            .setSelectColor(Color.parseColor("#000000"))
            .setNormalColor(Color.parseColor("#9EA1B2"))
            .setTextSize(
                sp2px(this, 14), sp2px(this, 14)
            )
            .setDynamicChangeIconColor(true).also {
                tabs.setIndicator(
                    CalterixIndicator(
                        ContextCompat.getDrawable(this, R.drawable.shape_indicator)!!,
                        false, false, 16,
                        Color.parseColor("#EDB96B")
                    )
                )
                tabItems.forEach { title ->
                    tabs.addTab(it.setText(title).build(this))
                }
                tabs.notifyDataChanged()
                tabs.selectTab(0)
            }
        initChartStyle()
        // The header starts at today in day format. toggleDay then hides the back button because
        // selectedData is today.
        nowShowDate.text = cnDayTime(Date())
        toggleDay()
        nowShowDate.setOnClickListener {
            // The picker is seeded with the current selection, and its day column is hidden in
            // month mode.
            pop.setSelectedTime(selectedData)

            when (radioGroup.checkedRadioButtonId) {
                R.id.rbDay -> {
                    pop.hideDayItem(false)
                }
                R.id.rbMonth -> {
                    pop.hideDayItem(true)
                }
            }
            pop.showAsDropDown(radioGroup)
        }
        pop.setListener(object : DatePopwindow.OnConfirmClickListener {
            override fun onConfirm(year: String, month: String, day: String) {
                // The three picked parts are joined with hyphens into the same form as
                // selectedData. The header is rebuilt for the current mode, and month mode leaves
                // out the day.
                selectedData = "$year-$month-$day"
                when (radioGroup.checkedRadioButtonId) {
                    R.id.rbDay -> {
                        nowShowDate.text = "$year" + "年" + month + "月" + day + "日"
                        toggleDay()
                    }
                    R.id.rbMonth -> {
                        nowShowDate.text = "$year" + "年" + month + "月"
                        toggleMonth()
                    }
                }
                refreshData()
            }

        })

        backDate.text = "回今天"
        // The tag records which mode the back button returns to. The radio group listener keeps
        // the text and tag in step with the checked mode.
        backDate.tag = "day"
        backDate.setOnClickListener {
            val tag = backDate.tag as String
            // Resets to today before checking the radio button. If the checked id changes, the
            // radio group listener also runs and calls refreshData before the call below.
            selectedData = usTime(Date())
            when (tag) {
                "day" -> {
                    nowShowDate.text = cnDayTime(Date())
                    radioGroup.check(R.id.rbDay)
                    toggleDay()
                }
                "month" -> {
                    nowShowDate.text = cnMonthTime(Date())
                    radioGroup.check(R.id.rbMonth)
                    toggleMonth()
                }
            }
            refreshData()
        }

        findViewById<ImageButton>(R.id.iv_nav_left).setOnClickListener {
            when (radioGroup.checkedRadioButtonId) {
                R.id.rbDay -> {
                    // Moving back is never limited; the date steps one day or one month earlier.
                    selectedData = calculateUsDay(selectedData, -1)
                    nowShowDate.text = us2CnDay(selectedData)
                    toggleDay()
                    refreshData()
                }
                R.id.rbMonth -> {
                    selectedData = calculateUsMonth(selectedData, -1)
                    val us2CnDay = us2CnDay(selectedData)
                    // The month header is the converted day string cut just after its last month
                    // marker, which drops the day part.
                    nowShowDate.text = us2CnDay.substring(0, us2CnDay.lastIndexOf("月") + 1)
                    toggleMonth()
                    refreshData()
                }
            }
        }
        findViewById<ImageButton>(R.id.iv_nav_right).setOnClickListener {
            when (radioGroup.checkedRadioButtonId) {
                R.id.rbDay -> {
                    val temp = calculateUsDay(selectedData, 1)
                    // Moving forward in day mode only happens when the parsed next date is earlier
                    // than the current time. Otherwise the click does nothing.
                    if (date2Millis(string2Date(temp)) < System.currentTimeMillis()) {
                        selectedData = temp
                        nowShowDate.text = us2CnDay(selectedData)
                        toggleDay()
                        refreshData()
                    }

                }
                R.id.rbMonth -> {
                    val temp = calculateUsMonth(selectedData, 1)
                    // This applies the same no-future rule one month ahead, but always allows
                    // the current month.
                    if (isMonth(temp) || date2Millis(string2Date(temp)) < System.currentTimeMillis()) {
                        selectedData = temp
                        val us2CnDay = us2CnDay(selectedData)
                        nowShowDate.text = us2CnDay.substring(0, us2CnDay.lastIndexOf("月") + 1)
                        toggleMonth()
                        refreshData()
                    }
                }
            }
        }

        // Stores the tapped tab index so that refreshData, both axis formatters and the marker use
        // the matching key and unit.
        tabs.setOnTabClickListener { _, index ->
            position = index
            refreshData()
            return@setOnTabClickListener false
        }

        // Switching mode keeps selectedData but rewrites the header, the back button's label and
        // tag, and its visibility for the new mode, then refetches.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbDay -> {
                    backDate.text = "回今天"
                    backDate.tag = "day"
                    nowShowDate.text = us2CnDay(selectedData)
                    toggleDay()
                }
                R.id.rbMonth -> {
                    backDate.text = "回本月"
                    backDate.tag = "month"
                    val us2CnDay = us2CnDay(selectedData)
                    nowShowDate.text = us2CnDay.substring(0, us2CnDay.lastIndexOf("月") + 1)
                    toggleMonth()
                }
            }
            refreshData()
        }

        findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            LogUtils.d("ElectricBoxDelAct", "initView: ")
            startActivity(Intent(this, BoxMoreAct::class.java).apply {
                putExtra("name", name)
                putExtra("deviceName", deviceName)
                putExtra("productKey", productKey)
                // BoxMoreAct gets "name" with the index appended, e.g. index 2 gives "name2",
                // rather than a reading key.
                putExtra("deviceAttrKey", "name$index")
            })
        }
    }


    /**
     * The back button is shown only when the selected day is not today; toggleMonth applies the
     * same rule to the month.
     */
    fun toggleDay() {
        if (isToday(selectedData)) {
            backDate.visibility = View.GONE
        } else {
            backDate.visibility = View.VISIBLE
        }
    }

    fun toggleMonth() {
        if (isMonth(selectedData)) {
            backDate.visibility = View.GONE
        } else {
            backDate.visibility = View.VISIBLE
        }
    }

    /**
     * Reruns the query with the current date, mode and tab.
     */
    override fun onRefreshClicked() {
        super.onRefreshClicked()
        refreshData()
    }

    private fun initChartStyle() {

        lineChart.setBackgroundColor(Color.TRANSPARENT)
        // The description is enabled, but its text is set to empty at the end of this method, so
        // nothing is drawn.
        lineChart.description.isEnabled = true
        lineChart.setTouchEnabled(true)
        lineChart.setDrawGridBackground(false)
        lineChart.isDragEnabled = true
        lineChart.setScaleEnabled(false)
        lineChart.setPinchZoom(false)


        lineChart.xAxis.let {
            it.setDrawGridLines(false)
            it.setDrawLabels(true)
            // The mode is read at draw time. In day mode x is the hour 0–23, and only the listed
            // hours get a label, e.g. 15 shows 15 with the hour suffix while 14 shows nothing. In
            // month mode x is a zero-based day index, so 0 is labelled day 1.
            it.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    when (radioGroup.checkedRadioButtonId) {
                        R.id.rbDay -> {
                            val hours = value.toInt()
                            return if (hours in arrayOf(0, 4, 8, 12, 15, 19,23)) "${hours}时" else ""
                        }
                        R.id.rbMonth -> {
                            return "${value.toInt() + 1}日"
                        }
                    }
                    return value.toString()
                }
            }
            it.position = XAxis.XAxisPosition.BOTTOM
            it.textSize = 12f
            it.textColor = Color.parseColor("#C7C9D4")
            it.setAvoidFirstLastClipping(true)
        }

        lineChart.axisLeft.let {
            it.setDrawGridLines(true)
            it.enableGridDashedLine(10f, 10f, 0f)
            it.setDrawAxisLine(true)
            it.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Tabs 1 and 4 get two decimals and the others get one, followed by the tab's
                    // unit; the marker below uses the same split.
                    return when (position) {
                        1, 4 -> {
                            format2Num(value) + units[position]
                        }
                        else -> {
                            format1Num(value) + units[position]
                        }
                    }
                }
            }
            it.labelCount = 7
            it.textSize = 10f
            it.textColor = Color.parseColor("#C7C9D4")
        }
        lineChart.axisRight.isEnabled = false
        lineChart.legend.isEnabled = false

        lineChart.setNoDataText("暂无数据")
        //设置描述为空
        lineChart.description.text = ""
    }

    private fun initChartData(data: SensorHistoryBean) {

        // Removes the previous data set before the chart is rebuilt for the new result.
        lineChart.clear()

        // A new marker is built on each load with the unit, the decimal count, the x suffix for
        // the mode and the selected tab's title.
        lineChart.marker = BoxMarker(
            this@ElectricBoxDelAct,
            R.layout.default_chart_marker_view,
            units[position],
            if (position == 1 || position == 4) "2" else "1",
            when (radioGroup.checkedRadioButtonId) {
                R.id.rbDay -> {
                    "时"
                }
                R.id.rbMonth -> {
                    "日"
                }
                else -> {
                    ""
                }
            },
            tabItems[tabs.selectedIndex]
        ).apply {
            this.chartView = lineChart
        }
        lineChart.xAxis.axisMinimum = 0f
        lineChart.axisLeft.axisMinimum = 0f

        // Collections.max throws NoSuchElementException when avgValue is empty. The axis top is
        // the maximum times 8/7, leaving one seventh of headroom, e.g. 7 gives 8. An all-zero
        // maximum uses 1 so the axis still has a range.
        Collections.max(data.avgValue).toFloat().also {
            var newMax = it
            if (it == 0F) {
                newMax = 1F
            } else {
                newMax = it * 8 / 7
            }
            lineChart.axisLeft.axisMaximum = newMax
        }

        if (radioGroup.checkedRadioButtonId == R.id.rbMonth) {
            // The month axis runs 0 to days−1, e.g. a 30-day month gives 29, with 7 labels forced
            // evenly. The day axis runs 0 to 23 with 24 forced labels, one per hour, and the
            // formatter blanks most of them.
            lineChart.xAxis.axisMaximum = getMonthDays(selectedData).toFloat() - 1
            lineChart.xAxis.setLabelCount(7, true)
        } else {
            lineChart.xAxis.axisMaximum = 23f
            lineChart.xAxis.setLabelCount(24, true)
        }

        val values: ArrayList<Entry> = ArrayList()
        // Each entry's x is its index in avgValue, so index i is hour i in day mode or day i+1 in
        // month mode.
        for (i in 0 until data.avgValue.size) {
            values.add(Entry(i.toFloat(), data.avgValue[i].toFloat()))
        }
        val set1: LineDataSet

        set1 = LineDataSet(values, "")

        val dataSets = ArrayList<ILineDataSet>()

        set1.color = Color.parseColor("#DFA95A");
        set1.lineWidth = 1f
        set1.circleRadius = 3f
        set1.setCircleColor(Color.parseColor("#DFA95A"));
        set1.mode = LineDataSet.Mode.LINEAR

        set1.formLineWidth = 1f
        set1.formSize = 15f
        set1.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)

        set1.setDrawFilled(true)

        ContextCompat.getDrawable(this, R.drawable.shape_chart_fill).also {

            set1.fillDrawable = it
        }
        set1.fillAlpha = 20

        // Point values are not drawn; the marker shows values on touch.
        set1.valueTextSize = 0f

        dataSets.add(set1) // add the data sets

        // create a data object with the data sets
        val dat = LineData(dataSets)

        lineChart.data = dat
        // Forces a redraw with the new data and axis limits.
        lineChart.invalidate()
    }

}
