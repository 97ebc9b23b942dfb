/*
 * Handles a click on the all-day option of the time-slot dialog. After a debounce check it checks
 * only the first radio button in clType, hides clTime with INVISIBLE and shows clTimeTemp. It then
 * shows tvSTime alone with a two-line label and writes 0 into the shared typeInt. The Ref holders
 * are shared with the other option listeners here, and TimeSlotConfirmListener reads typeInt at
 * confirm, so the option clicked last decides the submitted times.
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

class TimeSlotAllDayListener(
    private val clickedView: View,
    private val time: Long,
    private val clType: Ref.ObjectRef<*>,
    private val clTime: Ref.ObjectRef<*>,
    private val clTimeTemp: Ref.ObjectRef<*>,
    private val tvSTimeBottom: Ref.ObjectRef<*>,
    private val tvETimeBottom: Ref.ObjectRef<*>,
    private val tvSTime: Ref.ObjectRef<*>,
    private val tvETime: Ref.ObjectRef<*>,
    private val typeInt: Ref.IntRef
) :

    View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()   //获取当前时间
        // A click passes when more than time milliseconds have gone by since the stamp kept on
        // clickedView, not on v, or whenever clickedView is Checkable. With time = 500 and a stamp
        // 300 ms old, a non-Checkable view drops the click.
        if (currentClickTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(currentClickTime)    //重置点击时间
            (clType.element as ConstraintLayout).forEachIndexed { i, view ->
                if (i == 0) {
                    (view as RadioButton).isChecked = true
                } else {
                    (view as RadioButton).isChecked = false
                }
            }
            (clTime.element as ConstraintLayout).visibility = View.INVISIBLE
            (clTimeTemp.element as ConstraintLayout).visibility = View.VISIBLE
            (tvSTimeBottom.element as TextView).visibility =
                View.GONE
            (tvETimeBottom.element as TextView).visibility =
                View.GONE

            (tvSTime.element as TextView).visibility =
                View.VISIBLE
            (tvETime.element as TextView).visibility =
                View.GONE
            (tvSTime.element as TextView).text =
                "全天\n24小时"
            // TimeSlotConfirmListener turns type 0 into 00:00 to 23:59. The label text here
            // is for display only.
            typeInt.element = 0
        }
    }
}
