/*
 * Shows a bottom-sheet picker for a year, a month and a week of the month, and provides helpers
 * that count weeks with Monday-first Calendar rules and step a WeekDate by week, month or year.
 * weekDialog fills three wheels from the given WeekDate and sizes the week wheel with maxWeeks.
 * Its listeners pull selections in the current year back to the current month and week taken from
 * currentDate. Months in WeekDate are 1-based while Calendar.MONTH is 0-based, so indexOfDate and
 * maxWeeks convert between them.
 */
package com.lorrero.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.zyyoona7.wheel.WheelView
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 年月周选择器
 */
fun weekDialog(
    context: Context, weekDate: WeekDate,
    isMonth: Boolean = true, isWeek: Boolean = true,
    block: (WeekDate) -> Unit
): MaterialDialog {
    // The custom layout must be attached before getCustomView is called below.
    val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
    // Colour 0 is transparent and the corner radius is 0.
    dialog.dialogBehavior.setBackgroundColor(dialog.view, 0, 0f)
    dialog.customView(
        R.layout.dialog_week_selector,
        scrollable = true, noVerticalPadding = true, horizontalPadding = false, dialogWrapContent = true
    )
    val customView = dialog.getCustomView()
    val wheelYear = customView.findViewById<WheelView<String>>(R.id.wheel_year)
    val wheelMonth = customView.findViewById<WheelView<String>>(R.id.wheel_month)
    val wheelWeek = customView.findViewById<WheelView<String>>(R.id.wheel_week)
    var tvCancel = customView.findViewById<TextView>(R.id.tv_cancel)
    var tvConfirm = customView.findViewById<TextView>(R.id.tv_confirm)
    // Hiding a wheel keeps its data, and the confirm handler still reads the hidden wheel's
    // position.
    if (!isMonth) {
        wheelMonth.visibility = View.GONE
    } else {
        wheelMonth.visibility = View.VISIBLE
    }
    if (!isWeek) {
        wheelWeek.visibility = View.GONE
    } else {
        wheelWeek.visibility = View.VISIBLE
    }

    // Today's year, 1-based month and week; it sets the year range and the upper limit the
    // listeners enforce.
    val current = currentDate()
    // For current year Y the list is Y-3, Y-2, Y-1 and Y; the loop adds before it tests, so the
    // list is never empty.
    val years =  ArrayList<Int>().apply {
        var start = current.year - 3
        val end = current.year
        while (true) {
            add(start++)
            if (start > end) break
        }
    }
    val months = ArrayList<Int>().apply {
        for (i in 1..12) {
            add(i)
        }
    }
    // The wheel starts sized for the incoming month, so positions 0..count-1 map to weeks
    // 1..count.
    val weeks = maxWeeks(weekDate.year, weekDate.month).let { count ->
        ArrayList<Int>().apply {
            for (i in 1..count) {
                add(i)
            }
        }
    }
    val indexYear = years.indexOf(weekDate.year)
    val indexMonth = months.indexOf(weekDate.month)
    val indexWeek = weeks.indexOf(weekDate.week)
    wheelYear.setData(years.map { "${it}年" })
    wheelMonth.setData(months.map { "${it}月" })
    wheelWeek.setData(weeks.map { "第${it}周" })
    // A WeekDate outside these lists, such as a year more than three back or a week past the
    // month's count, falls back to the first entry.
    wheelYear.selectedItemPosition = if (indexYear > -1) indexYear else 0
    wheelMonth.selectedItemPosition = if (indexMonth > -1) indexMonth else 0
    wheelWeek.selectedItemPosition = if (indexWeek > -1) indexWeek else 0
    // Year changed: in the current year, a month after the current one is moved back to the
    // current month. A week at or past the current week in the current month is moved to the
    // current week, whose index current.week - 1 is checked against the list size.
    wheelYear.itemSelectedListener {
        val itemYear = years[it]
        val itemMonth = months[wheelMonth.selectedItemPosition]
        val itemWeek = wheelWeek.selectedItemPosition + 1
        if (itemYear == current.year && itemMonth >= current.month) {
            if (itemMonth == current.month && itemWeek >= current.week) {
                val index = current.week - 1
                if (index < wheelWeek.data.size) {
                    wheelWeek.setSelectedItemPosition(index, true)
                }
            }
            if (itemMonth > current.month) {
                val indexM = months.indexOf(current.month)
                wheelMonth.setSelectedItemPosition(if (indexM > -1) indexM else 0, true)
                val index = current.week - 1
                if (index < wheelWeek.data.size) {
                    wheelWeek.setSelectedItemPosition(index, true)
                }
            }
        }
        // When the new year and month have a different week count, the wheel gets a fresh list
        // from getWeeks and moves to week 1, even if a week was clamped above.
        val count = maxWeeks(years[it], months[wheelMonth.selectedItemPosition])
        if (count != wheelWeek.data.size) {
            wheelWeek.setData(getWeeks(count))
            wheelWeek.setSelectedItemPosition(0, true)
        }
    }
    // Same rules as the year listener, with the month taken from the scroll position and the year
    // from the year wheel.
    wheelMonth.itemSelectedListener {
        val itemYear = years[wheelYear.selectedItemPosition]
        val itemMonth = months[it]
        val itemWeek = wheelWeek.selectedItemPosition + 1
        if (itemYear == current.year && itemMonth >= current.month) {
            if (itemMonth == current.month && itemWeek >= current.week) {
                val index = current.week - 1
                if (index < wheelWeek.data.size) {
                    wheelWeek.setSelectedItemPosition(index, true)
                }
            }
            if (itemMonth > current.month) {
                val indexM = months.indexOf(current.month)
                wheelMonth.setSelectedItemPosition(if (indexM > -1) indexM else 0, true)
                val index = current.week - 1
                if (index < wheelWeek.data.size) {
                    wheelWeek.setSelectedItemPosition(index, true)
                }
            }
        }
        val count = maxWeeks(years[wheelYear.selectedItemPosition], months[it])
        if (count != wheelWeek.data.size) {
            wheelWeek.setData(getWeeks(count))
            wheelWeek.setSelectedItemPosition(0, true)
        }
    }
    // Week changed: only a week after the current one in the current month is pulled back.
    wheelWeek.itemSelectedListener {
        val itemYear = years[wheelYear.selectedItemPosition]
        val itemMonth = months[wheelMonth.selectedItemPosition]
        val itemWeek = wheelWeek.selectedItemPosition + 1
        if (itemYear == current.year && itemMonth == current.month && itemWeek > current.week) {
            val index = current.week - 1
            if (index < wheelWeek.data.size) {
                wheelWeek.setSelectedItemPosition(index, true)
            }
        }
    }

    tvCancel.setOnClickListener {
        dialog.dismiss()
    }
    tvConfirm.setOnClickListener {
        // All three wheels are read, hidden or not, and block runs before the dialog closes.
        val itemYear = years[wheelYear.selectedItemPosition]
        val itemMonth = months[wheelMonth.selectedItemPosition]
        // 周列表可能已按所选月份重建，直接由位置得出周数
        val item = wheelWeek.selectedItemPosition + 1
        block(weekDate(itemYear, itemMonth, item))
        dialog.dismiss()
    }

    dialog.show()
    return dialog
}

