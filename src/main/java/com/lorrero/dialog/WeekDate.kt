/*
 * Holds a year, month and week. toDateString joins them unpadded, and isOutDate compares them with
 * currentDate().
 */
package com.lorrero.dialog

data class WeekDate(val year: Int, val month: Int, val week: Int) {
    fun toDateString(): String {
        return "$year-$month-$week"
    }

    fun isOutDate(): Boolean {
        val currentDate = com.lorrero.dialog.currentDate()
        val yearCharts = currentDate.year - 3..currentDate.year
        // A year outside the current one and the three before it is out of date. So is a later
        // month or week within the current year.
        if (year !in yearCharts) return true
        if (year == currentDate.year && month > currentDate.month) return true
        if (year == currentDate.year && month == currentDate.month && week > currentDate.week) return true
        return year < currentDate.year - 3
    }
}
