/*
 * Closes the dialog when clickTarget1 is tapped, ignoring taps that fall within timeMillis1 of the
 * previous accepted one.
 */
package com.lorrero.app.ui.room.sleep

import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.MaterialDialog

class HalfHourSlotCloseClickListener(
    private val clickTarget1: View, private val timeMillis1: Long,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    //记录上次点击的时间
    override fun onClick(v: View) {
        val curClickTime = System.currentTimeMillis()
        // Checkable targets bypass the interval check, so every tap on them closes the dialog.
        if (curClickTime - clickTarget1.lastClickTime > timeMillis1 || clickTarget1 is Checkable) {
            // 超过点击间隔后再将lastClickTime重置为当前点击时间
            clickTarget1.lastClickTime = curClickTime
            dialog.dismiss()
        }
    }
}
