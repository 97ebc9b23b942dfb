/*
 * Keeps the end-date tab in step when the end-hour wheel moves. It joins the hour and minute
 * strings of the start and the end, then compares them as strings. Tab 0 is picked when the start
 * is smaller, and tab 1 when it is larger.
 */
package com.lorrero.app.ui.room.bed

import com.blankj.utilcode.util.LogUtils
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.zyyoona7.wheel.WheelView

class WheelEndHourListener(
    private val startHour: WheelView<String>,
    private val startMinute: WheelView<String>,
    private val endHour: WheelView<String>,
    private val endMinute: WheelView<String>,
    private val tabEndDate: QMUITabSegment
) : WheelView.OnWheelChangedListener {

    override fun onWheelItemChanged(oldPosition: Int, newPosition: Int) {
        val start = startHour.selectedItemData + startMinute.selectedItemData
        // The moved wheel is read through newPosition instead of its selected data. String order
        // follows clock order only while all items have equal length. For example, "2230" > "0600"
        // puts 22:30 to 06:00 on the next day, and equal times leave the tab unchanged.
        val end = endHour.getItemData(newPosition) + endMinute.selectedItemData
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
