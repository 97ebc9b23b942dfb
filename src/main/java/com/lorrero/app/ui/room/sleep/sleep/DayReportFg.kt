/*
 * Shows one day's sleep report from SleepSensorModel: the score, bed and rise times, a sleep
 * curve, a stage pie chart, four stage titles and a table. Every update goes through refreshData,
 * which runs on each resume, on actionData changes while resumed, and after the time dialog is
 * confirmed with a custom window. The "data" field of each response is parsed into SleepDayReport.
 * A null result goes to datanull for placeholders; otherwise refresh fills the stage widgets and
 * the curve is redrawn. Views are looked up through requireView on every update, so each path
 * needs a created view.
 */
package com.lorrero.app.ui.room.sleep.sleep

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.getDateFormat
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.getNumFormat
import cn.calterix.base.ext.getTimeFormat
import cn.calterix.base.ext.visible
import cn.calterix.base.widget.PieChartView
import cn.calterix.base.widget.SleepReportView
import cn.calterix.base.widget.TableView

import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.sleep.SleepSensorModel
import com.lorrero.app.ui.room.sleep.TimeDialog
import com.lorrero.app.ui.widget.TitleView

import org.json.JSONObject

/**
 * Holds the model and the dialog but caches no views; every widget is found again on each update.
 */
class DayReportFg : Fragment() {
    /**
     * Lazy, so the dialog is built on first use. requireContext needs an attached fragment, which
     * holds by onViewCreated, where setListener first touches it.
     */
    private val timeDialog by lazy { TimeDialog(requireContext()) }
    /**
     * Set in onCreateView and read by every refresh path. The default date argument of refreshData
     * reads this model's date, so the model and its date must be set before refreshData is called
     * without a date.
     */
    var sleepSensorModel: SleepSensorModel? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Obtained before the view exists, so onViewCreated can attach observers to it.
        sleepSensorModel = Vm(SleepSensorModel::class.java)

