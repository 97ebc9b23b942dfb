/*
 * Shows a dialog for picking a start and an end time, each with a date label and cyclic hour and
 * minute wheels. setSelectTime sets both labels, all four wheels and an allowed window [minTime,
 * maxTime] in epoch minutes. When an hour wheel wraps past midnight, its listener moves the date
 * label a day forward or back. If the new moment falls outside the window, the listener puts back
 * the last accepted hour and date. Until setSelectTime runs, both bounds are 0, so every hour
 * change is rolled back. Confirm joins each label with its wheels into a "date hour:minute" string
 * and passes both to the listener.
 */
package com.lorrero.app.ui.room.sleep

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import cn.calterix.base.ext.getNumFormat
import cn.calterix.base.utils.FormatUtils
import com.blankj.utilcode.util.TimeUtils
import com.lorrero.app.R
import com.zyyoona7.wheel.WheelView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class TimeDialog(context: Context) : Dialog(context) {
    /**
     * Window bounds in minutes since the epoch: setSelectTime sets them to 16:00 on the day before
     * its date through 16:00 on that date.
     */
    var maxTime: Long = 0
    var minTime: Long = 0

    var start: String = SimpleDateFormat("HH:mm").format(Date())
    var end: String = SimpleDateFormat("HH:mm").format(Date())
    /**
     * Last accepted "yyyy-MM-dd" label of the start side (startDate) and end side (endDate), put
     * back when an hour is rejected; both start as today.
     */
    var startDate: String = SimpleDateFormat("yyyy-MM-dd").format(Date())
    var endDate: String = SimpleDateFormat("yyyy-MM-dd").format(Date())

    /**
     * Shared by both hour wheels: one entry per hour 0–23, formatted with getNumFormat and built
     * once on first use.
     */
    private val hourList: ArrayList<String> by lazy { ArrayList<String>().also { list ->for (i in 0 until 24) { list.add(i.getNumFormat()) } } }
    private val minuteList: ArrayList<String> by lazy { ArrayList<String>().also { list -> for (i in 0 until 60) { list.add(i.getNumFormat()) } }}

    /**
     * Hour-wheel positions last accepted on the start side (index) and end side (index1); a
     * rejected selection scrolls back to these.
     */
    var index: Int = 0
    var index1: Int = 0

    private var listener: OnConfirmClickListener? = null

    init {
        // Must run before every findViewById below, since they all look up views inside this
        // layout.
        setContentView(R.layout.popwindow_time)
        findViewById<WheelView<String>>(R.id.hours).setOnWheelChangedListener(object :
            WheelView.OnWheelChangedListener {
            override fun onWheelScrollStateChanged(state: Int) {}
            override fun onWheelScroll(scrollOffsetY: Int) {}
            override fun onWheelItemChanged(oldPosition: Int, newPosition: Int) {
                // On a cyclic wheel, a step between 23 and 0 passes midnight, so the start label
                // moves one day with it: 23 to 0 goes forward, 0 to 23 goes back.
                if (oldPosition == 23 && newPosition == 0) {
                    findViewById<TextView>(R.id.tv_start).text = calculateUsDay(findViewById<TextView>(R.id.tv_start).text.toString(), 1)
                } else if (oldPosition == 0 && newPosition == 23) {
                    findViewById<TextView>(R.id.tv_start).text = calculateUsDay(findViewById<TextView>(R.id.tv_start).text.toString(),-1)
                }
            }

            override fun onWheelSelected(position: Int) {
                // Candidate start in epoch minutes is the label's midnight plus hour*60 plus
                // minute; e.g. a label one day before the setSelectTime date with 20:00 gives that
                // date's midnight minus 240, inside a window starting at minus 480.
                val startTime =
                    getDayTime(findViewById<TextView>(R.id.tv_start).text.toString()) +
                        position * 60 + findViewById<WheelView<String>>(R.id.minutes).selectedItemPosition
                val endTime =
                    getDayTime(findViewById<TextView>(R.id.tv_end).text.toString()) +
                        findViewById<WheelView<String>>(R.id.hours1).selectedItemPosition * 60 +
                        findViewById<WheelView<String>>(R.id.minutes1).selectedItemPosition
                // Inside the window, the hour and label become the new fallback. Outside it, both
                // the wheel and the label return to their last accepted values, which also undoes
                // any date roll made by onWheelItemChanged.
                if (startTime <= maxTime && startTime >= minTime) {
                    index = position
                    startDate = findViewById<TextView>(R.id.tv_start).text.toString()
                } else {
                    findViewById<WheelView<String>>(R.id.hours).selectedItemPosition = index
                    findViewById<TextView>(R.id.tv_start).text = startDate
                }
            }
        })

        findViewById<WheelView<String>>(R.id.hours).data = hourList
        findViewById<WheelView<String>>(R.id.hours).isCyclic = true
        findViewById<WheelView<String>>(R.id.hours1).setOnWheelChangedListener(object : WheelView.OnWheelChangedListener {
                override fun onWheelScrollStateChanged(state: Int) {}
                override fun onWheelScroll(scrollOffsetY: Int) {}
                override fun onWheelItemChanged(oldPosition: Int, newPosition: Int) {
                    // Same midnight roll as on the start side, applied to the end label.
                    if (oldPosition == 23 && newPosition == 0) {
                        findViewById<TextView>(R.id.tv_end).text = calculateUsDay(findViewById<TextView>(R.id.tv_end).text.toString(),1)
                    } else if (oldPosition == 0 && newPosition == 23) {
                        findViewById<TextView>(R.id.tv_end).text = calculateUsDay(findViewById<TextView>(R.id.tv_end).text.toString(),-1)
                    }
                }
                override fun onWheelSelected(position: Int) {
                    val endTime = getDayTime(findViewById<TextView>(R.id.tv_end).text.toString()) +
                            position * 60 + findViewById<WheelView<String>>(R.id.minutes1).selectedItemPosition

                    val startTime =
                        getDayTime(findViewById<TextView>(R.id.tv_start).text.toString()) +
                                findViewById<WheelView<String>>(R.id.hours).selectedItemPosition * 60 +
                                findViewById<WheelView<String>>(R.id.minutes).selectedItemPosition
                    // Same accept-or-revert rule as on the start side, using index1 and endDate.
                    if (endTime <= maxTime && endTime >= minTime) {
                        index1 = position
                        endDate = findViewById<TextView>(R.id.tv_end).text.toString()
                    } else {
                        findViewById<WheelView<String>>(R.id.hours1).selectedItemPosition = index1
                        findViewById<TextView>(R.id.tv_end).text = endDate
                    }
                }
            })
        findViewById<WheelView<String>>(R.id.hours1).data = hourList
        findViewById<WheelView<String>>(R.id.hours1).isCyclic = true
        findViewById<WheelView<String>>(R.id.minutes).data = minuteList
        findViewById<WheelView<String>>(R.id.minutes).isCyclic = true
        findViewById<WheelView<String>>(R.id.minutes1).data = minuteList
        findViewById<WheelView<String>>(R.id.minutes1).isCyclic = true
        // Both labels show today's date until setSelectTime replaces them.
        findViewById<TextView>(R.id.tv_start).text = startDate
        findViewById<TextView>(R.id.tv_end).text = endDate
        findViewById<TextView>(R.id.tv_Confirm).setOnClickListener {

            // Each argument is the date label, a space, then the hour and minute positions
            // formatted with getNumFormat and joined by a colon; wheel positions equal their
            // values because the lists run from 0.
            listener?.onConfirm(
                findViewById<TextView>(R.id.tv_start).text.toString() + " " + findViewById<WheelView<String>>(R.id.hours).selectedItemPosition.getNumFormat() + ":" + findViewById<WheelView<String>>(R.id.minutes).selectedItemPosition.getNumFormat(),
                findViewById<TextView>(R.id.tv_end).text.toString() + " " + findViewById<WheelView<String>>(R.id.hours1).selectedItemPosition.getNumFormat()+ ":" + findViewById<WheelView<String>>(R.id.minutes1).selectedItemPosition.getNumFormat()
            )
            // The dialog closes even when no listener is set.
            dismiss()
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            this.dismiss()
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm" string into a Date through TimeUtils.
     */
    fun formatMinute(date: String): Date {
        return TimeUtils.string2Date(date, SimpleDateFormat("yyyy-MM-dd HH:mm"))
    }

    /**
     * date is the reference day as "yyyy-MM-dd"; start and end are "HH:mm" times, each turned into
     * minutes after midnight.
     */
    fun setSelectTime(date: String, start: String, end: String) {
        val sdf3 = SimpleDateFormat("HH:mm")
        // These locals are Date objects that shadow the String fields of the same names, so the
        // fields are written through this.
        val startDate = sdf3.parse(start)
        val endDate = sdf3.parse(end)
        val minute1 = startDate.hours * 60 + startDate.minutes
        val minute2 = endDate.hours * 60 + endDate.minutes
        // An end earlier than the start means the span crosses midnight, so the start belongs to
        // the previous day; e.g. 22:30 (1350) to 06:45 (405).
        if (minute2 < minute1) {
            this.endDate = date
            this.startDate = FormatUtils.calculateUsDay(date, -1)
        } else {
            // A span that does not cross midnight but starts at 16:00 or later is placed wholly on
            // the previous day; otherwise both ends fall on date.
            if (minute1 >= 16 * 60) {
                this.endDate = FormatUtils.calculateUsDay(date, -1)
                this.startDate = FormatUtils.calculateUsDay(date, -1)
            } else {
                this.startDate = date
                this.endDate = date
            }
        }

        // 960 minutes is 16 hours and 480 is 8, so the window runs from 16:00 the previous day to
        // 16:00 on date, matching the 16:00 split above.
        maxTime = getDayTime(date) + 960
        minTime = getDayTime(date) - 480

        findViewById<TextView>(R.id.tv_start).text = this.startDate
        findViewById<TextView>(R.id.tv_end).text = this.endDate
        findViewById<WheelView<String>>(R.id.hours).selectedItemPosition = startDate.hours
        findViewById<WheelView<String>>(R.id.minutes).selectedItemPosition = startDate.minutes
        // The fallback positions are read back from the wheels after those wheels are set, so a
        // later rejected pick returns to this starting selection.
        index = findViewById<WheelView<String>>(R.id.hours).selectedItemPosition
        findViewById<WheelView<String>>(R.id.hours1).selectedItemPosition = endDate.hours
        findViewById<WheelView<String>>(R.id.minutes1).selectedItemPosition = endDate.minutes
        index1 = findViewById<WheelView<String>>(R.id.hours1).selectedItemPosition
        findViewById<WheelView<String>>(R.id.hours).selectedItemPosition = startDate.hours
        findViewById<WheelView<String>>(R.id.minutes).selectedItemPosition = startDate.minutes
        index = findViewById<WheelView<String>>(R.id.hours).selectedItemPosition

    }

    /**
     * Shifts a "yyyy-MM-dd" date by days through Calendar, which carries over month and year ends;
     * e.g. the last day of a month plus 1 gives the first of the next.
     */
    fun calculateUsDay(date: String, days: Int): String {
        val calendar = Calendar.getInstance()
        calendar.time = TimeUtils.string2Date(date, SimpleDateFormat("yyyy-MM-dd"))
        calendar.add(Calendar.DATE, days)

        return SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
    }


    /**
     * Minutes since the epoch at midnight of the given date, in the default time zone.
     */
    fun getDayTime(date: String): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.parse(date).time / 1000 / 60
    }

    /**
     * Minutes since the epoch of a "yyyy-MM-dd HH:mm" moment, less one.
     */
    fun getTime(date: String): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return sdf.parse(date).time / 1000 / 60 - 1
    }

    // 对外的点击接口
    interface OnConfirmClickListener {
        fun onConfirm(startTime: String, endTime: String)
    }

    /**
     * Passing null removes the listener, so Confirm then only dismisses.
     */
    fun setListener(listener: OnConfirmClickListener?) {
        this.listener = listener
    }
}
