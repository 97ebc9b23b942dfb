/*
 * Debounced confirm handler that closes the dialog and then reports the collected values to the
 * caller's block as a JSON string plus a float. Both values are read through Ref holders at click
 * time, so changes made to the map or the time while the dialog was open are what the block
 * receives.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.getJson
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import kotlin.jvm.internal.Ref

class DialogService2ConfirmListener(private val clickView: View,
                                    private val interval: Long,
                                    private val dialog: MaterialDialog,
                                    private val block: (String,
                                                        Float)->Unit,
                                    private val hashMap: Ref.ObjectRef<HashMap<String, out Any>>,
                                    private val timeValue: Ref.FloatRef) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime= System.currentTimeMillis()
        // Ignore repeated clicks within the interval; checkable views always pass.
        if (currentClickTime- clickView.getLastClickTime()>interval||clickView is Checkable){
            clickView.setLastClickTime(currentClickTime)
            dialog.dismiss()
            // The map is serialized with the getJson extension only now, after dismissal.
            block(hashMap.element.getJson(),timeValue.element)
        }
    }
}
