/*
 * On an accepted click, closes the dialog and then calls block with getJson of the current map and
 * the current float. Both values come from Ref holders read at click time, so block receives the
 * values they hold at that moment, including any set while the dialog is open.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.getJson
import com.calterix.library.etx.lastClickTime
import kotlin.jvm.internal.Ref

class DialogServiceConfirmListener(
    private val singleClick: View,
    private val time: Long,
    private val dialog: MaterialDialog,
    private val block: (Any?, Float) -> Unit,
    private val hashMap: Ref.ObjectRef<HashMap<String, Any>?>,
    private val timeRef: Ref.FloatRef
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - singleClick.lastClickTime > time || singleClick is Checkable) {
            singleClick.lastClickTime = currentClickTime
            dialog.dismiss()
            // dismiss is called before block, so block runs with the dialog already closed.
            block(getJson(hashMap.element), timeRef.element)
        }
    }
}
