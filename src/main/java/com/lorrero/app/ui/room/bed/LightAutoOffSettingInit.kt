/*
 * Fills the light auto-off bottom sheet: a delay wheel, start and end hour and minute wheels, and
 * a two-tab end-date segment. The wheels are loaded from generated lists. The segment gets an
 * indicator and two tabs. Each of the four time wheels then gets a listener that compares the
 * start time with the end time and picks a tab. The saved positions are applied last, after every
 * listener is attached.
 */
package com.lorrero.app.ui.room.bed

import android.view.View
import androidx.core.content.ContextCompat
import cn.calterix.base.ext.getNumFormat
import cn.calterix.base.widget.AdvancedQMUITabIndicator
import com.lorrero.app.R
import com.lorrero.app.ui.base.BottomDialogFg
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.zyyoona7.wheel.WheelView

/**
 * Works as the init callback of a BottomDialogFg. The constructor carries the stored delay,
 * counted from 1, and the wheel indices for the start and end times.
 */
class LightAutoOffSettingInit(
    private val iDelayed: Int,
    private val act: BedV2Act,
    private val iStartHour: Int,
    private val iStartMinute: Int,
    private val iEndHour: Int,
    private val iEndMinute: Int
) :
    (BottomDialogFg, View) -> Unit {

    override fun invoke(dlg: BottomDialogFg, view: View) {
        val wheelDelay = view.findViewById<WheelView<String>>(R.id.wvDelay)
        val wheelStartHour = view.findViewById<WheelView<String>>(R.id.wvStartHour)
        val wheelStartMinute = view.findViewById<WheelView<String>>(R.id.wvStartMinute)
        val wheelEndHour = view.findViewById<WheelView<String>>(R.id.wvEndHour)
        val wheelEndMinute = view.findViewById<WheelView<String>>(R.id.wvEndMinute)
        val tabEndDate = view.findViewById<QMUITabSegment>(R.id.tabEndDate)

        // The hour and minute lists start at 0, so on those wheels the index equals the value; for
        // example, position 7 is hour 7 and position 45 is minute 45.
        val listHour = ArrayList<String>()
        for (i in 0 until 24) {
            listHour.add(i.getNumFormat())
        }
        val listMinute = ArrayList<String>()
        for (i in 0 until 60) {
            listMinute.add(i.getNumFormat())
        }
        val listDelay = ArrayList<String>()
        // Delays run from 1 to 30, so a delay d sits at index d - 1.
        for (i in 1 until 31) {
            listDelay.add(i.getNumFormat())
        }
        wheelDelay.setData(listDelay)
        wheelStartHour.setData(listHour)
        wheelStartMinute.setData(listMinute)
        wheelEndHour.setData(listHour)
        wheelEndMinute.setData(listMinute)

        // A stored delay of 5 selects index 4; iDelayed must be within 1..30 to land on an item.
        wheelDelay.selectedItemPosition = iDelayed - 1

        // The !! throws if the golden drawable cannot be loaded, so the dialog init fails there.
        val indicator = AdvancedQMUITabIndicator(
            ContextCompat.getDrawable(act, R.drawable.shape_golden_r2)!!, false,
            false
        )
        indicator.apply {
            // The indicator width is given as 12 dp and converted to pixels for the current
            // display.
            fixedWidth = QMUIDisplayHelper.dp2px(act, 12)
            fixedColor = ContextCompat.getColor(act, R.color.white)
        }
        tabEndDate.setIndicator(indicator)

        // One builder is reused for both tabs; only its text changes between the two build calls.
        val builder = tabEndDate.tabBuilder()
            .setSelectColor(ContextCompat.getColor(act, R.color.font_normal))
            .setNormalColor(ContextCompat.getColor(act, R.color.font_sub))
            .setDynamicChangeIconColor(true)
        // Tab 0 is labelled for the same day and tab 1 for the next day; the wheel listeners
        // select tabs by these indices.
        tabEndDate.addTab(builder.setText("当天").build(act))
        tabEndDate.addTab(builder.setText("次日").build(act))
        // Refreshes the segment so that the two tabs just added are shown.
        tabEndDate.notifyDataChanged()

        wheelStartHour.setOnWheelChangedListener(
            WheelStartHourListener(
                wheelStartHour, wheelStartMinute, wheelEndHour, wheelEndMinute, tabEndDate
            )
        )
        wheelStartMinute.setOnWheelChangedListener(
            WheelStartMinuteListener(
                wheelStartHour, wheelStartMinute, wheelEndHour, wheelEndMinute, tabEndDate
            )
        )
        wheelEndHour.setOnWheelChangedListener(
            WheelEndHourListener(
                wheelStartHour, wheelStartMinute, wheelEndHour, wheelEndMinute, tabEndDate
            )
        )
        wheelEndMinute.setOnWheelChangedListener(
            WheelEndMinuteListener(
                wheelStartHour, wheelStartMinute, wheelEndHour, wheelEndMinute, tabEndDate
            )
        )

        // Positions are set after the listeners are attached, so any change callback these
        // assignments raise also updates the end-date tab.
        wheelStartHour.selectedItemPosition = iStartHour
        wheelStartMinute.selectedItemPosition = iStartMinute
        wheelEndHour.selectedItemPosition = iEndHour
        wheelEndMinute.selectedItemPosition = iEndMinute
    }
}
