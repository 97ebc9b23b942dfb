/*
 * On each accepted tap, takes one off the left thumb's progress of rsb1's bar and holds the result
 * within 10 to 60. It then sets that value on the bar and reports it to block with state 1. Repeat
 * taps on clickTarget1 within timeMillis1 are dropped.
 */
package com.lorrero.app.ui.room.sleep

import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.lorrero.widget.RangeSeekBar
import kotlin.jvm.internal.Ref

class DecreaseRightTempClickListener(
    private val clickTarget1: View, private val timeMillis1: Long,
    private val rsb1: Ref.ObjectRef<RangeSeekBar>,
    private val block: (state:Int,level:Int) -> Unit
) : View.OnClickListener {
    //记录上次点击的时间
    override fun onClick(v: View) {
        val curClickTime = System.currentTimeMillis()
        if (curClickTime - clickTarget1.lastClickTime > timeMillis1 || clickTarget1 is Checkable) {
            // 超过点击间隔后再将lastClickTime重置为当前点击时间
            clickTarget1.lastClickTime = curClickTime
            // Reads the bar held in rsb1 at tap time; the value is a Float, so a fractional
            // progress such as 20.5 steps to 19.5.
            var progress1 = rsb1.element.getLeftSeekBar().getProgress()
            progress1--
            val progress2: Float
            // A result below 10 becomes 10 and one above 60 becomes 60, so repeated taps stop
            // lowering the value once it reaches 10.
            if (progress1 >= 10) {
                progress2 = progress1
            } else {
                progress2 = 10F
            }
            val progress = if (progress2 > 60) {
                60F
            } else {
                progress2
            }

            rsb1.element.setProgress(progress)
            // progress.toInt() truncates, so 19.5 is sent to block as 19 while the bar keeps 19.5.
            block.invoke(1,progress.toInt())
        }
    }
}
