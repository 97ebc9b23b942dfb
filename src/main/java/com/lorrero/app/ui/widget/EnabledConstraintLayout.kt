/*
 * Wraps a ConstraintLayout that, while disabled, swallows every touch and reports the start of
 * each gesture, and that dims itself and passes its enabled state down to its direct children.
 */
package com.lorrero.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

class EnabledConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs:AttributeSet? = null
): ConstraintLayout(context, attrs) {
    var onEnabledClick: (() -> Unit)? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (isEnabled) {
            super.dispatchTouchEvent(ev)
        } else {
            // Only ACTION_DOWN triggers the callback, so one tap calls onEnabledClick once and not
            // once per move or up event.
            if (ev?.action == MotionEvent.ACTION_DOWN) {
                onEnabledClick?.invoke()
            }
            true
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1f else .5f
        val count = childCount
        if (count > 0) {
            var i = 0
            do {
                val v = getChildAt(i++)
                v.isEnabled = enabled
            } while (i < count)
        }
    }

}
