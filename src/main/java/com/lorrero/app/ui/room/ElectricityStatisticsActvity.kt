/*
 * Drives a screen that shows electricity use for one device and circuit over a chosen week, month
 * or year, as two summary figures and a line chart. State lives in `type`, which names the period
 * kind and is picked by tab, and `weekDate`, which is the period itself. The period can change
 * through the tabs, the previous and next arrows, or a wheel dialog. The device and circuit can
 * change through a three-level picker built from the loaded `ElectricTree`. Every such change ends
 * in `historyElectric()`, which sends `deviceId`, `circuitId`, `type` and a date key to the
 * repository, then fills the summary texts and hands the per-point values to `setData()` for
 * drawing.
 */
package com.lorrero.app.ui.room

import android.graphics.Color
import android.graphics.Typeface.BOLD
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import cn.calterix.base.data.model.ElectricTree
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.dataRequest
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.dp
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.getNumFormat

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.dialog.WeekDate
import com.lorrero.dialog.currentDate
import com.lorrero.dialog.getWeeks
import com.lorrero.dialog.maxWeeks
import com.lorrero.dialog.nextMonth
import com.lorrero.dialog.nextWeek
import com.lorrero.dialog.preMonth
import com.lorrero.dialog.preWeek
import com.lorrero.ui.background
import com.lorrero.ui.shape
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.google.android.material.tabs.TabLayout
import com.zyyoona7.wheel.WheelView

import java.util.ArrayList
import java.util.Collections

/**
 * Screen class whose state fields are read by every request and every label, so they must be set
 * before `historyElectric()` or `setCenter()` runs.
 */
class ElectricityStatisticsActvity : BasicActivity<DeviceModel>() {
    
