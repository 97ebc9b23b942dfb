/*
 * Shows the history of one sensor attribute of one device as a line chart, either by day, with 24
 * hourly points, or by month, with one point per day. The launching intent, built by start(),
 * supplies the device and attribute keys; initData copies them into the view model, and initView
 * styles the date picker and the chart once. Every change of mode, each step button, picker
 * confirmation and resume goes through getHistoryData. It reads the shared selectedData calendar
 * and the day/month radio buttons, runs the matching view-model query and passes the result to
 * setHistoryData. For the PM25 attribute of devices whose name starts with KCGL-0101, the result
 * goes to setHistoryPm25Data, which draws several lines.
 */
package com.lorrero.app.ui.room.sensor

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.DashPathEffect
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import cn.calterix.base.data.model.room.SensorHistoryBean
import cn.calterix.base.data.model.room.SensorHistoryPm25Bean
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.FormatUtils
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.kotlin.onClick
import com.zyyoona7.picker.DatePickerView

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 描述：室内监测 - 传感器历史数据
 *
 */
class SensorHistoryActivity : BaseAct(), OnChartValueSelectedListener {
    /**
     * Assigned in setupViewModel; getHistoryData reads its device name and attribute key on every
     * query to choose between the single and multi-attribute requests.
     */
    private lateinit var mModel: SensorHistoryVM
    /**
     * Read from the intent in initData; besides choosing the query, it is passed to ChartMarker
     * and switches setHistoryData to the rain/no-rain 0/1 mapping for RainDetect.
     */
    private lateinit var deviceAttrKey: String //设备属性Key


    /**
     * The date being shown, shared by the step buttons, the picker listener, onHideNext and the
     * month-length axis sizing; it starts at the current time and is always changed in place,
     * never replaced.
     */
    private var selectedData: Calendar = Calendar.getInstance()

