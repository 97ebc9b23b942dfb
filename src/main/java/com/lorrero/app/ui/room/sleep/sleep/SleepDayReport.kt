/*
 * Holds one day's sleep report: time and percentage per sleep stage, on-bed and off-bed clock
 * times, score, efficiency, and two integer series.
 */
package com.lorrero.app.ui.room.sleep.sleep

/**
 * Plain value holder with no validation, so any ranges must be enforced by whoever builds it.
 */
data class SleepDayReport(
    val Deep_percent: Int,
    val Deep_time: Int,
    val Efficiency: Int,
    val Light_percent: Int,
    val Light_time: Int,
    val Median_percent: Int,
    val Median_time: Int,
    val Offbed_Hour_to: Int,
    val Offbed_Minute_to: Int,
    val Offbed_percent: Int,
    val Offbed_time: Int,
    val Onbed_Hour_from: Int,
    val Onbed_Minute_from: Int,
    val Score: Int,
    val Sleep_total_time: Int,
    val Wake_percent: Int,
    val Wake_time: Int,
    val scoreType: Int,
    val sleepSV: List<Int>,
    val bedSysbolV: List<Int>
)
