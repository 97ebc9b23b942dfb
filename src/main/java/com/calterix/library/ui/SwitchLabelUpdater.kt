/*
 * Sets the text view's label from the switch's checked state. Both are read through Ref holders,
 * so the current elements are used at each call.
 */
package com.calterix.library.ui

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import kotlin.jvm.internal.Ref

internal class SwitchLabelUpdater(
    private val tvSwitch: Ref.ObjectRef<TextView>,
    private val itemSwitch: Ref.ObjectRef<SwitchCompat>
) : () -> Unit {

    override fun invoke() {
        // A checked switch shows the first label, and an unchecked one shows the second.
        tvSwitch.element.text = if (itemSwitch.element.isChecked) "启用" else "未启用"
    }
}