    /**
     * X轴标签格式化
     */
    private val xAxisLabel = object : ValueFormatter() {
        // Checks the day radio button on each call, so one formatter serves both modes without
        // being reassigned; in month mode x is a zero-based day index, so x = 0 gives "1日".
        override fun getFormattedValue(value: Float): String? {
            return if (findViewById<RadioButton>(R.id.rb_day).isChecked) {
                val v = value.toInt()
                // Only seven hours get a label and every other hour returns an empty string: x =
                // 12 gives "12时", x = 5 gives nothing, which thins out the 24 forced day labels.
                if (listOf(0, 4, 8, 12, 15, 19, 23).contains(v)) "${v}时" else ""
            } else {
                "${value.toInt() + 1}日"
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_sensor_history

    override fun isImmersedStateBarNeeded(): Boolean = true

    override fun setupViewModel() {
        mModel = getVM(SensorHistoryVM::class.java)
    }

    /**
     * An empty deviceName or deviceAttrKey shows a tip and calls finish(), but the method carries
     * on, so the view model still receives the values; a missing productKey silently becomes an
     * empty string.
     */
    override fun initData() {
        mModel.productKey = intent.getStringExtra("productKey") ?: ""
        val deviceName = intent.getStringExtra("deviceName") ?: ""
        if (deviceName.isEmpty()) {
            finish()
            SnackbarExtUtils.showTipView("设备参数异常")
            LogUtils.e("deviceName.isEmpty():" + deviceName.isEmpty())
        }
        // The ?: "" fallback means this lateinit field is always initialised here, even when the
        // extra is absent, before the query branch, marker and RainDetect mapping read it.
        deviceAttrKey = intent.getStringExtra("deviceAttrKey") ?: ""
        if (deviceAttrKey.isEmpty()) {
            finish()
            SnackbarExtUtils.showTipView("设备参数异常")
            LogUtils.e("deviceAttrKey.isEmpty():" + deviceAttrKey.isEmpty())
        }
        mModel.equalDeviceName = deviceName
        mModel.equalDeviceAttrKey = deviceAttrKey
    }

    /**
     * The header texts come straight from intent extras, each defaulting to an empty string; chart
     * data arrives later through getHistoryData, not here.
     */
    override fun initView() {
        // INVISIBLE, not GONE, so the hidden add button still takes its space in the shared title
        // bar.
        findViewById<QMUIAlphaImageButton>(R.id.btnAdd).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("deviceAttrName") ?: ""
        findViewById<TextView>(R.id.tv_value).text = intent.getStringExtra("value") ?: ""
        findViewById<TextView>(R.id.tv_unit).text = intent.getStringExtra("unit") ?: ""
        findViewById<TextView>(R.id.tv_level).text = intent.getStringExtra("level") ?: ""

        //日期选择器
        findViewById<DatePickerView>(R.id.wv_date_picker).setTextSize(24f, true)
        findViewById<DatePickerView>(R.id.wv_date_picker).setLabelTextSize(24f)
        findViewById<DatePickerView>(R.id.wv_date_picker).setSelectedItemTextColor(Color.parseColor("#DFA95A"))
        findViewById<DatePickerView>(R.id.wv_date_picker).setNormalItemTextColor(Color.parseColor("#DFA95A"))
        findViewById<DatePickerView>(R.id.wv_date_picker).setLabelTextColor(Color.parseColor("#1D202F"))
        findViewById<DatePickerView>(R.id.wv_date_picker).setVisibleItems(3)
        findViewById<DatePickerView>(R.id.wv_date_picker).setAutoFitTextSize(true)
        // The wheel cannot scroll past the current date, which matches onHideNext hiding the
        // forward button once today or the current month is reached.
        findViewById<DatePickerView>(R.id.wv_date_picker).setMaxDate(Calendar.getInstance())


        //图表
        setHistoryStyle()
    }

    /**
     * Every listener below ends in getHistoryData except the picker wheel, which only updates
     * selectedData, so a wheel change waits for the confirm button.
     */
    override fun initViewListener() {
        //RadioGroup 监听
        findViewById<RadioGroup>(R.id.rg_date_select)
            .setOnCheckedChangeListener { group, checkedId ->
                LogUtils.e("setOnCheckedChangeListener rb_day")
                // Switching mode keeps selectedData, so the same date is reloaded at the other
                // granularity.
                getHistoryData() //刷新数据切换日战月
            }
        //日期切换滚轮监听
        findViewById<DatePickerView>(R.id.wv_date_picker)
            .setOnDateSelectedListener { view, year, month, dayOfMonth, date ->
                LogUtils.e("setOnDateSelectedListener", year, month, dayOfMonth, date)
                // A null date falls back to now; nothing is queried until btn_commit is pressed.
                selectedData.time = date ?: Date()
            }
        //确定日期按钮监听
        findViewById<AppCompatButton>(R.id.btn_commit).onClick(1_000L) {
            LogUtils.e("setOnClickListener")
            getHistoryData()
        }
        //上一日或月
        findViewById<ImageButton>(R.id.btn_previous).onClick(1_000L) {
            if (findViewById<RadioButton>(R.id.rb_day).isChecked) {
                // Calendar is lenient by default, so day 0 rolls back to the previous month's last
                // day, e.g. 1 March minus one becomes 28 or 29 February.
                selectedData.set(Calendar.DAY_OF_MONTH, selectedData.get(Calendar.DAY_OF_MONTH) - 1)
            } else {
                // add() clamps the day of month, so stepping back from 31 March gives the last
                // day of February.
                selectedData.add(Calendar.MONTH, -1)
            }
            getHistoryData()
        }
        //下一日或月
        findViewById<ImageButton>(R.id.btn_next).onClick(1_000L) {
            if (findViewById<RadioButton>(R.id.rb_day).isChecked) {
                // A day past the month end rolls forward the same way, e.g. 31 January plus one
                // becomes 1 February; onHideNext hides this button once today is reached.
                selectedData.set(Calendar.DAY_OF_MONTH, selectedData.get(Calendar.DAY_OF_MONTH) + 1)
            } else {
                // Forward month steps clamp the day too, e.g. 31 January becomes the last day of
                // February.
                selectedData.add(Calendar.MONTH, 1)
            }
            getHistoryData()
        }
        //返回今日
        findViewById<TextView>(R.id.tv_today).onClick(1_000L) {
            // The date is reset first, so the group listener, which fires when the mode changes,
            // also queries today. It is queried again below.
            selectedData.time = Date()
            findViewById<RadioButton>(R.id.rb_day).isChecked = true
            getHistoryData()
        }
    }

    //每次页面更新的时候要请求月/日接口
    override fun onResume() {
        super.onResume()
        // Querying here loads the chart on first display and again after returning from another
        // screen, always for the date currently held in selectedData.
        getHistoryData()
    }

    //获取数据并显示Loading
    private fun getHistoryData() {
        // The loading view is dismissed one second after each result callback, successful or not,
        // so a failed query leaves the previous chart on screen.
        showLoading()
        LogUtils.e(
            "getHistoryData",
            "${selectedData.get(Calendar.YEAR)}/${selectedData.get(Calendar.MONTH) + 1}/${
                selectedData.get(
                    Calendar.DAY_OF_MONTH
                )
            }"
        )
        //判断“->”是否需要隐藏
        onHideNext(selectedData)
        //判断是日/月
        if (findViewById<RadioButton>(R.id.rb_day).isChecked) {
            //日期控制器探出日期选择
            findViewById<DatePickerView>(R.id.wv_date_picker).showDayItem()
            //获取日数据
            //KCGL-0101 设备的 PM25 属性按多属性查询
            if (mModel.equalDeviceName.startsWith("KCGL-0101") && mModel.equalDeviceAttrKey == "PM25") {
                // Calendar.MONTH is zero-based, hence the + 1, and no part is zero-padded: the
                // fifth day of March is sent as "Y/3/5". The multi-attribute request also passes
                // the "AVG" aggregate and returns a list with one entry per attribute.
                mModel.dayQueryMultiAttr(
                    "${selectedData.get(Calendar.YEAR)}/${selectedData.get(Calendar.MONTH) + 1}/${
                        selectedData.get(
                            Calendar.DAY_OF_MONTH
                        )
                    }",
                    "AVG"
                )
                    .observe(this) {
                        // A status other than SUCCESS, or null data, is simply skipped; the
                        // delayed dismiss below still runs for each emission.
                        if (it?.status == Status.SUCCESS && it.data != null) {
                            LogUtils.e("dayQuery", GsonUtils.toJson(it.data!!))
                            setHistoryPm25Data(it.data!!)
                        }
                        // Handler() binds to the current thread's looper; the one-second delay
                        // keeps the loading view up for that long after each result.
                        Handler().postDelayed({
                            //延迟1s消失
                            dismissLoading()
                        }, 1_000)
                    }
            } else {
                // All other devices and attributes use the single-attribute query, whose
                // SensorHistoryBean feeds setHistoryData.
                mModel.dayQuery(
                    "${selectedData.get(Calendar.YEAR)}/${selectedData.get(Calendar.MONTH) + 1}/${
                        selectedData.get(
                            Calendar.DAY_OF_MONTH
                        )
                    }"
                )
                    .observe(this) {
                        if (it?.status == Status.SUCCESS && it.data != null) {
                            LogUtils.e("dayQuery", GsonUtils.toJson(it.data!!))
                            setHistoryData(it.data!!)
                        }
                        Handler().postDelayed({
                            //延迟1s消失
                            dismissLoading()
                        }, 1_000)
                    }
            }

        } else if (findViewById<RadioButton>(R.id.rb_month).isChecked) {
            //日期控制器收起日期选择
            findViewById<DatePickerView>(R.id.wv_date_picker).hideDayItem()
            //获取月数据
            //KCGL-0101 设备的 PM25 属性按多属性查询
            if (mModel.equalDeviceName.startsWith("KCGL-0101") && mModel.equalDeviceAttrKey == "PM25") {
                // Month requests carry only year and month, e.g. "Y/3", which is why both chart
                // methods set the picker day only when queryTime has a third part.
                mModel.monthQueryMultiAttr(
                    "${selectedData.get(Calendar.YEAR)}/${selectedData.get(Calendar.MONTH) + 1}",
                    "AVG"
                )
                    .observe(this) {
                        if (it?.status == Status.SUCCESS && it.data != null) {
                            LogUtils.e("monthQuery", GsonUtils.toJson(it.data!!))
                            setHistoryPm25Data(it.data!!)
                        }
                        Handler().postDelayed({
                            //延迟1s消失
                            dismissLoading()
                        }, 1_000)
                    }
            } else {
                mModel.monthQuery(
                    "${selectedData.get(Calendar.YEAR)}/${selectedData.get(Calendar.MONTH) + 1}"
                )
                    .observe(this) {
                        if (it?.status == Status.SUCCESS && it.data != null) {
                            LogUtils.e("monthQuery", GsonUtils.toJson(it.data!!))
                            setHistoryData(it.data!!)
                        }
                        Handler().postDelayed({
                            //延迟1s消失
                            dismissLoading()
                        }, 1_000)
                    }
            }

        }
    }

