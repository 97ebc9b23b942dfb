/*
 * Debounced confirm handler for the header dialog. It closes the dialog and, when both a header
 * and a non-negative index are set, records the chosen option into the shared string map. It then
 * passes the map as JSON, together with the time value, to the caller's block. The map write
 * happens before serialization, so the JSON includes the header entry.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.getJson
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import com.calterix.library.model.DataSpec
import com.calterix.library.model.InputParam
import kotlin.jvm.internal.Ref

class DialogServiceHeaderConfirmListener(private val clickView: View,
                                         private val interval: Long,
                                         private val dialog: MaterialDialog,
                                         private val header: Ref.ObjectRef<InputParam?>,
                                         private val block: (String,
                                                             Float)->Unit,
                                         private val hashMap: Ref.ObjectRef<HashMap<String, out Any>>,
                                         private val timeValue: Ref.FloatRef,
                                         private val hIndex: Ref.IntRef) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime= System.currentTimeMillis()
        // Ignore repeated clicks within the interval; checkable views always pass.
        if (currentClickTime- clickView.getLastClickTime()>interval||clickView is Checkable){
            clickView.setLastClickTime(currentClickTime)
            dialog.dismiss()
            // Store the value of the selected header option under the header's identifier.
            if(header.element!=null && hIndex.element>-1) {
                // With an index of 2, the third DataSpec in dataSpecsList supplies the value
                // through toString. An index of -1 skips the write and leaves any earlier entry
                // for that identifier in place.
                @Suppress("UNCHECKED_CAST")
                (hashMap.element as HashMap<String, String>)[header.element!!.identifier] = header.element!!.let { it2->
                    it2.dataSpecsList[hIndex.element]
                }.let { it2->
                    it2.value.toString()
                }
            }
            block(hashMap.element.getJson(),timeValue.element)
        }
    }
}
