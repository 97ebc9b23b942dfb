/*
 * Click handler for a parameter row that, after a configurable debounce, opens a bottom-sheet
 * picker and writes the choice into both the row subtitle and the shared value map. The index,
 * subtitle view and map arrive in Ref holders, so the caller can set or replace them after the
 * listener is built, and each click reads their current contents. A non-empty dataSpecsList opens
 * an enum sheet. dataSpecs opens either a text dialog or a list of values stepped from min to max.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calterix.library.etx.format2Num
import com.calterix.library.etx.lastClickTime
import com.calterix.library.etx.toDelay
import com.calterix.library.model.DataSpec
import com.calterix.library.model.InputParam
import kotlin.jvm.internal.Ref

class DialogService2ClickListener(private val itemView: View, private val time: Long,
                                  private val item: InputParam, private val activity: FragmentActivity,
                                  private val index: Ref.IntRef, private val subtitleView: Ref.ObjectRef<TextView>,
                                  private val hashMap: Ref.ObjectRef<HashMap<String, String>>)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        // ignore repeated clicks within the given time
        val currentTimeMillis = System.currentTimeMillis()
        // Clicks sooner than time milliseconds after the last accepted one are dropped, unless the
        // view is Checkable.
        if (currentTimeMillis - itemView.lastClickTime > time
            || itemView is Checkable
        ) {
            itemView.lastClickTime = currentTimeMillis

            item.dataSpecsList?.let {
                if (it.size > 0) {
                    // Preselects index.element when the caller has set it to zero or more, and
                    // otherwise the item's value converted through toDelay.
                    BottomSheetDialogs.deviceAttrEnum(
                        activity,
                        item.name,
                        it,
                        if (index.element >= 0) index.element else item.value.toDelay.toInt()
                    ) { ds, _ ->
                        if (ds is DataSpec) {
                            subtitleView.element.text = ds.name
                            hashMap.element[item.identifier] = ds.value.toString()
                            for (i in it) {
                                // Copies the choice into every entry's defaultValue so later reads
                                // of the list see the selection.
                                i.defaultValue = ds.value
                            }
                        }
                    }
                }
            }
            item.dataSpecs.let { dataSpecs ->
                if (dataSpecs != null) {
                    // The text dialog starts empty and replaces the subtitle and map entry with
                    // whatever is entered.
                    if (dataSpecs.dataType.equals("text", true)) {
                        BottomSheetDialogs.dialogText(activity,
                            "设置文本内容",
                            "") {
                            subtitleView.element.text = it
                            hashMap.element[item.identifier] = it
                        }
                    } else {
                        // selectable values from min to max by step
                        val size = (dataSpecs.max.toDouble() - dataSpecs.min.toDouble()) / dataSpecs.step.toDouble()
                        val list = ArrayList<String>()
                        // For example, min 1, max 2, step 0.25 gives size 4.0, so five values from
                        // 1 to 2 are offered.
                        for (i in 0..size.toInt()) {
                            if(dataSpecs.dataType.equals("int",true)){
                                list.add((dataSpecs.step.toDouble().toInt() * i + dataSpecs.min.toInt()).toString())
                            }else {
                                list.add(
                                    (i * dataSpecs.step.toDouble() + dataSpecs.min.toDouble()).format2Num()
                                )
                            }
                        }
                        BottomSheetDialogs.deviceAttrList(activity,
                            item.name, list) {
                            subtitleView.element.text = it
                            hashMap.element[item.identifier] = it
                        }
                    }
                }
            }
        }
    }
}
