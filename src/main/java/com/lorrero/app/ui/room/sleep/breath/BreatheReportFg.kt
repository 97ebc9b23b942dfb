/*
 * Supplies the three breathing report pages, day, week and month, in that order, as this screen's
 * page list.
 */
package com.lorrero.app.ui.room.sleep.breath

import cn.calterix.base.ui.BaseFg

import com.lorrero.app.ui.room.sleep.sleep.SleepReportFg

class BreatheReportFg : SleepReportFg() {

    override fun fragments(): List<BaseFg> {
        return listOf(
            DayReportFg(),
            WeekReportFg(),
            MonthReportFg()
        )
    }

    fun DayReportFg.reportType() {

    }
}