    //判断“->”是否需要隐藏
    private fun onHideNext(selectedData: Calendar) {
        // Compares the real current date with selectedData field by field. In day mode, a later
        // current year, month or day keeps the forward button visible, and otherwise it is removed
        // with GONE. For example, with today the 10th and the 9th selected in the same month, 10 >
        // 9 keeps the button, while selecting the 10th hides it.
        val calendar = Calendar.getInstance()
        if (findViewById<RadioButton>(R.id.rb_day).isChecked) {
            if (calendar.get(Calendar.YEAR) > selectedData.get(Calendar.YEAR)) {
                findViewById<ImageButton>(R.id.btn_next).visibility = View.VISIBLE
            } else if (calendar.get(Calendar.MONTH) > selectedData.get(Calendar.MONTH)) {
                findViewById<ImageButton>(R.id.btn_next).visibility = View.VISIBLE
            } else if (calendar.get(Calendar.DAY_OF_MONTH) > selectedData.get(Calendar.DAY_OF_MONTH)
            ) {
                findViewById<ImageButton>(R.id.btn_next).visibility = View.VISIBLE
            } else {
                findViewById<ImageButton>(R.id.btn_next).visibility = View.GONE
            }
        } else if (findViewById<RadioButton>(R.id.rb_month).isChecked) {
            // Day of month is ignored here, so any date inside the current month hides the forward
            // button.
            if (calendar.get(Calendar.YEAR) > selectedData.get(Calendar.YEAR)) {
                findViewById<ImageButton>(R.id.btn_next).visibility = View.VISIBLE
            } else if (calendar.get(Calendar.MONTH) > selectedData.get(Calendar.MONTH)) {
                findViewById<ImageButton>(R.id.btn_next).visibility = View.VISIBLE
            } else {
                findViewById<ImageButton>(R.id.btn_next).visibility = View.GONE
            }
        }
    }

