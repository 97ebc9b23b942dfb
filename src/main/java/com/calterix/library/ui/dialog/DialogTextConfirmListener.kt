/*
 * Debounced confirm handler that closes the dialog and then passes the current text of the
 * referenced TextView to block as a String.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import kotlin.jvm.internal.Ref

class DialogTextConfirmListener(private val clickView: View, private val interval: Long, private val dialog: MaterialDialog, private val block: (String)->Unit, private val editText: Ref.ObjectRef<TextView>) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime= System.currentTimeMillis()
        // Ignore repeated clicks within the interval; checkable views always pass.
        if (currentClickTime- clickView.getLastClickTime()>interval||clickView is Checkable){
            clickView.setLastClickTime(currentClickTime)
              dialog.dismiss()
              // The text comes from whichever view editText holds at this moment, read after
              // dismiss.
              block(editText.element.getText().toString())
        }
    }
}
