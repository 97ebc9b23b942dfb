/*
 * Handles a click on one dialog list row by passing that row's item and the dialog to the
 * callback. A click counts only if more than time milliseconds have passed since the last accepted
 * one, or if the view is Checkable.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.lastClickTime
import com.calterix.library.model.ItemData
import kotlin.jvm.internal.Ref

class DeviceAttrsClickListener(
    private val target: View,
    private val time: Long,
    private val block: (ItemData, MaterialDialog) -> Unit,
    private val item: ItemData,
    private val dialog: Ref.ObjectRef<MaterialDialog>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val current = System.currentTimeMillis()
        if (current - target.lastClickTime > time || target is Checkable) {
            target.lastClickTime = current
            // The dialog is taken from its holder at click time, so it can be assigned after the
            // adapter is built.
            block.invoke(item, dialog.element)
        }
    }
}
