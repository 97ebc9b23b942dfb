/*
 * Confirm action of the sheet built by ShowClearConfirmClickListener: after the shared per-view
 * throttle, it asks the activity for water-bed mode 2 and then dismisses that sheet.
 */
package com.lorrero.app.ui.room.bed

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.MaterialDialog

/**
 * 确定除螨烘被的监听事件
 */
class ConfirmWaterBedModeClickListener(
    private val clickedView: View,
    private val time: Long,
    private val dialog : MaterialDialog,
    private val activity: BedV3Activity
) : View.OnClickListener {

    override fun onClick(v: View) {
        /**
         * 本次点击时间
         */
        val currentTime = System.currentTimeMillis()

        /**
         * 两次点击事件间隔大于监听设置间隔时间
         */
        val conditionOne = currentTime - clickedView.lastClickTime > time

        /**
         * 是否为 Checkable 控件
         */
        val conditionTwo = Checkable::class.java.isAssignableFrom(clickedView.javaClass)

        if (conditionOne || conditionTwo) {
            // The stamp is set before the action, so a second tap within time ms on a
            // non-Checkable confirm button cannot request mode 2 again.
            clickedView.lastClickTime = currentTime
            with(clickedView as TextView) {
                activity.setWaterBedMode(2)
                dialog.dismiss()
            }
        }
    }
}
