/*
 * Toggles device power on click by sending OnOffCtr with the opposite of target's selected state,
 * which onDeviceAttr sets true for a running mode and false for mode 0. Clicks within time
 * milliseconds of the last counted one are ignored unless target is Checkable.
 */
package com.lorrero.app.ui.room.ventilation

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import cn.calterix.base.ext.lastClickTime

class NewWindSingleClickImageListener (
    private val target: View,
    private val time: Long,
    private val activity: NewWindActivity,
) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = target.lastClickTime
            if (((currentTime - lastClickTime) > time) || target is Checkable) {
                target.lastClickTime = currentTime
                activity.OnOffCtr(!(target as ImageView).isSelected)
            }
        }
    }
