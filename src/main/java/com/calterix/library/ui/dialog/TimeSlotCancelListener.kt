/*
 * Dismisses the MaterialDialog when the cancel view is clicked. It uses the same time-window check
 * on clickedView as the other listeners here, so repeat taps within time milliseconds do nothing.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime

class TimeSlotCancelListener(
    private val clickedView: View,
    private val time: Long,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()   //获取当前时间
        if (currentClickTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(currentClickTime)    //重置点击时间
            dialog.dismiss()
        }
    }
}
