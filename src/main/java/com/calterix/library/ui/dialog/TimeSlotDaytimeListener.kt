/*
 * Selects the daytime preset. After the debounce check it checks only the second radio button of
 * clType, hides clTime while keeping its space with INVISIBLE, and shows clTimeTemp and all four
 * time labels. It then writes start and end labels for 07:00 and 18:00. Setting typeInt to 1 makes
 * TimeSlotConfirmListener submit 07:00 to 18:00. The all-day listener hides the end label and both
 * bottom labels, and this one shows them all again, so switching from all day to daytime restores
 * the layout.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.forEachIndexed
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import kotlin.jvm.internal.Ref

class TimeSlotDaytimeListener(
    private val clickedView: View,
    private val time: Long,
    private val clType: Ref.ObjectRef<*>,
    private val clTime: Ref.ObjectRef<*>,
    private val clTimeTemp: Ref.ObjectRef<*>,
    private val tvSTime: Ref.ObjectRef<*>,
    private val tvSTimeBottom: Ref.ObjectRef<*>,
    private val tvETimeBottom: Ref.ObjectRef<*>,
    private val tvETime: Ref.ObjectRef<*>,
    private val typeInt: Ref.IntRef
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()   //获取当前时间
        if (currentClickTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            // The stamp is stored before any view changes, so a failing cast further down still
            // counts as an accepted click for the time window.
            clickedView.setLastClickTime(currentClickTime)    //重置点击时间
            (clType.element as ConstraintLayout).forEachIndexed { i, view ->
                if (i == 1) {
                    (view as RadioButton).isChecked = true
                } else {
                    (view as RadioButton).isChecked = false
                }
            }
            (clTime.element as ConstraintLayout).visibility = View.INVISIBLE
            (clTimeTemp.element as ConstraintLayout).visibility = View.VISIBLE
            (tvSTime.element as TextView).visibility =
                View.VISIBLE
            (tvSTimeBottom.element as TextView).visibility =
                View.VISIBLE
            (tvETimeBottom.element as TextView).visibility =
                View.VISIBLE
            (tvETime.element as TextView).visibility =
                View.VISIBLE
            (tvSTime.element as TextView).text =
                "当天 07:00"
            (tvETime.element as TextView).text =
                "当天 18:00"
            // The labels are display text only. TimeSlotConfirmListener derives the
            // submitted start and end times from this type value.
            typeInt.element = 1
        }
    }
}
