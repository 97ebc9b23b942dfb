/*
 * Month breathing report, reusing the week page's layout and parsing with the "month" type.
 */
package com.lorrero.app.ui.room.sleep.breath

import com.lorrero.app.R

class MonthReportFg : WeekReportFg() {

    override fun getLayoutId(): Int {
        return R.layout.fg_breath_week_report
    }

    override fun reportType() = "month"
}
