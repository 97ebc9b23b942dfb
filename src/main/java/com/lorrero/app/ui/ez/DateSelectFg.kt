/*
 * Shows a date picker dialog preloaded with a year, month and day from its arguments, and on
 * confirm publishes the chosen day as a Calendar over BusUtils under "event_app_date_select"
 * before dismissing. newInstance stores the values in a Bundle. initView styles the picker and
 * sets the optional title, and initData then pushes the stored date into the picker. The confirm
 * listener reads the date back, turns it into the start of that day and rejects days later than
 * now.
 */
package com.lorrero.app.ui.ez

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.calterix.base.ui.BaseDialogFg
import cn.calterix.base.utils.SnackbarExtUtils.Companion.showTipView
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.zyyoona7.picker.DatePickerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateSelectFg constructor(private val rootId: Int = R.layout.fg_picker_birthday) : BaseDialogFg() {
    companion object {
        private const val KEY_YEAR = "YEAR"
        private const val KEY_MONTH = "MONTH"
        private const val KEY_DAY = "DAY"
        private const val KEY_TITLE = "TITLE"
        /**
         * Month and day are stored as given and assigned unchanged to the picker in initData. An
         * empty title leaves the layout's own title text in place.
         */
        fun newInstance(year: Int, month: Int, day: Int, title: String = ""): DateSelectFg {
            val bundle = Bundle()
            bundle.putInt(KEY_YEAR, year)
            bundle.putInt(KEY_MONTH, month)
            bundle.putInt(KEY_DAY, day)
            bundle.putString(KEY_TITLE, title)
            // Instances made here always use the default layout, because rootId only differs when
            // the constructor is called directly.
            val fg = DateSelectFg()
            fg.arguments = bundle
            return fg
        }
    }

    override fun getRootId(): Int {
        return rootId
    }

    override fun initView(view: View) {
        super.initView(view)
        arguments?.getString(KEY_TITLE)?.takeIf { it.isNotEmpty() }?.let {
            requireView().findViewById<TextView>(R.id.tvTitle).text = it
        }
        requireView().findViewById<DatePickerView>(R.id.dpv).apply {
            setLabelTextSize(1, 24f)
            setLabelTextColorRes(R.color.font_normal)
            setTextSize(resources.getDimensionPixelOffset(R.dimen.font_26).toFloat())
            setSelectedItemTextColorRes(R.color.font_main)
            setNormalItemTextColorRes(R.color.font_sub)

            // Pads the month and day wheel items to two digits, so 3 is shown as 03.
            monthWv.setIntegerNeedFormat("%02d")
            dayWv.setIntegerNeedFormat("%02d")
            setLineSpacing(resources.getDimensionPixelOffset(R.dimen.font_18).toFloat())
        }
    }

    override fun initData() {
        super.initData()
        // Runs after initView has set up the picker. Without arguments, the picker keeps its own
        // initial selection.
        arguments?.let {
            requireView().findViewById<DatePickerView>(R.id.dpv).apply {
                this.selectedYear = it.getInt(KEY_YEAR)
                this.selectedMonth = it.getInt(KEY_MONTH)
                this.selectedDay = it.getInt(KEY_DAY)
            }
        }
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        requireView().findViewById<TextView>(R.id.tvConfirm).setClick {
            // The picker values are not zero-padded, so 2024, 3 and 5 give "2024-3-5 00:00:00".
            // The pattern below still parses this into that day at the start.
            val date = requireView().findViewById<DatePickerView>(R.id.dpv).run {
                "$selectedYear-$selectedMonth-$selectedDay 00:00:00"
            }
            val calendar = Calendar.getInstance()
            try {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.CHINA)
                simpleDateFormat.parse(date)?.let { calendar.time = it }
                val now = Calendar.getInstance()
                // dates in the future are rejected
                if (now < calendar) {
                    "非法日期，请重新选择".showTipView()
                    // Today itself passes the check, because the parsed time is the start of the
                    // day. Returning here keeps the dialog open so another date can be picked.
                    return@setClick
                }
            } catch (e: Exception) {
            }
            // Reached on success and also when parsing throws. In that case calendar still holds
            // the time of the tap.
            BusUtils.post("event_app_date_select", calendar)
            dismiss()
        }
    }


}
