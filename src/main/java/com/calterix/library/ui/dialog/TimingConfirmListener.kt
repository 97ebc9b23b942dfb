/*
 * Confirms a timing dialog. After the debounce check it dismisses the dialog and collects the
 * indices of the selected day children. It then passes block one time string built from the hour
 * and minute wheels, together with that list.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import androidx.core.view.forEachIndexed
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import com.zyyoona7.wheel.WheelView
import kotlin.jvm.internal.Ref

class TimingConfirmListener(
    private val clickedView: View,
    private val time: Long,
    private val dialog: MaterialDialog,
    private val linearLayout: Ref.ObjectRef<*>,
    private val block: (String, List<Int>) -> Unit,
    private val hour: Ref.ObjectRef<*>,
    private val min: Ref.ObjectRef<*>,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()   //获取当前时间
        if (currentClickTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(currentClickTime)    //重置点击时间
            dialog.dismiss()
            // Indices are added unchanged, so the first child gives 0 here, unlike the 7 used
            // by TimeSlotConfirmListener.
            val timeSlot = arrayListOf<Int>()
            (linearLayout.element as ViewGroup).forEachIndexed { day, view ->
                if (view.isSelected) timeSlot.add(day)
            }
            // Both wheels must hold String items, so hour "21" and minute "05" give "21:05". With
            // no day selected, block gets an empty list.
            block(
                ((hour.element as WheelView<*>).selectedItemData as String) + ":" + ((min.element as WheelView<*>).selectedItemData as String),
                timeSlot
            )
        }
    }
}
