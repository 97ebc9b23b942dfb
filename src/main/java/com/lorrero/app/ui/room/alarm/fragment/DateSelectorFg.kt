/*
 * Shows a dialog with a wheel date picker limited to dates up to the present, and reports the
 * picked date to a ConfirmCallback. newInstance builds the fragment with its callback and stores
 * the caller name and the day-wheel flag in the arguments. initView reads the flag, styles the
 * picker and wires both buttons. Every selection on the picker copies its date into
 * selectedCalendar. Confirm passes the picker's selectedDate string together with that Calendar to
 * the callback and then dismisses, while cancel only dismisses.
 */
package com.lorrero.app.ui.room.alarm.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.wardrobe.BaseDialogFragment
import com.zyyoona7.picker.DatePickerView

import java.util.Calendar
import java.util.Date

/**
 * 日期选择器
 */
class DateSelectorFg(val callback: ConfirmCallback) : BaseDialogFragment() {

    // Used by the fragment manager when it recreates the dialog; the original callback is not restored.
    constructor() : this(object : ConfirmCallback {
        override fun onConfirm(result: String, selectCalendar: Calendar) {}
    })

    //显示天的对象
    private var showDayItem = true
    /**
     * Starts at the current time, so confirming before the picker reports any selection passes the
     * current time.
     */
    private var selectedCalendar = Calendar.getInstance()

    companion object {
        fun newInstance(
            from: String,
            callback: ConfirmCallback,
            showDayItem: Boolean
        ): DateSelectorFg {
            val args = Bundle()
            val fg: DateSelectorFg = DateSelectorFg(callback)
            LogUtils.e("from = $from")
            args.putString("name", from)
            args.putBoolean("showDayItem", showDayItem)
            fg.arguments = args
            return fg
        }
    }

    override fun getViewLayout(): Int {
        return R.layout.fg_date_seletor
    }

    override fun initView(savedInstanceState: Bundle?, args: Bundle?) {
        arguments?.let {
            // When the arguments exist but lack the key, getBoolean yields false and the day wheel
            // is hidden. With no arguments at all, the field keeps its default of true.
            showDayItem = it.getBoolean("showDayItem")
        }

        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener(onClickListener)

        requireView().findViewById<DatePickerView>(R.id.wvDatePicker).setTextSize(24f, true)
        requireView().findViewById<DatePickerView>(R.id.wvDatePicker).setLabelTextSize(24f)
        requireView().findViewById<DatePickerView>(R.id.wvDatePicker)
            .setSelectedItemTextColor(ColorUtils.getColor(R.color.color_e6000000))
        requireView().findViewById<DatePickerView>(R.id.wvDatePicker)
            .setNormalItemTextColor(ColorUtils.getColor(R.color.color_33000000))
        requireView().findViewById<DatePickerView>(R.id.wvDatePicker)
            .setLabelTextColor(ColorUtils.getColor(R.color.color_e6000000))
        requireView().findViewById<DatePickerView>(R.id.wvDatePicker).visibleItems = 3
        requireView().findViewById<DatePickerView>(R.id.wvDatePicker).isAutoFitTextSize = true

        // The cap is the moment the view is set up, not the moment of confirming.
        requireView().findViewById<DatePickerView>(R.id.wvDatePicker)
            .setMaxDate(Calendar.getInstance())

        if (!this.showDayItem) {
            requireView().findViewById<DatePickerView>(R.id.wvDatePicker)
                .hideDayItem()
        }

        requireView().findViewById<DatePickerView>(R.id.wvDatePicker)
            .setOnDateSelectedListener { view, year, month, day, date ->
                LogUtils.e("setOnDateSelectedListener", year, month, day, date)
                // A null date falls back to the current time.
                selectedCalendar.time = date ?: Date()
            }
    }

    private val onClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.tvCancel -> {
                dismiss()
            }
            R.id.tvConfirm -> {
                LogUtils.e("tvConfirm", requireView().findViewById<DatePickerView>(R.id.wvDatePicker).selectedDate)
                // The string comes straight from the picker, while the Calendar is the last value
                // copied by the selection listener.
                callback.onConfirm(
                    requireView().findViewById<DatePickerView>(R.id.wvDatePicker).selectedDate,
                    selectedCalendar
                )
                dismiss()
            }

        }
    }

    interface ConfirmCallback {
        fun onConfirm(result: String, selectCalendar: Calendar)
    }
}