    /**
     * 历史数据图表初始化设置样式
     */
    private fun setHistoryStyle() {
        // 背景顏色
        findViewById<LineChart>(R.id.chart_sensor_history).setBackgroundColor(Color.TRANSPARENT)
        // 启用描述
        findViewById<LineChart>(R.id.chart_sensor_history).getDescription().isEnabled = true
        // 支持触摸手势
        findViewById<LineChart>(R.id.chart_sensor_history).setTouchEnabled(true)
        // 设置一个图表值选择监听器
        findViewById<LineChart>(R.id.chart_sensor_history).setOnChartValueSelectedListener(this)
        // 不绘制网格背景
        findViewById<LineChart>(R.id.chart_sensor_history).setDrawGridBackground(false)
        // 支持拖拽
        findViewById<LineChart>(R.id.chart_sensor_history).isDragEnabled = false
        // 支持缩放
        findViewById<LineChart>(R.id.chart_sensor_history).setScaleEnabled(false)
        // Dragging, scaling and pinch zoom are all off, so the x range set on each load is the
        // whole visible window.
        findViewById<LineChart>(R.id.chart_sensor_history).setPinchZoom(false)

        // These axis settings persist; each data load later changes only the formatter, the range
        // and the label count.
        val xAxis = findViewById<LineChart>(R.id.chart_sensor_history).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        // Overridden on every load by the forced 7 or 24 labels.
        xAxis.labelCount = 6
        xAxis.textSize = 12f
        xAxis.textColor = Color.parseColor("#C7C9D4")
        // Keeps the first and last x labels inside the chart instead of centring them on its
        // edges.
        xAxis.setAvoidFirstLastClipping(true)

        val leftAxis = findViewById<LineChart>(R.id.chart_sensor_history).getAxisLeft()
        //左侧Y轴标签文字大小
        leftAxis.textSize = 10f
        //左侧Y轴标签文字颜色
        leftAxis.textColor = Color.parseColor("#C7C9D4")

        //右侧轴
        val rightAxis = findViewById<LineChart>(R.id.chart_sensor_history).getAxisRight()
        // Only the left axis is drawn; its minimum is pinned to 0 on every load, and the fill
        // formatter uses it as the fill base.
        rightAxis.isEnabled = false


        // 隐藏图例
        findViewById<LineChart>(R.id.chart_sensor_history).getLegend().isEnabled = false

        // Shown until the first successful result assigns chart data.
        findViewById<LineChart>(R.id.chart_sensor_history).setNoDataText("暂无数据")

        // With an empty text the enabled description draws nothing.
        findViewById<LineChart>(R.id.chart_sensor_history).getDescription().text = ""

    }

