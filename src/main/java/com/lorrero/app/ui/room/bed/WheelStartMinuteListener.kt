/*
 * Keeps the end-date tab in step when the start-minute wheel moves. It compares the joined start
 * and end hour-and-minute strings as strings, picking tab 0 when the start is smaller and tab 1
 * when it is larger.
 */
package com.lorrero.app.ui.room.bed

import com.blankj.utilcode.util.LogUtils
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.zyyoona7.wheel.WheelView

class WheelStartMinuteListener(
    private val startHour: WheelView<String>,
    private val startMinute: WheelView<String>,
    private val endHour: WheelView<String>,
    private val endMinute: WheelView<String>,
    private val tabEndDate: QMUITabSegment
) : WheelView.OnWheelChangedListener {

    override fun onWheelItemChanged(oldPosition: Int, newPosition: Int) {
        // The start minute is read at newPosition, and the other three values are the wheels'
        // selected data. The comparison is on strings, so it matches clock order only while every
        // item has the same length. For example, "0745" < "0800" selects tab 0, and an exact tie
        // leaves the tab untouched.
        val start = startHour.selectedItemData + startMinute.getItemData(newPosition)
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
