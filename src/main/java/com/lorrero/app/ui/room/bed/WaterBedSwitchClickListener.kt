/*
 * Debounced click handler that passes the switch state to the activity: setWaterBedSw(1) when
 * checked, 0 otherwise.
 */
package com.lorrero.app.ui.room.bed

import android.view.View
import android.widget.Checkable

import androidx.appcompat.widget.SwitchCompat

import cn.calterix.base.ext.lastClickTime

class WaterBedSwitchClickListener(
    private val thisSingleClick: View,
    private val time: Long,
    private val activity: BedV3Activity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val current = System.currentTimeMillis()
        // The view must be a SwitchCompat or the cast below throws, and a SwitchCompat is
        // Checkable, so every click passes this time check.
        if (current - thisSingleClick.lastClickTime > time || thisSingleClick is Checkable) {
            thisSingleClick.lastClickTime = current
            if ((thisSingleClick as SwitchCompat).isChecked()) {
                activity.setWaterBedSw(1)
            } else {
                activity.setWaterBedSw(0)
            }
        }

    }
}