    /**
     * 历史数据更新折线图数据
     */
    private fun setHistoryData(info: SensorHistoryBean) {
        //图表数据更新日期
        findViewById<TextView>(R.id.tv_chart_date).text = info.queryTime
        //图例
        findViewById<LineChart>(R.id.chart_sensor_history).getLegend().isEnabled = false
        //刷新坐标轴
        val xAxis = findViewById<LineChart>(R.id.chart_sensor_history).getXAxis()
        // Reattached on every load; the formatter picks day or month labels at draw time from the
        // radio buttons, not from this data.
        xAxis.valueFormatter = xAxisLabel
        findViewById<LineChart>(R.id.chart_sensor_history).getXAxis().axisMinimum = 0f

        // Anchors the y range and the fill, which is drawn down to axisLeft.axisMinimum, at 0.
        findViewById<LineChart>(R.id.chart_sensor_history).getAxisLeft().axisMinimum = 0f

        if (findViewById<RadioButton>(R.id.rb_month).isChecked) { //月绘制
            // The month length comes from selectedData. A 30-day month gives axisMaximum 29, and
            // the seven forced labels fall at 0, 4.83, 9.67, 14.5, 19.33, 24.17 and 29. After
            // toInt() + 1 in xAxisLabel, these read 1日, 5日, 10日, 15日, 20日, 25日 and 30日.
            findViewById<LineChart>(R.id.chart_sensor_history)
                .getXAxis().axisMaximum = FormatUtils.getMonthDays(selectedData.time)
                .toFloat() - 1f
            findViewById<LineChart>(R.id.chart_sensor_history)
                .getXAxis().setLabelCount(7, true) //强制显示7个
        }
        if (findViewById<RadioButton>(R.id.rb_day).isChecked) { //日绘制
            // Day mode fixes x to hours 0 to 23, so the 24 forced labels land on whole hours, and
            // xAxisLabel blanks all but seven of them.
            findViewById<LineChart>(R.id.chart_sensor_history).getXAxis().axisMaximum = 23f
            findViewById<LineChart>(R.id.chart_sensor_history).getXAxis()
                .setLabelCount(24, true) //强制显示24个
        }

        //设置标记点视图
        val marker = ChartMarker(
            this,
            R.layout.default_chart_marker_view,
            findViewById<TextView>(R.id.tv_unit).text,
            deviceAttrKey,
            if (findViewById<RadioButton>(R.id.rb_day).isChecked) "时" else "日",
            findViewById<TextView>(R.id.tvTitle).text.toString()
        )
        // A new marker is built on each load with the current unit text, attribute key, 时 or 日
        // suffix and title, so a mode switch shows in the marker after the next result.
        marker.setChartView(findViewById<LineChart>(R.id.chart_sensor_history))// For bounds control
        findViewById<LineChart>(R.id.chart_sensor_history).marker = marker

        //日期选择器同步当前日期
        val date = info.queryTime.split("/")
        // The picker follows the date returned by the server, split on "/"; the first two parts
        // must parse as integers or toInt() throws.
        findViewById<DatePickerView>(R.id.wv_date_picker).selectedYear = date[0].toInt()
        findViewById<DatePickerView>(R.id.wv_date_picker).selectedMonth = date[1].toInt()
        if (date.size >= 3) {
            findViewById<DatePickerView>(R.id.wv_date_picker).selectedDay = date[2].toInt()
        }

        //update data
        val values = ArrayList<Entry>()

        // Each value is plotted at its list index, so avgValue[i] sits at x = i: hour i in day
        // mode, day i + 1 in month mode.
        for (i in 0 until info.avgValue.size) {
            //RainDetect 只区分有雨/无雨
            if (deviceAttrKey == "RainDetect") {
                // For RainDetect any positive reading becomes 1 and zero or below becomes 0, e.g.
                // readings 0, 3 and 0.5 plot as 0, 1 and 1.
                var value = 0f
                //非0是有雨
                if (info.avgValue[i] > 0) {
                    value = 1f
                } else {
                    value = 0f
                }
                values.add(Entry(i.toFloat(), value))
            } else {
                val value = (info.avgValue[i]).toFloat()
                values.add(Entry(i.toFloat(), value))
            }
        }
        val set1: LineDataSet
        // Styling is applied only when the chart has no data yet. Later loads reuse whatever
        // dataset sits at index 0 and replace its values in place, so that dataset's existing
        // styling stays.
        if (findViewById<LineChart>(R.id.chart_sensor_history).data != null &&
            findViewById<LineChart>(R.id.chart_sensor_history).data.dataSetCount > 0
        ) {
            // Both chart methods only ever build LineDataSet instances, so this cast matches the
            // data they set.
            set1 = findViewById<LineChart>(R.id.chart_sensor_history)
                .data.getDataSetByIndex(0) as LineDataSet
            // All three notifications are needed: the set recomputes its min and max, the LineData
            // its totals, and the chart its axis ranges before redrawing.
            set1.values = values
            set1.notifyDataSetChanged()
            findViewById<LineChart>(R.id.chart_sensor_history).data.notifyDataChanged()
            findViewById<LineChart>(R.id.chart_sensor_history).notifyDataSetChanged()
        } else {
            // create a dataset and give it a type
            set1 = LineDataSet(values, "")
            set1.setDrawIcons(false)

            // lines and points color
            set1.color = Color.parseColor("#DFA95A")
            set1.setCircleColor(Color.parseColor("#DFA95A"))

            // line thickness and point size
            set1.lineWidth = 1f
            set1.circleRadius = 3f

            // draw points as solid circles
            set1.setDrawCircleHole(true)

            // customize legend entry
            set1.formLineWidth = 1f
            set1.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
            set1.formSize = 15f

            // text size of values
            set1.valueTextSize = 0f

            // set the filled area
            set1.setDrawFilled(true)
            // Fills down to the left axis minimum, 0 here, instead of the lowest plotted value.
            set1.fillFormatter =
                IFillFormatter { dataSet, dataProvider -> findViewById<LineChart>(R.id.chart_sensor_history).axisLeft.axisMinimum }

            // set color of filled area
            val drawable =
                ContextCompat.getDrawable(this, R.drawable.shape_chart_fill)
            set1.fillDrawable = drawable

            val dataSets: ArrayList<ILineDataSet> = ArrayList()
            dataSets.add(set1) // add the datasets

            // create a data object with the datasets
            val data = LineData(dataSets)

            // set data
            findViewById<LineChart>(R.id.chart_sensor_history).data = data
        }
        // Starting the animation also redraws the chart with the new data.
        findViewById<LineChart>(R.id.chart_sensor_history).animateY(500)
    }

