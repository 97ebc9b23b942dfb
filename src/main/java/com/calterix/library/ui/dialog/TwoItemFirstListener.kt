/*
 * Reports the first of two choices: on a click that passes the time-window check it dismisses the
 * dialog and calls block with 0.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime

class TwoItemFirstListener(
    private val clickedView: View,
    private val time: Long,
    private val dialog: MaterialDialog,
    private val block: (Int) -> Unit,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()   //获取当前时间
        if (currentClickTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(currentClickTime)    //重置点击时间
            (clickedView as ConstraintLayout).apply {
                // clickedView is cast to ConstraintLayout just above, so a view of another type
                // throws before dismiss and block run, though the click stamp is already stored.
                dialog.dismiss()
                block(0)
            }
        }
    }
}
