/*
 * Dialog around a DatePickerView whose latest selectable date is the moment the dialog is built;
 * callers can preselect a "yyyy-MM-dd" date and hide the day column. Confirm passes the picker's
 * year, month and day as strings to the registered OnConfirmClickListener but does not dismiss, so
 * the caller decides when to close. Cancel only dismisses.
 */
package com.lorrero.app.ui.room.sleep

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.lorrero.app.R
import com.zyyoona7.picker.DatePickerView
import java.text.SimpleDateFormat
import java.util.Calendar

class DateDialog(context: Context) : Dialog(context) {

    /**
     * Null until setListener is called; while it is null, Confirm does nothing.
     */
    private var listener: OnConfirmClickListener? = null

    interface OnConfirmClickListener{
        fun onConfirm(year:String,month:String,day:String)
    }

    init {
        setContentView(R.layout.date_dialog_select)
        findViewById<DatePickerView>(R.id.wv_date_picker).setNormalItemTextColor(Color.parseColor("#80DFA95A"))
        findViewById<DatePickerView>(R.id.wv_date_picker).setTextSize(24F,true)
        findViewById<DatePickerView>(R.id.wv_date_picker).setSelectedItemTextColor(Color.parseColor("#FFDFA95A"))
        findViewById<DatePickerView>(R.id.wv_date_picker).setMaxDate(Calendar.getInstance())
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            listener?.onConfirm(
                findViewById<DatePickerView>(R.id.wv_date_picker).getSelectedYear().toString(),
                findViewById<DatePickerView>(R.id.wv_date_picker).getSelectedMonth().toString(),
                findViewById<DatePickerView>(R.id.wv_date_picker).getSelectedDay().toString()
            )
        }
    }

    /**
     * Parses with a "yyyy-MM-dd" pattern. Calendar.MONTH is zero-based, so a March input reads as
     * 2 and is passed to the picker as 3.
     */
    fun setSelectedTime(date:String){
        val calendar = Calendar.getInstance()
        calendar.time= TimeUtils.string2Date(
            date, SimpleDateFormat("yyyy-MM-dd")
        )
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH) + 1
        val year = calendar.get(Calendar.YEAR)
        findViewById<DatePickerView>(R.id.wv_date_picker).setSelectedYear(year)
        findViewById<DatePickerView>(R.id.wv_date_picker).setSelectedMonth(month)
        findViewById<DatePickerView>(R.id.wv_date_picker).setSelectedDay(day)
    }

    /**
     * True hides the day column, false shows it again.
     */
    fun hideDayItem(boolean: Boolean){
        if (boolean) {
            findViewById<DatePickerView>(R.id.wv_date_picker).hideDayItem()
        } else {
            findViewById<DatePickerView>(R.id.wv_date_picker).showDayItem()
        }
    }

    fun setListener(listener: OnConfirmClickListener?) {
        this.listener = listener
    }
}
