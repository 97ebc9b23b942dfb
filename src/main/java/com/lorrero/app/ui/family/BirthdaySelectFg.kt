/*
 * Dialog fragment for picking a birth date on a date wheel, sharing MemberAddVM with its host
 * activity. initView styles the picker and caps it at today, and initData preselects the date held
 * in the model. Confirming writes the choice back to the model and posts it on the event bus as a
 * date-time string, then dismisses.
 */
package com.lorrero.app.ui.family

import android.util.TypedValue
import android.view.View

import cn.calterix.base.ui.BaseDialogFg
import cn.calterix.base.utils.setClick

import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.zyyoona7.picker.DatePickerView

import kotlinx.android.synthetic.main.fg_picker_birthday.*

import java.util.Calendar

class BirthdaySelectFg(private val rootId: Int = R.layout.fg_picker_birthday) : BaseDialogFg() {
    /**
     * Assigned in setupViewModel and read in initData and the confirm click, so it must be set
     * before either runs.
     */
    private lateinit var mModel: MemberAddVM
    private val mAdapter: FamilySelectAdapter by lazy { FamilySelectAdapter(requireContext()) }
    override fun getRootId(): Int {
        return rootId
    }

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVMActivity(MemberAddVM::class.java)


    }

    override fun initView(view: View) {
        super.initView(view)
        (dpv as DatePickerView).apply {
            this.setLabelTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
            this.setLabelTextColorRes(R.color.font_normal)
            this.setTextSize(this.resources.getDimensionPixelOffset(R.dimen.font_26))
            this.setSelectedItemTextColorRes(R.color.font_main)
            this.setNormalItemTextColorRes(R.color.font_sub)
            // Months and days display as two digits, so 3 shows as 03.
            this.monthWv.setIntegerNeedFormat("%02d")
            this.dayWv.setIntegerNeedFormat("%02d")
            this.setLineSpacing(this.resources.getDimensionPixelOffset(R.dimen.font_18).toFloat())
            // The cap at the current date keeps future birthdays out of the wheel.
            this.setMaxDate(Calendar.getInstance())
        }

    }

    override fun initData() {
        super.initData()
        // A null year falls back to 0.
        dpv.setSelectedYear(mModel.year.value ?: 0)
        dpv.setSelectedMonth(mModel.month)
        dpv.setSelectedDay(mModel.day)
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        tvConfirm.setClick {
            mModel.month = dpv.selectedMonth
            mModel.day = dpv.selectedDay
            // Year is LiveData while month and day are plain fields, so setting year last means
            // its observers already see the new month and day.
            mModel.year.value = dpv.selectedYear
            // The posted string is not zero-padded: year 1990, month 3 and day 5 give "1990-3-5
            // 00:00:00".
            BusUtils.post("event_app_birthday_select", "${dpv.selectedYear}-${dpv.selectedMonth}-${dpv.selectedDay} 00:00:00")
            dismiss()
        }

    }
}
