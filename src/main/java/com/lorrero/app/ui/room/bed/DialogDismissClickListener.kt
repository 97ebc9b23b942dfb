/*
 * Dismisses the given MaterialDialog on click, throttling clicks by time milliseconds against
 * clickedView's lastClickTime unless that view implements Checkable.
 */
package com.lorrero.app.ui.room.bed

import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.MaterialDialog

/**
 * 对话框 dismiss 默认点击事件监听
 */
class DialogDismissClickListener(
    private val clickedView: View,
    private val time: Long,
    private val dialog: MaterialDialog
) : View.OnClickListener {

    override fun onClick(view: View) {

        // doubleClick is true for any Checkable view, and such a view passes the check on every
        // click.
        val doubleClick = Checkable::class.java.isAssignableFrom(clickedView.javaClass)
        val currentTime = System.currentTimeMillis()
        if (currentTime - clickedView.lastClickTime > time || doubleClick) {
            clickedView.lastClickTime = currentTime
            with(clickedView) {
                dialog.dismiss()
            }
        }
    }

}