/**
 * Labels follow the format of the first week list, so position + 1 is still the week number; a
 * count of zero or less gives an empty list.
 */
fun getWeeks(current: Int): ArrayList<String> {
    return ArrayList<String>().apply {
        var i = 1
        while (i <= current) {
            add("第${i++}周")
        }
    }
}

/**
 * 根据年、月、周创建 WeekDate
 */
fun weekDate(
    year: Int,
    month: Int,
    week: Int
): WeekDate {
    return WeekDate(year, month, week)
}

/**
 * 指定日期所在的年、月及月内第几周
 * @param date 指定日期
 */
fun indexOfDate(date: Date): WeekDate {
    val calendar = Calendar.getInstance()
    // WEEK_OF_MONTH counts Monday-started weeks; Calendar.MONTH is 0-based, hence the + 1 below.
    calendar.firstDayOfWeek = Calendar.MONDAY
    calendar.time = date
    return WeekDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.WEEK_OF_MONTH))
}

/**
 * 指定日期所在月的最大周数
 */
fun maxWeeks(date: Date): Int {
    val calendar = Calendar.getInstance()
    calendar.firstDayOfWeek = Calendar.MONDAY
    calendar.time = date
    // Day 1, plus one month, minus one day lands on the last day of the date's own month, whose
    // week of month is the month's week count.
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    calendar.add(Calendar.MONTH, 1)
    calendar.add(Calendar.DATE, -1)
    return calendar.get(Calendar.WEEK_OF_MONTH)
}

