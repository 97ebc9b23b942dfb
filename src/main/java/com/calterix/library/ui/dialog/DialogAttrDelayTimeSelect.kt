/*
 * Stores a chosen delay by writing its display text into the TextView from its holder and its
 * number of seconds into the shared float holder.
 */
package com.calterix.library.ui.dialog

import android.widget.TextView
import kotlin.jvm.internal.Ref

class DialogAttrDelayTimeSelect(
    val tv: Ref.ObjectRef<TextView>,
    val time: Ref.FloatRef
) : (String, Float) -> Unit {
    override fun invoke(timeStr: String, timeValue: Float) {
        this.tv.element.text = timeStr
        this.time.element = timeValue
    }
}
