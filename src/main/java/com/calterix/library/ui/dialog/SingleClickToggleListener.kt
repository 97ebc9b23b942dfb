/*
 * Accepts a click only when more than time milliseconds have passed since the last accepted one,
 * records the new time, and then flips isSelected.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.calterix.library.etx.lastClickTime

/**
 * 防止快速重复点击（Checkable 除外），并切换selected属性
 */
class SingleClickToggleListener (
    private val target: View, private val time: Long
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val current = System.currentTimeMillis()
        // Example: with time 500 and the last accepted click at 1000, a click at 1400 is ignored
        // and a click at 1600 is accepted.
        if (current - target.lastClickTime > time || target is Checkable) {
            target.lastClickTime = current
            target.isSelected = !target.isSelected
        }
    }
}
