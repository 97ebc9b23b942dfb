/*
 * Supplies SleepReportFg with the day, week and month heart-rate report fragments, in that order.
 */
package com.lorrero.app.ui.room.sleep.heart

import cn.calterix.base.ui.BaseFg

import com.lorrero.app.ui.room.sleep.sleep.SleepReportFg

class HeartRateReportFg : SleepReportFg() {
    override fun fragments(): List<BaseFg> {
        return listOf(DayReportFg(), WeekReportFg(), MonthReportFg())
    }
}
