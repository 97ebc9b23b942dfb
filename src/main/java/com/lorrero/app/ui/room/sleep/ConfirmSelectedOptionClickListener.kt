/*
 * Confirms a choice between two options. After the throttle check it reads the selected flags of
 * the two images and reports 0 for select1, 1 for select2, and then closes the dialog. The flags
 * it reads are the ones SelectFirstOptionClickListener and SelectSecondOptionClickListener set.
 */
package com.lorrero.app.ui.room.sleep

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.MaterialDialog
import kotlin.jvm.internal.Ref

class ConfirmSelectedOptionClickListener(
    private val clickTarget1: View, private val timeMillis1: Long,
    private val select1: Ref.ObjectRef<ImageView>,
    private val block: (Int) -> Unit,
    private val select2: Ref.ObjectRef<ImageView>,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    //记录上次点击的时间
    override fun onClick(v: View) {
        val curClickTime = System.currentTimeMillis()
        if (curClickTime - clickTarget1.lastClickTime > timeMillis1 || clickTarget1 is Checkable) {
            // 超过点击间隔后再将lastClickTime重置为当前点击时间
            clickTarget1.lastClickTime = curClickTime
            // The two checks are independent. If both images were selected, block would run twice,
            // with 0 and then 1. If neither is selected, block never runs, but the dialog still
            // closes.
            if (select1.element.isSelected) {
                block.invoke(0)
            }
            if (select2.element.isSelected) {
                block.invoke(1)
            }
            dialog.dismiss()
        }
    }
}
