/*
 * Confirms a single-wheel dialog. On an accepted click it dismisses the dialog and passes the
 * wheel's selected item data and position to the callback. A click is accepted when more than time
 * milliseconds have passed since the last accepted one, or when the target is Checkable.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.lastClickTime
import com.zyyoona7.wheel.WheelView
import kotlin.jvm.internal.Ref

class WheelSelectConfirmListener(
    private val target: View,
    private val time: Long,
    private val dialog: MaterialDialog,
    private val block: (data: Any?, index: Int) -> Unit,
    private val wheelView: Ref.ObjectRef<WheelView<*>>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - target.lastClickTime > time || target is Checkable) {
            target.lastClickTime = currentTimeMillis
            dialog.dismiss()
            // The wheel is read from its holder at click time, so the values passed are the
            // selection at the moment confirm is pressed.
            block.invoke(wheelView.element.selectedItemData, wheelView.element.selectedItemPosition)
        }
    }
}
