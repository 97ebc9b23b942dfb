/*
 * Sends the switch's checked state as ManuToAutoEnable through setManuMode, which fills every
 * other manual-mode parameter from the activity's current values.
 */
package com.lorrero.app.ui.room.ventilation

import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.SwitchCompat
import cn.calterix.base.ext.lastClickTime

class NewWindSingleClickSwitchListener (
    private val target: View,
    private val time: Long,
    private val activity: NewWindActivity,
) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = target.lastClickTime
            // For the SwitchCompat target that the cast below requires, the Checkable test always
            // passes, so switch clicks are never throttled.
            if (((currentTime - lastClickTime) > time) || target is Checkable) {
                target.lastClickTime = currentTime
                activity.setManuMode(HashMap<String,Any>().apply {
                    this["ManuToAutoEnable"] = if ((target as SwitchCompat).isChecked) 1 else 0
                })
            }
        }
    }
