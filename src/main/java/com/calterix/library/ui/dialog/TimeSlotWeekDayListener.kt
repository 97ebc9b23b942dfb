/*
 * Toggles one day entry in the Boolean array held by status, together with the clicked view's
 * isSelected, and refuses a click that would clear the last selected entry. The new value is
 * derived from isSelected, so the array and the day views must start out matching, and index must
 * lie inside the array.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import kotlin.jvm.internal.Ref

class TimeSlotWeekDayListener(
    private val clickedView: View,
    private val time: Long,
    private val status: Ref.ObjectRef<*>,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()   //获取当前时间
        if (currentClickTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(currentClickTime)    //重置点击时间
            clickedView.apply {
                (status.element as Array<Boolean>)[index] = !this.isSelected
                // at least one entry has to stay selected
                when ((status.element as Array<Boolean>).count { it }) {
                    // With only this entry true and the view selected, the slot becomes false and
                    // the count is 0. The slot is then set back to true and isSelected stays
                    // unchanged. In every other case isSelected is flipped to match the slot.
                    0 -> {
                        (status.element as Array<Boolean>)[index] = this.isSelected
                    }
                    else -> {
                        this.isSelected = !this.isSelected
                    }
                }
            }
        }
    }
}
