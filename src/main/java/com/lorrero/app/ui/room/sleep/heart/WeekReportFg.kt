/*
 * Week heart-rate report: same layout as the day report, sending "week" as its type.
 */
package com.lorrero.app.ui.room.sleep.heart

import com.lorrero.app.R

class WeekReportFg : DayReportFg() {
    override fun getLayoutId(): Int {
        return R.layout.fg_heart_day_report
    }

    override fun reportType(): String {
        return "week"
    }
}
