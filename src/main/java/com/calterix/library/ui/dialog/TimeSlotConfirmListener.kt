/*
 * Collects the dialog's result on confirm: it reads which day children are selected, turns the
 * shared typeInt into start and end strings, dismisses the dialog and hands all four values to
 * block. Types 0, 1 and 2 map to the fixed times set up by the all-day, daytime and night
 * listeners. Any other value reads the four wheel views instead.
 */
package com.calterix.library.ui.dialog

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import androidx.core.view.forEachIndexed
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import com.zyyoona7.wheel.WheelView
import kotlin.jvm.internal.Ref

class TimeSlotConfirmListener(
    private val clickedView: View,
    private val time: Long,
    private val linearLayout: Ref.ObjectRef<*>,
    private val typeInt: Ref.IntRef,
    private val hourStart: Ref.ObjectRef<*>,
    private val minStart: Ref.ObjectRef<*>,
    private val hourEnd: Ref.ObjectRef<*>,
    private val minEnd: Ref.ObjectRef<*>,
    private val dialog: MaterialDialog,
    private val block: (Int, String, String, List<Int>) -> Unit,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()   //获取当前时间
        if (currentClickTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(currentClickTime)    //重置点击时间
            // If children 0, 2 and 3 are selected, timeSlot becomes [7, 2, 3], kept in child
            // order. With none selected, block still receives an empty list.
            val timeSlot = arrayListOf<Int>()
            // the first child stands for day 7, the others for their own index
            (linearLayout.element as ViewGroup).forEachIndexed { day, view ->
                if (view.isSelected) timeSlot.add(if (day == 0) 7 else day)
            }
            // For a custom type the hour and minute wheels must hold String items, so hour "08"
            // and minute "30" give "08:30". Non-String data fails the cast.
            val timeStampStart = when (typeInt.element) {
                0 -> "00:00"
                1 -> "07:00"
                2 -> "20:00"
                else -> (hourStart.element as WheelView<*>).selectedItemData as String + ":" + (minStart.element as WheelView<*>).selectedItemData as String
            }
            val timeStampEnd = when (typeInt.element) {
                0 -> "23:59"
                1 -> "18:00"
                2 -> "06:00"
                else -> (hourEnd.element as WheelView<*>).selectedItemData as String + ":" + (minEnd.element as WheelView<*>).selectedItemData as String
            }
            // The dialog is dismissed before block is called, and the debug log runs after block
            // returns.
            dialog.dismiss()
            block(typeInt.element, timeStampStart, timeStampEnd, timeSlot)
            Log.d("BottomSheetDialogs", "timeSlot: ${timeSlot.toTypedArray().contentToString()}")
        }
    }
}
