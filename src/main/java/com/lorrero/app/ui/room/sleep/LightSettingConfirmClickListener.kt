/*
 * Reads two RangeSeekBars when the dialog is confirmed and reports both values through block, then
 * closes the dialog. Taps within timeMillis1 of the previous accepted tap on clickTarget1 do
 * nothing.
 */
package com.lorrero.app.ui.room.sleep

import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.MaterialDialog
import com.lorrero.widget.RangeSeekBar
import kotlin.jvm.internal.Ref

class LightSettingConfirmClickListener(
    private val clickTarget1: View, private val timeMillis1: Long,
    private val block: (lower: Int, upper: Int) -> Unit,
    private val rsb1: Ref.ObjectRef<RangeSeekBar>,
    private val rsb2: Ref.ObjectRef<RangeSeekBar>,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    //记录上次点击的时间
    override fun onClick(v: View) {
        val curClickTime = System.currentTimeMillis()
        if (curClickTime - clickTarget1.lastClickTime > timeMillis1 || clickTarget1 is Checkable) {
            // 超过点击间隔后再将lastClickTime重置为当前点击时间
            clickTarget1.lastClickTime = curClickTime
            // Each value is the left thumb's progress of its own bar, truncated to Int.
            val left = rsb1.element.getLeftSeekBar().getProgress().toInt()
            val right = rsb2.element.getLeftSeekBar().getProgress().toInt()
            // The second value is scaled by 100, so a progress of 42.9 on rsb2 reaches block as
            // 4200, while the first is passed as is.
            block.invoke(left,right*100)
            dialog.dismiss()
        }
    }
}
