/*
 * Opens the delay-time picker for the attribute-detail dialog when singleClick gets a debounced
 * tap, passing it delayTime, which is fixed when the listener is built.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calterix.library.etx.lastClickTime
import kotlin.jvm.internal.Ref

/**
 * Covers the cast of delayTimeView to a non-null TextView ref; because of generic erasure the cast
 * is not checked at runtime, so a null element is not caught here.
 */
@Suppress("UNCHECKED_CAST")
class DialogAttrDetailDelayListener(
    private val singleClick: View,
    private val time: Long,
    private val context: FragmentActivity,
    private val delayTime: Float,
    private val delayTimeView: Ref.ObjectRef<TextView?>,
    private val timeRef: Ref.FloatRef
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        // Debounced so a double tap calls delayTimeDialog once; the picked value is handled by
        // DialogAttrDelayTimeSelect, built over delayTimeView and timeRef.
        if (currentClickTime - singleClick.lastClickTime > time || singleClick is Checkable) {
            // Stamped before the picker opens, so a tap landing within time ms afterwards does not
            // open a second picker.
            singleClick.lastClickTime = currentClickTime
            BottomSheetDialogs.delayTimeDialog(
                context,
                delayTime,
                DialogAttrDelayTimeSelect(delayTimeView as Ref.ObjectRef<TextView>, timeRef)
            )
        }
    }
}