        return inflater.inflate(R.layout.fg_day_report, null)
    }

    /**
     * Wires the refresh triggers other than onResume: the time-area click, the dialog confirm and
     * the actionData observer.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the time area opens the dialog preset with the model date shifted by -1 through
        // calculateUsDay and with the bed and rise times currently shown.
        requireView().findViewById<ConstraintLayout>(R.id.clTime)
            .setOnClickListener {
                sleepSensorModel?.let {
                    val preTime = timeDialog.calculateUsDay(sleepSensorModel!!.date, -1)


                    // runCatching discards any exception from presetting or showing; if
                    // setSelectTime throws, show is never reached and the dialog stays closed.
                    runCatching {
                        timeDialog.setSelectTime(
                            preTime,
                            requireView().findViewById<TextView>(R.id.tv_sleep_time).text.toString(),
                            requireView().findViewById<TextView>(R.id.tv_up_time).text.toString()
                        )
                        timeDialog.show()
                    }
                }

            }
        // Confirm reloads the model date with the chosen start and end times. Later refreshes from
        // resume or actionData use the defaults again, with empty times.
        timeDialog.setListener(object : TimeDialog.OnConfirmClickListener {
            override fun onConfirm(startTime: String, endTime: String) {
                refreshData(startTime = startTime, endTime = endTime)
            }


        })
        // The safe call skips this wiring when the model is null.
        sleepSensorModel?.actionData?.observe(viewLifecycleOwner) {
            // Emissions that arrive while the fragment is not resumed are dropped. onResume calls
            // refreshData anyway, so changes made while paused still appear on return.
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {

                refreshData()
            }


        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first display.
        refreshData()
    }

    /**
     * Requests "day" statistics for date and the optional window, then renders the response. Each
     * call observes a new LiveData with viewLifecycleOwner, so that observer is removed when the
     * view is destroyed. If getSleepStaticsInfor returns null, nothing is updated.
     */
    fun refreshData(
        date: String = sleepSensorModel!!.date!!,
        startTime: String = "",
        endTime: String = ""
    ) {
        sleepSensorModel?.let {
            sleepSensorModel!!.getSleepStaticsInfor("day", date, startTime, endTime)
                ?.observe(viewLifecycleOwner) {

                    // A null emission leaves the screen as it was.
                    if (it != null) {
                        // Only the "data" member is converted; a null result takes the placeholder
                        // path below.
                        var data = GsonUtils.fromJson<SleepDayReport>(
                            JSONObject(it).optString("data"), SleepDayReport::class.java
                        )
                        if (data == null) {
                            datanull(date)

                            // The placeholders keep these views in step with the clTime click,
                            // which reads the texts back into the dialog.
                            requireView().findViewById<TextView>(R.id.tv_sleep_time).text = "--"
                            requireView().findViewById<TextView>(R.id.tv_up_time).text = "--"
                            requireView().findViewById<TextView>(R.id.tv_socre).text = "--"
                            requireView().findViewById<TextView>(R.id.scoreType).text = ""

                            // With no data, the curve is drawn over a fixed 16:00 to 15:59 span
                            // with empty lists.
                            requireView().findViewById<SleepReportView>(R.id.sleepReport).setTime(
                                date,
                                "16:00",
                                "15:59",
                                ArrayList<Int>(),
                                ArrayList<Int>()
                            )
                            // return@observe leaves only this callback; refreshData itself
                            // returned long before.
                            return@observe
                        }
                        // Hour and minute each pass through getNumFormat and are joined with a
                        // colon; the same strings feed the curve below.
                        requireView().findViewById<TextView>(R.id.tv_sleep_time).text =
                            data.Onbed_Hour_from.getNumFormat() + ":" + data.Onbed_Minute_from.getNumFormat()
                        requireView().findViewById<TextView>(R.id.tv_up_time).text =
                            data.Offbed_Hour_to.getNumFormat() + ":" + data.Offbed_Minute_to.getNumFormat()
                        //分数
                        requireView().findViewById<TextView>(R.id.tv_socre).text =
                            data.Score.toString()

                        //分数状态 1良好,2一般,3较差,4比较差
                        when (data.scoreType) {
                            // A scoreType outside 1 to 4 matches no branch, so the label and both
                            // colors keep whatever the previous response set. Each case paints the
                            // score and the label the same color.
                            1 -> {
                                requireView().findViewById<TextView>(R.id.tv_socre)
                                    .setTextColor(Color.parseColor("#6dcf69"))
                                requireView().findViewById<TextView>(R.id.scoreType)
                                    .setTextColor(Color.parseColor("#6dcf69"))
                                requireView().findViewById<TextView>(R.id.scoreType).text = "良好"
                            }

                            2 -> {
                                requireView().findViewById<TextView>(R.id.tv_socre)
                                    .setTextColor(Color.parseColor("#5695fe"))
                                requireView().findViewById<TextView>(R.id.scoreType)
                                    .setTextColor(Color.parseColor("#5695fe"))
                                requireView().findViewById<TextView>(R.id.scoreType).text = "一般"
                            }

                            3 -> {
                                requireView().findViewById<TextView>(R.id.tv_socre)
                                    .setTextColor(Color.parseColor("#ffffff"))
                                requireView().findViewById<TextView>(R.id.scoreType)
                                    .setTextColor(Color.parseColor("#ffffff"))
                                requireView().findViewById<TextView>(R.id.scoreType).text = "较差"
                            }

                            4 -> {
                                requireView().findViewById<TextView>(R.id.tv_socre)
                                    .setTextColor(Color.parseColor("#ff4444"))
                                requireView().findViewById<TextView>(R.id.scoreType)
                                    .setTextColor(Color.parseColor("#ff4444"))
                                requireView().findViewById<TextView>(R.id.scoreType).text = "比较差"
                            }
                        }

                        // Fills the pie, titles and table before the curve is updated.
                        refresh(data)

                        //睡眠时间
                        //睡眠曲线
                        requireView().findViewById<SleepReportView>(R.id.sleepReport).setTime(
                            date,
                            data.Onbed_Hour_from.getNumFormat() + ":" + data.Onbed_Minute_from.getNumFormat(),
                            data.Offbed_Hour_to.getNumFormat() + ":" + data.Offbed_Minute_to.getNumFormat(),
                            data.sleepSV,
                            data.bedSysbolV
                        )
                    }

                }
        }


    }

    /**
     * Placeholder state for a missing report: the pie shows "--" for every index with defStatus
     * on, the four titles read "--" with their text and icon hidden, and the table gets four "--"
     * rows. The pie arrays are left as they were.
     */
    fun datanull(date: String) {
        requireView().findViewById<PieChartView>(R.id.piechatview).valueFormat = { "--" }
        requireView().findViewById<PieChartView>(R.id.piechatview).defStatus = true
        // postInvalidate schedules a redraw so the new format and status appear.
        requireView().findViewById<PieChartView>(R.id.piechatview).postInvalidate()
        requireView().findViewById<TitleView>(R.id.titleview1).let {

            it.findViewById<TextView>(R.id.tv_title).text = "有效睡眠：--"
            it.findViewById<TextView>(R.id.tv_text).gone
            it.findViewById<ImageView>(R.id.iv_icon).gone


        }
        requireView().findViewById<TitleView>(R.id.titleview4).let {

            it.findViewById<TextView>(R.id.tv_title).text = "浅睡比例：--"
            it.findViewById<TextView>(R.id.tv_text).gone
            it.findViewById<ImageView>(R.id.iv_icon).gone


        }
        requireView().findViewById<TitleView>(R.id.titleview3).let {

            it.findViewById<TextView>(R.id.tv_title).text = "中睡比例：--"
            it.findViewById<TextView>(R.id.tv_text).gone
            it.findViewById<ImageView>(R.id.iv_icon).gone


        }
        requireView().findViewById<TitleView>(R.id.titleview2).let {

            it.findViewById<TextView>(R.id.tv_title).text = "深睡比例：--"
            it.findViewById<TextView>(R.id.tv_text).gone
            it.findViewById<ImageView>(R.id.iv_icon).gone


        }
        // Four single-cell rows, matching the four rows that refresh writes.
        requireView().findViewById<TableView>(R.id.sleep2)
            .setTextArrays(
                arrayOf(
                    arrayOf("--"),
                    arrayOf("--"),
                    arrayOf("--"),
                    arrayOf("--"),
                )
            )

    }

    /**
     * Renders the stage durations from data. The total counts light, median and deep time only;
     * Efficiency goes straight to the table. Worked example used below: Light 120, Median 180 and
     * Deep 100 give a total of 400.
     */
    fun refresh(data: SleepDayReport) {
        val nAllTime = data.Deep_time + data.Light_time + data.Median_time
        // Indexes 0, 1 and 2 map to light, median and deep, the same order as the arrays set
        // below; changing one order without the other mislabels slices.
        requireView().findViewById<PieChartView>(R.id.piechatview).valueFormat = { index ->
            when (index) {
                0 -> data.Light_time.getTimeFormat()
                1 -> data.Median_time.getTimeFormat()
                2 -> data.Deep_time.getTimeFormat()
                else -> ""
            }
        }

        requireView().findViewById<PieChartView>(R.id.piechatview).defStatus = false
        requireView().findViewById<PieChartView>(R.id.piechatview).postInvalidate()
        val nRatio1 = data.Light_time
        val nRatio2 = data.Median_time
        val nRatio3 = data.Deep_time
        val wakeRatio = data.Efficiency
        // Written before the total check, so the table shows these values even when the total is
        // zero. The first three rows come from getDateFormat; the last is Efficiency followed by a
        // percent sign.
        requireView().findViewById<TableView>(R.id.sleep2)
            .setTextArrays(
                arrayOf(
                    nRatio1.getDateFormat(),
                    nRatio2.getDateFormat(),
                    nRatio3.getDateFormat(),
                    arrayOf("" + wakeRatio + "%"),

                    )
            )
        // A total of zero or less would make the ratios divide by zero, so the else branch shows
        // placeholders instead.
        if (nAllTime > 0) {
            // In the example, 120/400, 180/400 and 100/400 give 0.3, 0.45 and 0.25.
            val lightPer = nRatio1.toFloat() / nAllTime.toFloat()//浅睡眠
            val midlePer = nRatio2.toFloat() / nAllTime.toFloat()//中睡
            val deepPer = nRatio3.toFloat() / nAllTime.toFloat()//深睡
            requireView().findViewById<PieChartView>(R.id.piechatview).valueFormat = { index ->
                when (index) {
                    0 -> data.Light_time.getTimeFormat()
                    1 -> data.Median_time.getTimeFormat()
                    2 -> data.Deep_time.getTimeFormat()
                    else -> ""
                }
            }

            // Fractions go in light, median, deep order and sum to 1; this is the only place the
            // arrays change.
            requireView().findViewById<PieChartView>(R.id.piechatview)
                .arrays =
                    arrayOf(
                        lightPer.toFloat(), midlePer.toFloat(), deepPer.toFloat()
                    )
            requireView().findViewById<PieChartView>(R.id.piechatview).postInvalidate()
            // A total above 600 shows 偏高 with the rise icon, and a total below 360 shows 偏低 with
            // the low icon. Anything else shows 正常 with the icon hidden. Both bounds are
            // exclusive, so 360 and 600 count as 正常, and so does the example's 400.
            requireView().findViewById<TitleView>(R.id.titleview1).let {

                it.findViewById<TextView>(R.id.tv_title).text =
                    "有效睡眠：" + nAllTime.getTimeFormat()
                // Inside apply, it still refers to the TitleView from let, so it.findViewById for
                // tv_text is the receiver itself. Each branch sets the icon and the color before
                // yielding the string assigned to text.
                it.findViewById<TextView>(R.id.tv_text).apply {
                    visible
                    text = if (nAllTime > 10 * 60) {
                        it.findViewById<ImageView>(R.id.iv_icon)
                            .setBackgroundResource(R.drawable.ic_icon_rise)
                        it.findViewById<ImageView>(R.id.iv_icon).visible
                        it.findViewById<TextView>(R.id.tv_text)
                            .setTextColor(Color.parseColor("#FFD19C4D"))

                        "偏高"
                    } else if (nAllTime < 6 * 60) {
                        it.findViewById<ImageView>(R.id.iv_icon)
                            .setBackgroundResource(R.drawable.ic_icon_low)
                        it.findViewById<ImageView>(R.id.iv_icon).visible
                        it.findViewById<TextView>(R.id.tv_text)
                            .setTextColor(Color.parseColor("#FFD19C4D"))

                        "偏低"
                    } else {
                        it.findViewById<ImageView>(R.id.iv_icon).gone
                        it.findViewById<TextView>(R.id.tv_text)
                            .setTextColor(Color.parseColor("#FF1D202F"))

                        "正常"
                    }
                }
            }

            requireView().findViewById<TitleView>(R.id.titleview4).let {
                // Each percentage is rounded on its own, so the three may not add up to 100: equal
                // thirds show 33 each, 99 in all.
                it.findViewById<TextView>(R.id.tv_title).text =
                    "浅睡比例：" + Math.round(lightPer * 100) + "%"

                it.findViewById<TextView>(R.id.tv_text).apply {
                    visible
                    // Light is high only above 0.3 and low only below 0.1, so the example's exact
                    // 0.3 reads 正常.
                    text = if (lightPer > 0.3f) {
                        it.findViewById<ImageView>(R.id.iv_icon)
                            .setBackgroundResource(R.drawable.ic_icon_rise)
                        it.findViewById<ImageView>(R.id.iv_icon).visible
                        it.findViewById<TextView>(R.id.tv_text)
                            .setTextColor(Color.parseColor("#FFD19C4D"))

                        "偏高"
                    } else if (lightPer < 0.1f) {
                        it.findViewById<ImageView>(R.id.iv_icon)
                            .setBackgroundResource(R.drawable.ic_icon_low)
                        it.findViewById<ImageView>(R.id.iv_icon).visible
                        it.findViewById<TextView>(R.id.tv_text)
                            .setTextColor(Color.parseColor("#FFD19C4D"))

                        "偏低"
                    } else {
                        it.findViewById<ImageView>(R.id.iv_icon).gone
                        it.findViewById<TextView>(R.id.tv_text)
                            .setTextColor(Color.parseColor("#FF1D202F"))

                        "正常"
                    }
                }
            }

            requireView().findViewById<TitleView>(R.id.titleview3).let {
                it.findViewById<TextView>(R.id.tv_title).text =
                    "中睡比例：" + Math.round(midlePer * 100) + "%"
                it.findViewById<TextView>(R.id.tv_text).apply {
                    visible
                    // Median has no low case. It is high at 0.75 or above, inclusive, so the
                    // example's 0.45 is 正常.
                    text = if (midlePer >= 0.750f) {
                        it.findViewById<ImageView>(R.id.iv_icon)
                            .setBackgroundResource(R.drawable.ic_icon_rise)
                        it.findViewById<ImageView>(R.id.iv_icon).visible
                        it.findViewById<TextView>(R.id.tv_text)
                            .setTextColor(Color.parseColor("#FFD19C4D"))
                        "偏高"
                    } else {
                        it.findViewById<ImageView>(R.id.iv_icon).gone
                        it.findViewById<TextView>(R.id.tv_text)
                            .setTextColor(Color.parseColor("#FF1D202F"))
                        "正常"
                    }
                }
            }

            requireView().findViewById<TitleView>(R.id.titleview2).let {
                it.findViewById<TextView>(R.id.tv_title).text =
                    "深睡比例：" + Math.round(deepPer * 100) + "%"
                it.findViewById<TextView>(R.id.tv_text).apply {
                    visible
                    // Deep is high above 0.45 and low below 0.08; the example's 0.25 is 正常.
                    text = if (deepPer > 0.45f) {
                        it.findViewById<ImageView>(R.id.iv_icon)
                            .setBackgroundResource(R.drawable.ic_icon_rise)
                        it.findViewById<ImageView>(R.id.iv_icon).visible
                        it.findViewById<TextView>(R.id.tv_text)
                            .setTextColor(Color.parseColor("#FFD19C4D"))

                        "偏高"
                    } else if (deepPer < 0.08f) {
                        it.findViewById<ImageView>(R.id.iv_icon)
                            .setBackgroundResource(R.drawable.ic_icon_low)
                        it.findViewById<ImageView>(R.id.iv_icon).visible
                        it.findViewById<TextView>(R.id.tv_text)
                            .setTextColor(Color.parseColor("#FFD19C4D"))

                        "偏低"
                    } else {
                        it.findViewById<ImageView>(R.id.iv_icon).gone
                        it.findViewById<TextView>(R.id.tv_text)
                            .setTextColor(Color.parseColor("#FF1D202F"))

                        "正常"
                    }
                }
            }

        } else {
            // With a zero total, the titles return to "--" with their text and icon hidden, and
            // the pie goes back to placeholder mode. This mirrors datanull, except that the table
            // keeps the values written above.
            requireView().findViewById<TitleView>(R.id.titleview1).let {

                it.findViewById<TextView>(R.id.tv_title).text =
                    "有效睡眠：--"
                it.findViewById<TextView>(R.id.tv_text).apply {
                    gone
                    it.findViewById<ImageView>(R.id.iv_icon).gone


                }
            }

            requireView().findViewById<TitleView>(R.id.titleview4).let {
                it.findViewById<TextView>(R.id.tv_title).text =
                    "浅睡比例：--"

                it.findViewById<TextView>(R.id.tv_text).apply {
                    gone
                    it.findViewById<ImageView>(R.id.iv_icon).gone


                }
            }

            requireView().findViewById<TitleView>(R.id.titleview3).let {
                it.findViewById<TextView>(R.id.tv_title).text =
                    "中睡比例：--"

                it.findViewById<TextView>(R.id.tv_text).apply {
                    gone
                    it.findViewById<ImageView>(R.id.iv_icon).gone
                }
            }

            requireView().findViewById<TitleView>(R.id.titleview2).let {
                it.findViewById<TextView>(R.id.tv_title).text =
                    "深睡比例：--"

                it.findViewById<TextView>(R.id.tv_text).apply {
                    gone
                    it.findViewById<ImageView>(R.id.iv_icon).gone

                }
            }

            requireView().findViewById<PieChartView>(R.id.piechatview).valueFormat = { "--" }
            requireView().findViewById<PieChartView>(R.id.piechatview).defStatus = true
            requireView().findViewById<PieChartView>(R.id.piechatview).postInvalidate()
        }
    }
}
