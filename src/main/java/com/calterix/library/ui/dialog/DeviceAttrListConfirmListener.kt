/*
 * On an accepted click, dismisses the dialog and then passes the wheel's selected item to block.
 * The wheel is read through a Ref holder at click time, so it may be assigned after this listener
 * is built.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.lastClickTime
import com.zyyoona7.wheel.WheelView
import kotlin.jvm.internal.Ref

class DeviceAttrListConfirmListener(
    private val singleClick: View,
    private val time: Long,
    private val dialog: MaterialDialog,
    private val block: (Any) -> Unit,
    private val wheelView: Ref.ObjectRef<WheelView<*>?>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - singleClick.lastClickTime > time || singleClick is Checkable) {
            singleClick.lastClickTime = currentClickTime
            dialog.dismiss()
            // Throws if no WheelView has been stored in wheelView by the time of the click.
            block(wheelView.element!!.selectedItemData)
        }
    }
}
