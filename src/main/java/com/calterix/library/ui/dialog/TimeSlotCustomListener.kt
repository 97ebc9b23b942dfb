/*
 * Switches the dialog to custom times. After the debounce check it checks only the fourth radio
 * button in clType, shows clTime and sets clTimeTemp to GONE. That is the reverse of the preset
 * listeners, which set clTime to INVISIBLE and clTimeTemp to VISIBLE. The time labels are left as
 * the last preset set them.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.forEachIndexed
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import kotlin.jvm.internal.Ref

class TimeSlotCustomListener(
    private val clickedView: View,
    private val time: Long,
    private val clType: Ref.ObjectRef<*>,
    private val clTime: Ref.ObjectRef<*>,
    private val clTimeTemp: Ref.ObjectRef<*>,
    private val typeInt: Ref.IntRef,
) :

    View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()   //获取当前时间
        // The stamp is read from clickedView, not v, and a Checkable clickedView passes every
        // time. Each child of clType is then cast to RadioButton, so a child of another type
        // throws ClassCastException.
        if (currentClickTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(currentClickTime)    //重置点击时间
            (clType.element as ConstraintLayout).forEachIndexed { i, view ->
                if (i == 3) {
                    (view as RadioButton).isChecked = true
                } else {
                    (view as RadioButton).isChecked = false
                }
            }
            (clTime.element as ConstraintLayout).visibility = View.VISIBLE
            (clTimeTemp.element as ConstraintLayout).visibility = View.GONE
            // Any type other than 0, 1 or 2 makes TimeSlotConfirmListener read the start and
            // end wheels. Setting 3 therefore selects the custom times.
            typeInt.element = 3
        }
    }
}
