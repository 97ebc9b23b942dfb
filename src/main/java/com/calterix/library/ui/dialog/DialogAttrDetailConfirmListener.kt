/*
 * Confirms the attribute-detail dialog: a debounced tap on singleClick dismisses it and passes
 * block the current itemData and the timeRef value as text.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.lastClickTime
import kotlin.jvm.internal.Ref

class DialogAttrDetailConfirmListener(
    private val singleClick: View,
    private val time: Long,
    private val dialog: MaterialDialog,
    private val block: (Any?, String) -> Unit,
    private val itemData: Ref.ObjectRef<Any?>,
    private val timeRef: Ref.FloatRef
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - singleClick.lastClickTime > time || singleClick is Checkable) {
            // Stamped only on accepted clicks, so the interval counts from the last tap that went
            // through; with time 800 and a stamp at 2000, a tap at 2700 is ignored.
            singleClick.lastClickTime = currentClickTime
            dialog.dismiss()
            // timeRef goes out as Float.toString, e.g. 1.5f becomes "1.5" and 2f becomes "2.0";
            // both refs are read after dismiss().
            block(itemData.element, timeRef.element.toString())
        }
    }
}
