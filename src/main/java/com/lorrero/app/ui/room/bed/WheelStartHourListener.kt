/*
 * Keeps the end-date tab in step when the start-hour wheel moves. It joins the hour and minute
 * strings of the start and the end and compares them as strings. Tab 0 is selected when the start
 * is smaller and tab 1 when it is larger.
 */
package com.lorrero.app.ui.room.bed

import com.blankj.utilcode.util.LogUtils
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.zyyoona7.wheel.WheelView

class WheelStartHourListener(
    private val startHour: WheelView<String>,
    private val startMinute: WheelView<String>,
    private val endHour: WheelView<String>,
    private val endMinute: WheelView<String>,
    private val tabEndDate: QMUITabSegment
) : WheelView.OnWheelChangedListener {

    override fun onWheelItemChanged(oldPosition: Int, newPosition: Int) {
        // The new start hour comes from newPosition, while the other wheels use their current
        // selection. For example, moving the start to "23" with "00" against the end "0700" gives
        // "2300" > "0700", which selects tab 1. Equal times select nothing.
        val start = startHour.getItemData(newPosition) + startMinute.selectedItemData
        val end = endHour.selectedItemData + endMinute.selectedItemData
        if (start < end) {
            LogUtils.d("onWheelItemChanged", "$start-$end" + "今天")
            tabEndDate.selectTab(0)
        } else if (start > end) {
            LogUtils.d("onWheelItemChanged", "$start-$end" + "次日")
            tabEndDate.selectTab(1)
        }
    }

    override fun onWheelScrollStateChanged(state: Int) {

    }

    override fun onWheelScroll(scrollOffsetY: Int) {

    }

    override fun onWheelSelected(position: Int) {

    }

}
