/*
 * Debounced click handler that lowers the left thumb of a RangeSeekBar by one, keeps it within
 * 10..60, moves the bar to that value and passes 0 and the value to activity.setTemp.
 */
package com.lorrero.app.ui.room.bed

import android.view.View
import android.widget.Checkable

import cn.calterix.base.ext.lastClickTime

import com.lorrero.widget.RangeSeekBar

import kotlin.jvm.internal.Ref

class DecreaseTempAClickListener(
    private val thisSingleClick: View,
    private val time: Long,
    private val rsb: Ref.ObjectRef<*>,
    private val activity: BedV3Activity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val current = System.currentTimeMillis()
        // A click within time ms of the last accepted one is dropped (time 800, last 1000, click
        // at 1500 is ignored), but Checkable views always pass.
        if (current - thisSingleClick.lastClickTime > time || thisSingleClick is Checkable) {
            thisSingleClick.lastClickTime = current
            var temp = (rsb.element as RangeSeekBar).leftSeekBar.progress.toFloat()-1
            // A thumb at 10 gives 9, which is raised back to 10.
            if (temp < 10) temp = 10F
            if (temp > 60) temp = 60F
            (rsb.element as RangeSeekBar).setProgress(temp)
            activity.setTemp(0, temp.toInt())
        }

    }
}
