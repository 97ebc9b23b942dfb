/*
 * Wheel-selection callback that shows the chosen label in delayTimeView and keeps the chosen
 * number in the public time field.
 */
package com.calterix.library.ui.dialog

import android.widget.TextView

/**
 * 延时时间设置
 */
internal class DelayTimeWheelListener(
        private val delayTimeView: TextView,
        var time: Float
)  : (String, Float) -> Unit {

    override fun invoke(value: String, data: Float) {
        delayTimeView.text = value
        time = data
    }
}
