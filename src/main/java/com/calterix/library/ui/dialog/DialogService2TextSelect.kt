/*
 * Callback for a text pick: it puts the chosen string on the row subtitle and stores it in the
 * shared map under the item's identifier.
 */
package com.calterix.library.ui.dialog

import android.widget.TextView

import com.calterix.library.model.InputParam

import java.util.HashMap

import kotlin.jvm.internal.Ref

class DialogService2TextSelect(
    private val subtitleView: Ref.ObjectRef<TextView?>,
    private val hashMap: Ref.ObjectRef<HashMap<String, String?>?>,
    private val item: InputParam
) : (String) -> Unit {

    override fun invoke(text: String) {
        subtitleView.element!!.setText(text)
        hashMap.element!!.put(item.identifier, text)
    }
}
