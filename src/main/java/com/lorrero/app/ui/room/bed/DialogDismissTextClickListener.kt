/*
 * Closes a MaterialDialog when clickedView is tapped, using the per-view lastClickTime throttle;
 * it differs from DialogDismissClickListener only in casting clickedView to TextView first.
 */
package com.lorrero.app.ui.room.bed

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.MaterialDialog

/**
 * 对话框关闭监听事件
 */
class DialogDismissTextClickListener(
    private val clickedView: View,
    private val time: Long,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        val doubleClick = Checkable::class.java.isAssignableFrom(clickedView.javaClass)
        val currentTime = System.currentTimeMillis()
        if (currentTime - clickedView.lastClickTime > time || doubleClick) {
            clickedView.lastClickTime = currentTime
            // clickedView must be a TextView, or this cast throws ClassCastException before
            // dismiss runs.
            with(clickedView as TextView) {
                dialog.dismiss()
            }
        }
    }

}
