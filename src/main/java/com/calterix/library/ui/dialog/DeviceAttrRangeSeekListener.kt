/*
 * Turns a seek bar position into a value on the spec's scale and shows it with the unit name in a
 * TextView, which is read from its holder on each change.
 */
package com.calterix.library.ui.dialog

import android.widget.SeekBar
import android.widget.TextView
import com.calterix.library.model.DataSpecs
import kotlin.jvm.internal.Ref

class DeviceAttrRangeSeekListener(
    private val tvProgress: Ref.ObjectRef<TextView>,
    private val dataSpecs: DataSpecs
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Example: with step 0.5, min 10 and progress 4, this computes 4 * 0.5 + 10 = 12.0 and
        // shows "12.0" followed by a space and the unit.
        tvProgress.element.text =
            "${progress * dataSpecs.step.toDouble() + dataSpecs.min.toDouble()} ${dataSpecs.unitName}"
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
}
