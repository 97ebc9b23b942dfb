/*
 * Callback for a delay picker that puts the chosen time text into the referenced TextView and
 * stores its numeric value in the shared float holder.
 */
package com.calterix.library.ui.dialog

import android.widget.TextView
import kotlin.jvm.internal.Ref

class DelayTimeCallback(private val delayTimeView: Ref.ObjectRef<TextView>,
                        private val time: Ref.FloatRef) : Function2<String, Float, Unit> {
    override fun invoke(timeStr: String, timeValue: Float) {
        delayTimeView.element.text = timeStr
        time.element = timeValue
    }
}
