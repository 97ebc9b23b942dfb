/*
 * Selects the night preset. After the debounce check it checks only the third radio button of
 * clType, hides clTime with INVISIBLE, and shows clTimeTemp and all four labels. The start and end
 * labels read 20:00 and 06:00. Writing 2 to the shared typeInt makes TimeSlotConfirmListener
 * submit those two times. The constructor takes tvSTime, tvETime, tvSTimeBottom and tvETimeBottom
 * in an order different from TimeSlotDaytimeListener, so callers must pass the holders to match.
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

class TimeSlotNightListener(
    private val clickedView: View,
    private val time: Long,
    private val clType: Ref.ObjectRef<*>,
    private val clTime: Ref.ObjectRef<*>,
    private val clTimeTemp: Ref.ObjectRef<*>,
    private val tvSTime: Ref.ObjectRef<*>,
    private val tvETime: Ref.ObjectRef<*>,
    private val tvSTimeBottom: Ref.ObjectRef<*>,
    private val tvETimeBottom: Ref.ObjectRef<*>,
    private val typeInt: Ref.IntRef
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()   //获取当前时间
        // Every child of clType must be a RadioButton, and each Ref element must hold the type it
        // is cast to. A null or mismatched element fails at its cast, after the stamp below is
        // already written.
        if (currentClickTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(currentClickTime)    //重置点击时间
            (clType.element as ConstraintLayout).forEachIndexed { i, view ->
                if (i == 2) {
                    (view as RadioButton).isChecked = true
                } else {
                    (view as RadioButton).isChecked = false
                }
            }
            (clTime.element as ConstraintLayout).visibility = View.INVISIBLE
            (clTimeTemp.element as ConstraintLayout).visibility = View.VISIBLE
            (tvSTime.element as TextView).visibility =
                View.VISIBLE
            (tvETime.element as TextView).visibility =
                View.VISIBLE
            (tvSTimeBottom.element as TextView).visibility =
                View.VISIBLE
            (tvETimeBottom.element as TextView).visibility =
                View.VISIBLE
            (tvSTime.element as TextView).text =
                "当天 20:00"
            (tvETime.element as TextView).text =
                "次日 06:00"
            // With type 2 the end is earlier on the clock than the start.
            // TimeSlotConfirmListener passes "20:00" and "06:00" with no day marker.
            typeInt.element = 2
        }
    }
}
