/*
 * A bottom-width popup wrapping a wheel date picker that cannot go past the current date. The
 * caller can preset the selection from a yyyy-MM-dd string, hide the day column for year-month
 * picking, and register a listener. Cancel dismisses the popup. Confirm hands the picker's current
 * year, month and day to the listener as strings.
 */
package com.lorrero.app.ui.room.box

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow
import com.blankj.utilcode.util.TimeUtils
import com.lorrero.app.R
import com.zyyoona7.picker.DatePickerView
import java.text.SimpleDateFormat
import java.util.Calendar

class DatePopwindow(context: Context):PopupWindow(context) {
    private lateinit var datePicker: DatePickerView

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.popwindow_date,null)
        datePicker = view.findViewById(R.id.wv_date_picker)
        datePicker.setNormalItemTextColor(Color.parseColor("#80DFA95A"))
        datePicker.setTextSize(20f, true)
        datePicker.setSelectedItemTextColor(Color.parseColor("#DFA95A"))
        // Calendar.getInstance() is the current moment, so later dates are not selectable.
        datePicker.setMaxDate(Calendar.getInstance())
        view.findViewById<Button>(R.id.bt_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<Button>(R.id.bt_confirm).setOnClickListener {
            // Numbers are converted with plain string templates, so there is no zero padding:
            // month 3 arrives as "3", not "03". With no listener set, confirm does nothing.
            listener?.onConfirm("${datePicker.selectedYear}","${datePicker.selectedMonth}","${datePicker.selectedDay}")
        }
        contentView = view
        width = WindowManager.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     *
     * @param date 日期字符串，格式 yyyy-MM-dd
     */
    fun setSelectedTime(date:String){
        val calendar = Calendar.getInstance()
        val parse = SimpleDateFormat("yyyy-MM-dd")
        calendar.time = TimeUtils.string2Date(date,parse)
        val day:Int = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH counts from 0, and the picker takes 1 to 12, so a parsed March (2)
        // becomes 3.
        val month = calendar.get(Calendar.MONTH) + 1
        val year = calendar.get(Calendar.YEAR)
        datePicker.selectedYear = year
        datePicker.selectedMonth = month
        datePicker.selectedDay = day
    }

    fun hideDayItem(isHide:Boolean){
        if (isHide) datePicker.hideDayItem() else datePicker.showDayItem()
    }

    private var listener:OnConfirmClickListener? = null

    fun setListener(listener: OnConfirmClickListener?) {
        this.listener = listener
    }

    interface OnConfirmClickListener{
        // 年，月，日
        fun onConfirm(year:String,month:String,day:String)
    }
}
