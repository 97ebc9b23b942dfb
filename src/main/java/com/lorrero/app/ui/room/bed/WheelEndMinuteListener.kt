/*
 * Keeps the end-date tab in step when the end-minute wheel moves. It compares the joined start and
 * end hour-and-minute strings, picking tab 0 when the start is smaller and tab 1 when it is
 * larger.
 */
package com.lorrero.app.ui.room.bed

import com.blankj.utilcode.util.LogUtils
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.zyyoona7.wheel.WheelView

class WheelEndMinuteListener(
    private val startHour: WheelView<String>,
    private val startMinute: WheelView<String>,
    private val endHour: WheelView<String>,
    private val endMinute: WheelView<String>,
    private val tabEndDate: QMUITabSegment
) : WheelView.OnWheelChangedListener {

    override fun onWheelItemChanged(oldPosition: Int, newPosition: Int) {
        val start = startHour.selectedItemData + startMinute.selectedItemData
        // Only the end minute comes from newPosition; the other three wheels give their current
        // selection. For example, start "0800" and end "0830" pick tab 0. Equal strings fall
        // through both branches, so the tab stays as it was.
        val end = endHour.selectedItemData + endMinute.getItemData(newPosition)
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
