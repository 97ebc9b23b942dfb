/*
 * Marks the second of two option images as selected and clears the first, on every tap that passes
 * the timeMillis1 throttle on clickTarget1.
 */
package com.lorrero.app.ui.room.sleep

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.ext.lastClickTime
import kotlin.jvm.internal.Ref

class SelectSecondOptionClickListener(
    private val clickTarget1: View, private val timeMillis1: Long,
    private val select1: Ref.ObjectRef<ImageView>,
    private val select2: Ref.ObjectRef<ImageView>,
) : View.OnClickListener {
    //记录上次点击的时间
    override fun onClick(v: View) {
        val curClickTime = System.currentTimeMillis()
        if (curClickTime - clickTarget1.lastClickTime > timeMillis1 || clickTarget1 is Checkable) {
            // 超过点击间隔后再将lastClickTime重置为当前点击时间
            clickTarget1.lastClickTime = curClickTime
            val cl2 = clickTarget1 as ConstraintLayout
            // Clearing select1 while setting select2 leaves one choice active, so
            // ConfirmSelectedOptionClickListener reports only index 1.
            select1.element.isSelected = false
            select2.element.isSelected = true
        }
    }
}
