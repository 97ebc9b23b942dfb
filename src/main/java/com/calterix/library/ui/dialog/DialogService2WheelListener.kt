/*
 * Reacts to a selection on the header wheel by showing the chosen DataSpec name in the header
 * subtitle, storing its ext and position, and swapping the parameter list shown by the adapter.
 * ext "0" shows only params whose identifier is "tmp0305Button" and whose paraOrder equals the
 * chosen value. ext "1" shows the prepared etx1 list. Any other ext leaves the adapter's list as
 * it was.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.TextView
import com.calterix.library.R
import com.calterix.library.model.DataSpec
import com.calterix.library.model.InputParam
import com.zyyoona7.wheel.IWheelEntity
import kotlin.jvm.internal.Ref

class DialogService2WheelListener(private val headerView: Ref.ObjectRef<View>,
                                  private val ext: Ref.ObjectRef<String>,
                                  private val hIndex: Ref.IntRef,
                                  private val hashMap: Ref.ObjectRef<HashMap<String, String>>,
                                  private val list: List<InputParam>,
                                  private val quickAdapter: Ref.ObjectRef<DialogService2Adapter>,
                                  private val etx1: Ref.ObjectRef<ArrayList<InputParam>>)
    : Function2<IWheelEntity, Int, Unit> {
    override fun invoke(ds: IWheelEntity, element: Int) {
        if (ds is DataSpec) {
            headerView.element.findViewById<TextView>(R.id.tv_item_subtitle).text = ds.name
            ext.element = ds.ext
            hIndex.element = element
            // Clears the collected values so entries from the previously shown parameters do not
            // remain.
            hashMap.element.clear()
            if (ext.element == "0") {
                val l = ArrayList<InputParam>()
                for (i in list) {
                    // Keeps only parameters belonging to the chosen wheel value.
                    if (i.identifier == "tmp0305Button" && i.paraOrder == ds.value) {
                        l.add(i)
                    }
                }
                quickAdapter.element.setList(l)
            } else if (ext.element == "1") {
                quickAdapter.element.setList(etx1.element)
            }
        }
    }
}
