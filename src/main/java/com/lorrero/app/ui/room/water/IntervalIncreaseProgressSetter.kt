/*
 * Sets the sb_single bar to the IntRef's value. The value is read at invoke time, so later changes
 * to the ref show.
 */
package com.lorrero.app.ui.room.water

import com.lorrero.app.R
import com.lorrero.widget.RangeSeekBar

import kotlin.jvm.internal.Ref

internal class IntervalIncreaseProgressSetter(private val activity: AutoSettingActivity, private val prog: Ref.IntRef) : () -> Unit {
    override fun invoke() {
        activity.findViewById<RangeSeekBar>(R.id.sb_single).setProgress(prog.element.toFloat())
    }
}
