/*
 * Confirms a note typed into an EditText. A non-blank, trimmed note goes to block and the dialog
 * closes. A blank note shows a snackbar on the dialog's custom view and leaves the dialog open.
 * Taps within timeMillis1 of the last accepted one on clickTarget1 are ignored.
 */
package com.lorrero.app.ui.room.sleep

import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.utils.SnackbarExtUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import kotlin.jvm.internal.Ref

class FingerprintNoteConfirmClickListener(
    private val clickTarget1: View, private val timeMillis1: Long,
    private val edit: Ref.ObjectRef<EditText>,
    private val block: (note: String) -> Unit,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    //记录上次点击的时间
    override fun onClick(v: View) {
        val curClickTime = System.currentTimeMillis()
        if (curClickTime - clickTarget1.lastClickTime > timeMillis1 || clickTarget1 is Checkable) {
            // 超过点击间隔后再将lastClickTime重置为当前点击时间
            clickTarget1.lastClickTime = curClickTime
            // Trimming first means input made only of spaces counts as empty, and the note handed
            // to block has no leading or trailing whitespace.
            val note = edit.element.text.toString().trim()
            if (!TextUtils.isEmpty(note)) {
                block.invoke(note)
                dialog.dismiss()
            } else {
                // The snackbar is attached to the dialog's custom view so it appears inside the
                // still-open dialog. This tap has already updated lastClickTime, so a retry within
                // timeMillis1 is ignored.
                with(dialog.getCustomView()) {
                    SnackbarExtUtils.with(this).addDefaultView("请输入指纹备注名").show()
                }

            }
        }
    }
}
