/*
 * Reports the B bar's left-thumb progress to the activity with index 1 from onStopTrackingTouch;
 * onRangeChanged and onStartTrackingTouch are left empty, so moving the bar sends nothing until
 * tracking stops.
 */
package com.lorrero.app.ui.room.bed

import com.lorrero.widget.OnRangeChangedListener
import com.lorrero.widget.RangeSeekBar

class TempBRangeChangedListener(
    private val activity: BedV3Activity
) : OnRangeChangedListener {

    override fun onRangeChanged(
        view: RangeSeekBar,
        leftValue: Float,
        rightValue: Float,
        isFromUser: Boolean
    ) {

    }

    override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

    }

    override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
        activity.setTemp(1, view.leftSeekBar.progress.toInt())
    }

}