/**
 * 指定年月的最大周数
 */
fun maxWeeks(year: Int, month: Int): Int {
    val calendar = Calendar.getInstance()
    calendar.firstDayOfWeek = Calendar.MONDAY
    calendar.set(Calendar.YEAR, year)
    // Because month is 1-based, this selects the following month: month 2 selects March, and day 1
    // minus one day is the last day of February. Month 12 rolls over to January of the next year,
    // which gives December 31.
    calendar.set(Calendar.MONTH, month)
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    calendar.add(Calendar.DATE, -1)
    return calendar.get(Calendar.WEEK_OF_MONTH)
}

/**
 * 当前日期
 */
fun currentDate(): WeekDate = indexOfDate(Date())

/**
 * 下一周
 */
fun nextWeek(weekDate: WeekDate): WeekDate {
    // Past the month's last week the result is week 1 of the next month, with December wrapping to
    // January; for example, week 5 of a 5-week month becomes week 1.
    val count = maxWeeks(weekDate.year, weekDate.month)
    val newWeek = weekDate.week + 1
    if (newWeek > count) {
        var newMonth = weekDate.month + 1
        var newYear = weekDate.year
        if (newMonth > 12) {
            newMonth = 1
            newYear++
        }
        return WeekDate(newYear, newMonth, 1)
    }
    return WeekDate(weekDate.year, weekDate.month, newWeek)
}

/**
 * 上一周
 */
fun preWeek(weekDate: WeekDate): WeekDate {
    // Before week 1 the result is the last week of the previous month, counted by maxWeeks after
    // January wraps to December of the previous year.
    val newWeek = weekDate.week - 1
    if (newWeek < 1) {
        var newMonth = weekDate.month - 1
        var newYear = weekDate.year
        if (newMonth < 1) {
            newMonth = 12
            newYear--
        }
        val count = maxWeeks(newYear, newMonth)
        return WeekDate(newYear, newMonth, count)
    }
    return WeekDate(weekDate.year, weekDate.month, newWeek)
}

/**
 * 下一月
 */
fun nextMonth(weekDate: WeekDate): WeekDate {
    // The week number is copied unchanged; only month and year move, with December wrapping to
    // January.
    if (weekDate.month + 1 > 12) {
        return WeekDate(weekDate.year + 1, 1, weekDate.week)
    }
    return WeekDate(weekDate.year, weekDate.month + 1, weekDate.week)
}

/**
 * 上一月
 */
fun preMonth(weekDate: WeekDate): WeekDate {
    // January wraps to December of the previous year; the week number is kept as is.
    if (weekDate.month - 1 < 1) {
        return WeekDate(weekDate.year - 1, 12, weekDate.week)
    }
    return WeekDate(weekDate.year, weekDate.month - 1, weekDate.week)
}

/**
 * 下一年
 */
fun nextYear(weekDate: WeekDate): WeekDate = WeekDate(weekDate.year + 1, weekDate.month, weekDate.week)

/**
 * 上一年
 */
fun preYear(weekDate: WeekDate): WeekDate = WeekDate(weekDate.year - 1, weekDate.month, weekDate.week)

/**
 * 选择器滚动监听
 */
fun <T> WheelView<T>.itemSelectedListener(block: (Int) -> Unit) {
    // The lambda gets only the position, which the dialog maps back into its years, months or
    // weeks list.
    setOnItemSelectedListener(object : WheelView.OnItemSelectedListener<T> {
        override fun onItemSelected(wheelView: WheelView<T>, data: T, position: Int) {
            block(position)
        }
    })
}
