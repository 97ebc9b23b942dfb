/*
 * Handles the confirm tap of a two-wheel dialog: an accepted click dismisses the dialog and passes
 * both wheels' selected data to block. Taps arriving within time ms of the last accepted click on
 * singleClick are dropped.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.lastClickTime
import com.zyyoona7.wheel.WheelView
import kotlin.jvm.internal.Ref

class CompareConfirmListener(
    private val singleClick: View,
    private val time: Long,
    private val dialog: MaterialDialog,
    private val block: (Any,Any) -> Unit,
    private val wlCompare:Ref.ObjectRef<WheelView<*>?>,
    private val wlValue:Ref.ObjectRef<WheelView<*>?>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        // Example: time 500 and last accepted click at 1000; a tap at 1400 gives 400, not over
        // 500, so nothing happens unless singleClick is Checkable.
        if (currentClickTime - singleClick.lastClickTime > time || singleClick is Checkable) {
            singleClick.lastClickTime = currentClickTime
            dialog.dismiss()
            // Argument order is compare wheel, then value wheel; either ref still null throws
            // NullPointerException. Both are read after dismiss().
            block(wlCompare.element!!.selectedItemData,wlValue.element!!.selectedItemData)
        }
    }
}