    /**
     * PM25多条线数据显示，按照设备属性Key传递过来的数据，来判断绘制的条颜色
     */
    private fun setHistoryPm25Data(info: SensorHistoryPm25Bean) {
        //图表数据更新日期
        findViewById<TextView>(R.id.tv_chart_date).text = info[0].queryTime
        //图例
        findViewById<LineChart>(R.id.chart_sensor_history).getLegend().isEnabled = true
        //刷新坐标轴
        val xAxis = findViewById<LineChart>(R.id.chart_sensor_history).getXAxis()
        // Unlike the single-line chart, the legend is on here so the PM2.5, PM10 and PM1.0 labels
        // tell the lines apart; the axis setup below matches setHistoryData.
        xAxis.valueFormatter = xAxisLabel
        findViewById<LineChart>(R.id.chart_sensor_history).getXAxis().axisMinimum = 0f

        findViewById<LineChart>(R.id.chart_sensor_history).getAxisLeft().axisMinimum = 0f

        if (findViewById<RadioButton>(R.id.rb_month).isChecked) { //月绘制
            findViewById<LineChart>(R.id.chart_sensor_history)
                .getXAxis().axisMaximum = FormatUtils.getMonthDays(selectedData.time)
                .toFloat() - 1f
            findViewById<LineChart>(R.id.chart_sensor_history)
                .getXAxis().setLabelCount(7, true) //强制显示7个
        }
        if (findViewById<RadioButton>(R.id.rb_day).isChecked) { //日绘制
            findViewById<LineChart>(R.id.chart_sensor_history).getXAxis().axisMaximum = 23f
            findViewById<LineChart>(R.id.chart_sensor_history).getXAxis()
                .setLabelCount(24, true) //强制显示24个
        }

        //设置标记点视图
        val marker = ChartMarker(
            this,
            R.layout.default_chart_marker_view,
            findViewById<TextView>(R.id.tv_unit).text,
            deviceAttrKey,
            if (findViewById<RadioButton>(R.id.rb_day).isChecked) "时" else "日",
            findViewById<TextView>(R.id.tvTitle).text.toString()
        )
        marker.setChartView(findViewById<LineChart>(R.id.chart_sensor_history))// For bounds control
        findViewById<LineChart>(R.id.chart_sensor_history).marker = marker
        //日期选择器同步当前日期
        val date = info[0].queryTime!!.split("/")
        // Only the first entry's queryTime sets the picker and the date text; the other entries'
        // times are not read.
        findViewById<DatePickerView>(R.id.wv_date_picker).selectedYear = date[0].toInt()
        findViewById<DatePickerView>(R.id.wv_date_picker).selectedMonth = date[1].toInt()
        if (date.size >= 3) {
            findViewById<DatePickerView>(R.id.wv_date_picker).selectedDay = date[2].toInt()
        }

        //update data
        val dataSets = arrayListOf<LineDataSet>()
        // Each response entry becomes its own dataset, rebuilt on every call with x as the list
        // index; no dataset is reused and no RainDetect mapping applies here.
        for (index in 0 until info.size) {
            val values = ArrayList<Entry>()
            for (i in 0 until info[index].avgValue!!.size) {
                val value = (info[index]?.avgValue?.get(i))!!.toFloat()
                values.add(Entry(i.toFloat(), value))
            }
            // create a dataset and give it a type
            val set = LineDataSet(values, "")
            set.setDrawIcons(false)

            // 设置单条线 我们可以根据不同的标签个字符串判断做不同的对应的处理
            when (info[index].attrKey) {
                "PM25" -> {
                    // Only attrKey values PM25, PM10 and PM1d0 get a label and colour; any other
                    // key keeps the defaults LineDataSet was created with and an empty label.
                    set.setLabel("PM2.5")
                    set.color = Color.parseColor("#1A68D8")
                    set.setCircleColor(Color.parseColor("#1A68D8"))
                }
                "PM10" -> {
                    set.setLabel("PM10")
                    set.color = Color.parseColor("#4EA8E7")
                    set.setCircleColor(Color.parseColor("#4EA8E7"))
                }
                "PM1d0" -> {
                    set.setLabel("PM1.0")
                    set.color = Color.parseColor("#53BDCB")
                    set.setCircleColor(Color.parseColor("#53BDCB"))
                }
            }

            // line thickness and point size
            set.lineWidth = 1f
            set.circleRadius = 3f

            // draw points as solid circles
            set.setDrawCircleHole(true)

            // customize legend entry
            set.formLineWidth = 1f
            set.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
            set.formSize = 15f

            // text size of values
            set.valueTextSize = 0f

            // set the filled area
            set.setDrawFilled(false)
            // Filling is turned off for these lines, so this formatter has no visible effect
            // unless filling is enabled.
            set.fillFormatter =
                IFillFormatter { dataSet, dataProvider -> findViewById<LineChart>(R.id.chart_sensor_history).axisLeft.axisMinimum }

            dataSets.add(set)
        }
        // create a data object with the datasets
        val data = LineData(dataSets as List<ILineDataSet>?)

        // set data
        findViewById<LineChart>(R.id.chart_sensor_history).data = data
        // The new LineData replaces whatever setHistoryData built, so the next single-attribute
        // load reuses this data's first dataset and its styling.
        findViewById<LineChart>(R.id.chart_sensor_history).animateY(500)
    }

    /**
     * Selection needs no handling here; the marker attached to the chart draws the highlighted
     * value.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {

    }

    override fun onNothingSelected() {

    }

    companion object {
        /**
         * Lets Java callers use SensorHistoryActivity.start(...) without going through Companion.
         */
        @JvmStatic
        fun start(
            context: Context,
            productKey: String,
            deviceAttrName: String,
            deviceName: String,
            deviceAttrKey: String,
            value: String,
            unit: String,
            level: String
        ) {
            // The seven extras written here are the keys initData and initView read. Value and
            // level become header text only, unit is shown and passed to the marker, and an empty
            // deviceName or deviceAttrKey makes the activity close itself.
            context.startActivity(
                Intent(context, SensorHistoryActivity::class.java)
                    .putExtra("productKey", productKey)
                    .putExtra("deviceAttrName", deviceAttrName)
                    .putExtra("deviceName", deviceName)
                    .putExtra("deviceAttrKey", deviceAttrKey)
                    .putExtra("value", value)
                    .putExtra("unit", unit)
                    .putExtra("level", level)
            )
        }
    }
}
