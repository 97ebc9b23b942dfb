/*
 * Confirm handler for a date picker dialog. After the usual click throttle, it reads the
 * DatePickerView held in a Ref, formats the chosen date as year-month-day, passes the string to
 * the callback and closes the dialog.
 */
package com.lorrero.app.ui.room

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.getNumFormat
import com.afollestad.materialdialogs.MaterialDialog
import com.zyyoona7.picker.DatePickerView
import kotlin.jvm.internal.Ref

/**
 * 日期选择回调
 */
internal class EnergyBoxDatePickListener(
    val target: View, val time: Long,
    private val block: (String) -> Unit,
    private val datePicker: Ref.ObjectRef<Any>, private val dialog: MaterialDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        val canClick = (currentTime - target.lastClickTime > time)
                || (target is Checkable)
        if (!canClick) return
        target.lastClickTime = currentTime
        (target as TextView).apply {
            // The Ref's element is cast to DatePickerView on each read, and a different type
            // throws. For year 2024 the result is "2024-", then getNumFormat of the month, "-",
            // then getNumFormat of the day.
            val date =
                ((datePicker.element as DatePickerView).selectedYear).toString() + "-" +
                        (datePicker.element as DatePickerView).selectedMonth.getNumFormat()+
                        "-" + (datePicker.element as DatePickerView).selectedDay.getNumFormat()

            // The callback runs before dismiss, so it fires while the dialog is still showing.
            block(date)
            dialog.dismiss()
        }
    }
}