    /**
     * Root of the device/circuit hierarchy, set only by the tree request in onCreate;
     * `showPickerView` checks `isInitialized` and does nothing until it has arrived.
     */
    lateinit var electricTree: ElectricTree
    /**
     * Last positions picked in the three picker levels, written in the picker callback and passed
     * back through `setSelectOptions` so a reopened picker starts on the previous choice.
     */
    var options1: Int = 0
    var options2: Int = 0
    var options3: Int = 0
    /**
     * Overwritten first by the intent extra, then by the tree response, then by each picker
     * choice; sent as-is in every history request.
     */
    var deviceId = ""
    var circuitId = ""
    /**
     * One of "week", "month" or "year"; it picks the center-label format, the date key shape, the
     * arrow step and the chart and marker label text.
     */
    var type: String = "week"
    /**
     * Period currently shown, starting at whatever `currentDate()` returns; only the tab listener,
     * arrows and dialog confirm change what is displayed for it.
     */
    var weekDate: WeekDate = currentDate()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.WHITE
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_elecricty_statistics)

        // The `!!` throws if the activity is started without a "deviceId" extra; an empty string
        // is allowed but then skips the tree request below.
        deviceId = intent.getStringExtra("deviceId")!!

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // Each tab consumes its own long press by returning true. Tab order matters, because the
        // listener maps position 1 to month, 2 to year and anything else to week.
        tabLayout.addTab(tabLayout.newTab().apply { text = "周"; view.setOnLongClickListener { true } })
        tabLayout.addTab(tabLayout.newTab().apply { text = "月"; view.setOnLongClickListener { true } })
        tabLayout.addTab(tabLayout.newTab().apply { text = "年"; view.setOnLongClickListener { true } })
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // `weekDate` is kept on a tab switch, so the same date is re-read at the new
                // granularity. The center label is refreshed before the request is sent.
                type = when (tab.position) {
                    1 -> "month";2 -> "year";else -> "week"
                }
                setCenter()
                historyElectric()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        findViewById<ConstraintLayout>(R.id.cl_chart).background {
            shape {
                gradient {
                    startColor = 0x54A3C3EF
                    centerColor = 0x00FFFFFF
                    endColor = 0xFFFFFFFF.toInt()
                }
                corners(12f.getDp())
            }
        }

        // Placeholders shown until the first history response replaces them.
        findViewById<TextView>(R.id.tv_left).text = textString("--", "KWh", "总用电量")
        findViewById<TextView>(R.id.tv_right).text = textString("--", "KWh", "平均用电")
        setCenter()

        // Must run before any `setData` call, since it installs the axis formatter and marker that
        // read `type`.
        initChartStyle()

        // The picker callback supplies the chosen level-3 node's device id, circuit id and joined
        // display name. A new request follows at once with the unchanged period.
        findViewById<TextView>(R.id.tv_select).setOnClickListener {
            showPickerView { d, i, s ->
                deviceId = d
                circuitId = i
                findViewById<TextView>(R.id.tv_select).text = s
                historyElectric()
            }
        }

        findViewById<TextView>(R.id.tv_center).setOnClickListener {

            // Local `type` shadows the field and is the tab position. Week mode (0) shows year,
            // month and week wheels, month mode (1) hides the week wheel, year mode (2) hides both
            // month and week.
            val type = findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition
            val showMonth: Boolean
            val showWeek: Boolean
            when (type) {
                1 -> {
                    showWeek = false
                    showMonth = true
                }
                2 -> {
                    showWeek = false
                    showMonth = false
                }
                else -> {
                    showWeek = true
                    showMonth = true
                }
            }
            val date = weekDate
            // Later dates than today cannot be selected
            val current = currentDate()
            // Bottom-sheet dialog with a transparent background, so the custom layout's own
            // styling is what shows.
            val materialDialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
                dialogBehavior.setBackgroundColor(view, color = Color.TRANSPARENT, cornerRadius = 0f)
            }
            materialDialog.customView(
                com.lorrero.dialog.R.layout.dialog_week_selector,
                null,
                scrollable = true,
                noVerticalPadding = true,
                horizontalPadding = false,
                dialogWrapContent = true
            )
            val customView = materialDialog.getCustomView()
            val wheelViewYear = customView.findViewById<WheelView<String>>(com.lorrero.dialog.R.id.wheel_year)
            val wheelViewMonth = customView.findViewById<WheelView<String>>(com.lorrero.dialog.R.id.wheel_month)
            val wheelViewWeek = customView.findViewById<WheelView<String>>(com.lorrero.dialog.R.id.wheel_week)
            val tvCancel = customView.findViewById<TextView>(com.lorrero.dialog.R.id.tv_cancel)
            val tvConfirm = customView.findViewById<TextView>(com.lorrero.dialog.R.id.tv_confirm)

            wheelViewMonth.visibility = if (showMonth) View.VISIBLE else View.GONE
            wheelViewWeek.visibility = if (showWeek) View.VISIBLE else View.GONE

            // The year wheel covers the current year and the three before it, so four entries,
            // with index 3 being the current year.
            val years = mutableListOf<Int>().apply {
                for (i in current.year - 3..current.year) add(i)
            }
            val months = mutableListOf<Int>().apply {
                for (i in 1..12) add(i)
            }
            val weeks = mutableListOf<Int>().apply {
                // The week count is computed for the period being shown (`date`), not for today,
                // so the first list length matches the month already on display.
                for (i in 1..maxWeeks(date.year, date.month)) add(i)
            }
            // `indexOf` returns -1 when `weekDate` falls outside these lists, for example a year
            // older than current.year - 3. The selections below then fall back to index 0.
            val initYearIndex = years.indexOf(date.year)
            val initMonthIndex = months.indexOf(date.month)
            val initWeek = weeks.indexOf(date.week)

            wheelViewYear.setData(mutableListOf<String>().apply {
                years.forEach {
                    add("${it}年")
                }
            })
            wheelViewMonth.setData(mutableListOf<String>().apply {
                months.forEach {
                    add("${it}月")
                }
            })
            wheelViewWeek.setData(mutableListOf<String>().apply {
                weeks.forEach {
                    add("第${it}周")
                }
            })
            wheelViewYear.selectedItemPosition = if (initYearIndex > -1) initYearIndex else 0
            wheelViewMonth.selectedItemPosition = if (initMonthIndex > -1) initMonthIndex else 0
            wheelViewWeek.selectedItemPosition = if (initWeek > -1) initWeek else 0

            // After a year change, a selection later than today is clamped. In the current year, a
            // month past the current month moves the month wheel back to the current month and the
            // week wheel to current.week - 1. The current month with a week at or past the current
            // week also moves the week to current.week - 1; the guard skips that when the wheel
            // has fewer entries.
            wheelViewYear.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener<String> {
                override fun onItemSelected(wheelView: WheelView<String>?, data: String?, position: Int) {
                    val yearTemp = years[position]
                    val monthTemp = months[wheelViewMonth.selectedItemPosition]
                    val weekTemp = wheelViewWeek.selectedItemPosition + 1
                    if (yearTemp == current.year) {
                        if (monthTemp > current.month) {
                            var indexOfMonth = months.indexOf(current.month)
                            wheelViewMonth.setSelectedItemPosition(if (indexOfMonth > -1) indexOfMonth else 0,true)
                            val indOfWeek = current.week - 1
                            if (indOfWeek < wheelViewWeek.data.size) {
                                wheelViewWeek.setSelectedItemPosition(indOfWeek, true)
                            }
                        } else {
                            if (monthTemp == current.month && weekTemp >= current.week) {
                                val indOfWeek = current.week - 1
                                if (indOfWeek < wheelViewWeek.data.size) {
                                    wheelViewWeek.setSelectedItemPosition(indOfWeek, true)
                                }
                            }
                        }
                    }
                    // The month is re-read from the wheel after any clamp. If the number of weeks
                    // for the new year and month differs from the wheel's current list length, the
                    // week list is rebuilt and reset to its first entry.
                    val yearTemp2 = years[position]
                    val monthTemp2 = months[wheelViewMonth.selectedItemPosition]
                    val max = maxWeeks(yearTemp2, monthTemp2)
                    if (max != wheelViewWeek.data.size) {
                        wheelViewWeek.setData(getWeeks(max))
                        wheelViewWeek.setSelectedItemPosition(0, true)
                    }
                }
            })

            // Same clamping and week-list rebuild as the year listener, with the year taken from
            // the year wheel and the month from the selected position.
            wheelViewMonth.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener<String> {
                override fun onItemSelected(wheelView: WheelView<String>?, data: String?, position: Int) {
                    val yearTemp = years[wheelViewYear.selectedItemPosition]
                    val monthTemp = months[position]
                    val weekTemp = wheelViewWeek.selectedItemPosition + 1
                    if (yearTemp == current.year) {
                        if (monthTemp > current.month) {
                            var indexOfMonth = months.indexOf(current.month)
                            wheelViewMonth.setSelectedItemPosition(if (indexOfMonth > -1) indexOfMonth else 0,true)
                            val indOfWeek = current.week - 1
                            if (indOfWeek < wheelViewWeek.data.size) {
                                wheelViewWeek.setSelectedItemPosition(indOfWeek, true)
                            }
                        } else {
                            if (monthTemp == current.month && weekTemp >= current.week) {
                                val indOfWeek = current.week - 1
                                if (indOfWeek < wheelViewWeek.data.size) {
                                    wheelViewWeek.setSelectedItemPosition(indOfWeek, true)
                                }
                            }
                        }
                    }
                    val yearTemp2 = years[wheelViewYear.selectedItemPosition]
                    val monthTemp2 = months[position]
                    val max = maxWeeks(yearTemp2, monthTemp2)
                    if (max != wheelViewWeek.data.size) {
                        wheelViewWeek.setData(getWeeks(max))
                        wheelViewWeek.setSelectedItemPosition(0, true)
                    }
                }
            })
            // The week wheel only needs clamping in the current year and month. For example, with
            // current.week = 2, choosing the third entry (week 3) moves the wheel back to index 1.
            wheelViewWeek.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener<String> {
                override fun onItemSelected(wheelView: WheelView<String>?, data: String?, position: Int) {
                    val yearTemp = years[wheelViewYear.selectedItemPosition]
                    val monthTemp = months[wheelViewMonth.selectedItemPosition]
                    val weekTemp = wheelViewWeek.selectedItemPosition + 1
                    if (yearTemp == current.year && monthTemp == current.month) {
                        if (weekTemp > current.week) {
                            val ind = current.week - 1
                            if (ind < wheelViewWeek.data.size) {
                                wheelViewWeek.setSelectedItemPosition(ind, true)
                            }
                        }
                    }
                }
            })
            tvCancel.setOnClickListener {
                materialDialog.dismiss()
            }

            // Values are read from wheel positions even when the month or week wheels are hidden,
            // so year mode still stores whatever month and week they hold.
            tvConfirm.setOnClickListener {
                val yearTemp = years[wheelViewYear.selectedItemPosition]
                val monthTemp = months[wheelViewMonth.selectedItemPosition]
                // The week wheel's data may have been replaced, so take the week from its position
                val weekTemp = wheelViewWeek.selectedItemPosition + 1
                // Storing the new period, relabelling and requesting happen together, so the label
                // and data stay in step.
                weekDate = WeekDate(yearTemp, monthTemp, weekTemp)
                setCenter()
                historyElectric()
                materialDialog.dismiss()
            }

            materialDialog.show()
        }

        // Month mode steps by one month, year mode by one year (to its first week), and week mode
        // steps by one week. The shown period only moves when isOutDate() is false for the
        // candidate.
        findViewById<ImageView>(R.id.iv_pre).setOnClickListener {
            // For year mode the candidate is week 1 of January of the previous year, whatever
            // month and week were shown before.
            val preTemp = when (type) {
                "year" -> {
                    WeekDate(weekDate.year - 1, 1, 1)
                }
                "month" -> {
                    preMonth(weekDate)
                }
                else -> {
                    preWeek(weekDate)
                }
            }
            if (!preTemp.isOutDate()) {
                weekDate = preTemp
                setCenter()
                historyElectric()
            }

        }
        findViewById<ImageView>(R.id.iv_next).setOnClickListener {
            val nextTemp = when (type) {
                "year" -> {
                    // Year mode jumps to week 1 of January of the next year; month and week modes
                    // use the dialog library's step helpers.
                    WeekDate(weekDate.year + 1, 1, 1)
                }
                "month" -> {
                    nextMonth(weekDate)
                }
                else -> {
                    nextWeek(weekDate)
                }
            }
            if (!nextTemp.isOutDate()) {
                weekDate = nextTemp
                setCenter()
                historyElectric()
            }
        }

        // With an empty id no tree is loaded, so the picker stays inert and no history request is
        // made until the tabs, arrows or dialog trigger one.
        if (!TextUtils.isEmpty(deviceId)) {
            viewModel?.run {
                dataRequest {
                    AliRepository.roomService.electricTree(deviceId)
                }.observe(this@ElectricityStatisticsActvity, Observer {
                    // The response replaces both ids, with a null circuitId becoming "", and
                    // triggers the first data load for the screen.
                    if (it != null) {
                        electricTree = it
                        deviceId = it.deviceId
                        circuitId = it.circuitId ?: ""
                        historyElectric()
                    }
                })
            }
        }

    }

    fun setCenter() {
        // Example, with a month of 3 and week 2 in week mode: the year, then "年", the month via
        // `getNumFormat()`, "月", then "第2周".
        findViewById<TextView>(R.id.tv_center).text = when (type) {
            "month" -> {
                "${weekDate.year}年${weekDate.month.getNumFormat()}月"
            }
            "year" -> {
                "${weekDate.year}年"

            }
            else -> {
                "${weekDate.year}年${weekDate.month.getNumFormat()}月第${weekDate.week}周"

            }
        }

    }

    fun historyElectric() {
        // Builds the period key. Year mode gives only the year; month mode gives year-month; week
        // mode gives year-month-week, with the month passed through `getNumFormat()` in both.
        val temp = StringBuilder().apply {
            append(weekDate.year)
            if (type == "month") {
                append("-")
                append(weekDate.month.getNumFormat())
            }
            if (type == "week") {
                append("-")
                append(weekDate.month.getNumFormat())
                append("-")
                append(weekDate.week)
            }
        }
        // A null `viewModel` skips the request and the observer together, because the safe call
        // covers the whole chain.
        viewModel?.run {
            dataRequest {
                AliRepository.roomService.historyElectric(
                    deviceId,
                    circuitId,
                    type,
                    temp.toString()
                )
            }
        }?.observe(this, Observer {
            // A null response leaves the previous figures and chart in place.
            if (it != null) {
                // Rounded to two decimals, for example 3.14159 becomes "3.14", then styled by
                // `textString`.
                var s = String.format("%.2f", it.totalElectricConsumption.toFloat())
                findViewById<TextView>(R.id.tv_left).text =
                    textString(if (s.isEmpty()) "--" else s, "KWh", "总用电量")
                s = String.format("%.2f", it.avgElectricConsumption.toFloat())
                findViewById<TextView>(R.id.tv_right).text =
                    textString(if (s.isNotEmpty()) s else "--", "KWh", "平均用电")
                // Only `singleValue` of each history point is kept, in list order; the index
                // becomes the chart x value, which the formatters turn into weekday, day or month
                // labels.
                setData(arrayListOf<Float>().apply {
                    it.historyCircuitConsumptionList.forEach {
                        this.add(it.singleValue.toFloat())
                    }
                })
            }
        })
    }

    /**
     * One-time chart setup from onCreate; the label formatter and marker read `type` when they
     * draw, so later tab changes need no setup here.
     */
    fun initChartStyle() {
        // 启用/禁用触摸手势/动画
        findViewById<LineChart>(R.id.linechart).setTouchEnabled(true)

        // 不绘制网格背景
        findViewById<LineChart>(R.id.linechart).setDrawGridBackground(false)

        // 允许拖动
        findViewById<LineChart>(R.id.linechart).isDragEnabled = true

        // 刻度不可缩放
        findViewById<LineChart>(R.id.linechart).setScaleEnabled(false)

        // x，y轴能否同时缩放，false则x,y轴单独缩放
        findViewById<LineChart>(R.id.linechart).setPinchZoom(false)

        //Y右侧刻度尺，设置隐藏
        findViewById<LineChart>(R.id.linechart).axisRight.isEnabled = false

        // 坐标系得线描述框，设置隐藏
        findViewById<LineChart>(R.id.linechart).legend.isEnabled = false

        // Shown after `setData` clears the chart and returns early on an empty list.
        findViewById<LineChart>(R.id.linechart).setNoDataText("暂无数据")

        //隐藏曲线尺描述
        findViewById<LineChart>(R.id.linechart).description.isEnabled = false

        findViewById<LineChart>(R.id.linechart).xAxis.also {
            it.setDrawGridLines(false)
            it.setDrawLabels(true)

            //x轴
            it.setDrawAxisLine(true)
            it.axisLineColor = Color.LTGRAY
            // Forces exactly seven x labels, matching the seven entries in `weekString` for week
            // mode.
            it.setLabelCount(7, true)

            it.setPosition(XAxis.XAxisPosition.BOTTOM)
            it.textSize = 11f
            it.textColor = Color.parseColor("#59000000")
        }

        // Left axis keeps dashed grid lines; its min and max are set per data load in `setData`.
        findViewById<LineChart>(R.id.linechart).axisLeft.also {
            it.setDrawGridLines(true)
            it.enableGridDashedLine(10f, 10f, 0f)

            //y轴
            it.setDrawAxisLine(true)
            it.axisLineColor = Color.LTGRAY
            //y轴网格线
            it.gridColor = 0xFFE5E5E5.toInt()
            it.labelCount = 7
            it.textSize = 11f
            it.textColor = Color.parseColor("#59000000")
        }

        // Marker shown on a tapped point, with its text built from the point and its position kept
        // inside the chart.
        val markerView =
            object : MarkerView(this, R.layout.default_chart_marker_view) {//自定义markerview

                // Month mode shows x + 1 with the day suffix and year mode x + 1 with the month
                // suffix. Week mode reuses the x-axis formatter, so the marker shows the same
                // weekday label as the axis.
                override fun refreshContent(e: Entry, highlight: Highlight) {
                    // set the entry to bind to this markerview
                    findViewById<TextView>(R.id.tvContent).setText(
                        "${
                            when (type) {
                                "month" -> {
                                    "${(e.x + 1).toInt()}日\n"
                                }
                                "year" -> {
                                    "${(e.x + 1).toInt()}月\n"
                                }
                                else -> {
                                    "${
                                        this@ElectricityStatisticsActvity.findViewById<LineChart>(R.id.linechart).xAxis.getFormattedLabel(
                                            e.x.toInt()
                                        )
                                    }\n"
                                }
                            }
                        }电量：${e.y} KWh"
                    )
                    super.refreshContent(e, highlight);
                }

                override fun getOffset(): MPPointF {
                    // Default placement centers the marker above the point: half its width to the
                    // left and its full height up.
                    return MPPointF(-(width / 2).toFloat(), -height.toFloat())
                }

                // Keeps the marker within the chart. Example: chart width 1000 and marker width
                // 200. A point at x 900 is past 800, so the marker shifts left 200 and ends at the
                // point. A point at x 500 is centered with -100, and a point at x 50 starts at the
                // point with 0. Vertically it sits above the point only when posY exceeds the
                // marker height, otherwise below.
                override fun getOffsetForDrawingAtPoint(
                    posX: Float,
                    posY: Float
                ): MPPointF {
                    //当点在最右边时，根据宽度设置偏移量
                    val offset: MPPointF = offset
                    val width: Int = width
                    val height: Int = height.toFloat().toInt()
                    offset.y = (if (posY > height) -height.toFloat() else 0f)
                    if (posX > chartView.width - width) {
                        offset.x = -width.toFloat()
                    } else if (posX > width / 2) {
                        offset.x = -(width / 2).toFloat()
                    } else {
                        offset.x = 0f
                    }
                    return offset
                }

            }//自定义markerview end

        // The marker needs its chart reference for `chartView.width` in the offset calculation
        // above.
        markerView.chartView = findViewById<LineChart>(R.id.linechart)
        findViewById<LineChart>(R.id.linechart).marker = markerView

        findViewById<LineChart>(R.id.linechart).xAxis.also { it ->
            //x轴标签文字
            it.setValueFormatter(object : ValueFormatter() {
                // Week mode looks the index up in `weekString`, so an index outside 0 to 6 shows
                // "--". Year and month modes add 1 because x indices start at 0.
                override fun getFormattedValue(value: Float): String {
                    return when (type) {
                        "week" -> weekString[value.toInt()] ?: "--"
                        "year" -> "${(value + 1).toInt()}月"
                        "month" -> "${(value + 1).toInt()}日"
                        else -> value.toInt().toString()
                    }
                }
            })
        }

    }

    /**
     * Clearing first means an empty or new list never leaves the previous curve behind.
     */
    fun setData(floatArray: List<Float>) {
        // 清空旧数据，无数据时显示暂无数据
        findViewById<LineChart>(R.id.linechart).clear();
        if (floatArray.isEmpty()) return

        // The y range depends on the values. If all are equal, for example [5, 5], the axis spans
        // 4 to 6 so the flat line is not on an edge. Otherwise the minimum is 0 unless a value is
        // negative, and the maximum is yMax × 8 / 7, so [0, 7, 14] gives 0 to 16.
        val yMax = Collections.max(floatArray);
        val yMin = Collections.min(floatArray);
        if (yMax == yMin) {
            findViewById<LineChart>(R.id.linechart).axisLeft.axisMinimum = yMin - 1f;
            findViewById<LineChart>(R.id.linechart).axisLeft.axisMaximum = yMax + 1f;
        } else {
            if (yMin < 0) {
                findViewById<LineChart>(R.id.linechart).axisLeft.axisMinimum = yMin;
            } else {
                findViewById<LineChart>(R.id.linechart).axisLeft.axisMinimum = 0f;
            }
            findViewById<LineChart>(R.id.linechart).axisLeft.axisMaximum = yMax * 8 / 7;
        }
        var indexValues = mutableListOf<Entry>()
        val size = floatArray.size
        // Each value's list index becomes its x, so point i lines up with label i from the
        // formatter.
        for (i in 0 until size) {
            val value = floatArray[i]
            indexValues.add(Entry(i.toFloat(), value))
        }
        var dataSets = mutableListOf<ILineDataSet>()

        // The data set's label is never shown, since the legend is disabled in `initChartStyle`
        // and the form size is 0 here.
        val indexMaxValues = LineDataSet(indexValues, "℃")
        //曲线弯曲程度模式
        indexMaxValues.mode = LineDataSet.Mode.HORIZONTAL_BEZIER

        // Legend的图形宽度
        indexMaxValues.formLineWidth = 0f
        //Legend的图形大小
        indexMaxValues.formSize = 0f

        // 设置图表数值字体大小 设为0为不显示数字
        indexMaxValues.valueTextSize = 0f


        //设置线条颜色
        indexMaxValues.color = Color.parseColor("#1A68D8")
        // 高亮线颜色
        indexMaxValues.highLightColor = 0x59000000
        //关闭水平高亮线
        indexMaxValues.setDrawHorizontalHighlightIndicator(false)
        // Only a dashed vertical highlight line marks the tapped point, together with the marker.
        indexMaxValues.enableDashedHighlightLine(10f, 5f, 0f)

        indexMaxValues.lineWidth = 2.0f

        // A gradient fill under the curve, with no point circles, gives the area-chart look.
        indexMaxValues.setDrawFilled(true)
        indexMaxValues.fillDrawable = shape {
            gradient {
                startColor = 0xFFA3C3EF.toInt()
                endColor = 0x001A68D8
            }
        }
        indexMaxValues.setDrawCircles(false)
        dataSets.add(indexMaxValues)

        val data = LineData(dataSets)
        findViewById<LineChart>(R.id.linechart).data = data
        findViewById<LineChart>(R.id.linechart).invalidate()
    }

    /**
     * Builds a two-line label: `top` bold, black and 16dp, then " unit" in a lighter 12dp, then a
     * newline and `bottom` in the same lighter 12dp.
     */
    fun textString(top: String, unit: String, bottom: String): SpannedString {
        return SpannableStringBuilder().let {
            it.apply {
                append(top)
                setSpan(
                    StyleSpan(BOLD),
                    0,
                    top.length,
                    SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            it.setSpan(
                ForegroundColorSpan(
                    Color.BLACK
                ),
                0,
                top.length,
                SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.setSpan(
                AbsoluteSizeSpan(16, true),
                0,
                top.length,
                SPAN_EXCLUSIVE_EXCLUSIVE
            )

            it.apply {
                append(" $unit")
            }
            // The unit span starts at `top.length`, covering the leading space and the unit.
            it.setSpan(
                ForegroundColorSpan(
                    0x8C000000.toInt()
                ),
                top.length,
                it.length,
                SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.setSpan(
                AbsoluteSizeSpan(12, true),
                top.length,
                it.length,
                SPAN_EXCLUSIVE_EXCLUSIVE
            )

            it.apply {
                append("\n $bottom")
            }
            // `top.length + unit.length + 1` is the index of the newline. For example, top "12.34"
            // (5) plus " KWh" (4) gives 9, which is where "\n " and `bottom` begin.
            it.setSpan(
                ForegroundColorSpan(
                    0x8C000000.toInt()
                ),
                top.length + unit.length + 1,
                it.length,
                SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.setSpan(
                AbsoluteSizeSpan(12, true),
                top.length + unit.length + 1,
                it.length,
                SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it
        }.let {
            // Wrapped in an immutable `SpannedString` before being set on the TextView.
            SpannedString(it)
        }

    }

    /**
     * Builds a three-level picker from `electricTree` and passes the chosen level-3 node's device
     * id, circuit id and joined names to `block`.
     */
    private fun showPickerView(block: (String, String, String) -> Unit) {
        if (!this::electricTree.isInitialized) return
        // Level 1 holds only the root, so `options1` is always 0 and each outer list below has
        // exactly one entry.
        val options1Items = mutableListOf(electricTree)
        val options2Items: MutableList<MutableList<ElectricTree>> = ArrayList()
        val options3Items: MutableList<MutableList<MutableList<ElectricTree>>> = ArrayList()

        run {
            // Level 2 is the root's children, or an empty list when the root has none.
            val cityList = electricTree.electricTreeVoList ?: mutableListOf()
            options2Items.add(cityList.toMutableList())
            val pCityList = cityList.mapIndexed { index, electricTree ->
                val areaList = electricTree.electricTreeVoList
                // A child without children gets a single placeholder child built from its own
                // `circuitId` and `deviceId`, so level 3 always has something to pick. This writes
                // into `electricTree` itself, so the placeholder stays on later opens.
                if (null == areaList) {
                    electricTree.electricTreeVoList = mutableListOf(
                        ElectricTree(
                            electricTree.circuitId,
                            electricTree.deviceId,
                            null,
                            ""
                        )
                    )
                }
                electricTree.electricTreeVoList?.toMutableList() ?: mutableListOf()
            }.toMutableList()
            //选项3
            options3Items.add(pCityList)
        }

        // The three positions index the same nested lists passed to `setPicker`, so the lists must
        // keep that shape.
        val pvOptions = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            val opt1tx = options1Items[options1].name
            val opt2tx = options2Items[options1][options2].name
            val opt3tx = options3Items[options1][options2][options3].name

            // Saved so the next open restores this selection through `setSelectOptions`.
            this@ElectricityStatisticsActvity.options1 = options1
            this@ElectricityStatisticsActvity.options2 = options2
            this@ElectricityStatisticsActvity.options3 = options3

            // Non-empty names are joined with "-": names "A", "B" and "C" give "A-B-C", while an
            // empty level-3 name gives "A-B".
            val opt1tx1 = StringBuilder()
            if (!TextUtils.isEmpty(opt1tx)) {
                opt1tx1.append(opt1tx)
            }
            if (!TextUtils.isEmpty(opt2tx)) {
                opt1tx1.append("-")
                opt1tx1.append(opt2tx)
            }
            if (!TextUtils.isEmpty(opt3tx)) {
                opt1tx1.append("-")
                opt1tx1.append(opt3tx)
            }
            // Device and circuit come from the level-3 node, so a placeholder node carries its
            // parent's ids.
            block(
                options3Items[options1][options2][options3].deviceId,
                options3Items[options1][options2][options3].circuitId ?: "",
                opt1tx1.toString()
            )
        }
            .setTitleText("选择电箱/回路")
            .setCancelColor(0x8C000000.toInt())
            .setCancelText("取消")
            .setTitleBgColor(Color.WHITE)
            .setSubmitColor(0xFF1A68D8.toInt())
            .setLineSpacingMultiplier(3f)
            .setDividerColor(0xFFE5E5E5.toInt())
            .setItemVisibleCount(5)
            .setSubmitText("保存")
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(16)
            .build<ElectricTree>()

        pvOptions.setPicker(options1Items, options2Items, options3Items)
        // On first use the fields are 0, so every level starts on its first entry.
        pvOptions.setSelectOptions(options1, options2, options3)
        pvOptions.show()
    }


    /**
     * Weekday labels for x indices 0 to 6, used by the week-mode axis formatter and, through it,
     * by the marker. As a property initializer it is filled at construction, before onCreate calls
     * `initChartStyle`.
     */
    val weekString = hashMapOf<Int, String>().apply {
        put(0, "周一");put(1, "周二");put(2, "周三")
        put(3, "周四");put(4, "周五");put(5, "周六");put(6, "周日")
    }

}
