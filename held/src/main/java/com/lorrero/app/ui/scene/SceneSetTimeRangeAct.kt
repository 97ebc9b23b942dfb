package com.lorrero.app.ui.scene

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout

import cn.calterix.base.data.model.scene.SceneConditionInfo
import cn.calterix.base.utils.hasIndex
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.zyyoona7.picker.DatePickerView
import com.zyyoona7.wheel.WheelView

import kotlinx.android.synthetic.main.act_scene_condition_time_range.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * @desc : 时间范围条件页
 */
class SceneSetTimeRangeAct : BaseAct() {

    companion object {
        private const val KEY_INFO = "INFO"
        private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

        /**
         * @param context
         * @param index 条件索引，-1 为新增
         */
        @JvmStatic
        fun start(context: Context, index: Int = -1) {
            // -1 opens the page to add a new condition. Any other value edits that index.
            context.startActivity(Intent(context, SceneSetTimeRangeAct::class.java).apply {
                putExtra(KEY_INFO, index)
            })
        }
    }

    /**
     * index
     */
    private val mIndex by lazy {
        intent.getIntExtra(KEY_INFO, -1)
    }

    /**
     * 有效条件范围
     */
    private val info: SceneConditionInfo by lazy {
        // An index with no stored condition, or a null element there, gets a fresh condition of
        // type "2".
        if (SceneManager.getCondition().hasIndex(mIndex)) {
            SceneManager.getCondition()[mIndex] ?: SceneConditionInfo("2")
        } else {
            SceneConditionInfo("2")
        }
    }


    override fun onResume() {
        super.onResume()
        setBarColor()
    }

    override fun initView() {
        super.initView()

        tvTitle.setText(R.string.str_select_scene_condition)

        val dpvStart = findViewById<DatePickerView>(R.id.dpvStart)
        val wheelHourStart: WheelView<String> = findViewById(R.id.wheelHourStart)
        val wheelMinStart: WheelView<String> = findViewById(R.id.wheelMinStart)
        dpvStart.initWheel(wheelHourStart, wheelMinStart)

        val dpvEnd = findViewById<DatePickerView>(R.id.dpvEnd)
        val wheelHourEnd: WheelView<String> = findViewById(R.id.wheelHourEnd)
        val wheelMinEnd: WheelView<String> = findViewById(R.id.wheelMinEnd)
        dpvEnd.initWheel(wheelHourEnd, wheelMinEnd)
    }

    override fun setupObserver() {
        super.setupObserver()
        if (mIndex != -1) { // 编辑状态改变数据
            // A null or unparsable time goes to getTime(""), which fails to parse, so the pickers
            // show the current time.
            getTime(info.timeStart ?: "").apply {
                dpvStart.setSelectedYear(this[Calendar.YEAR])
                // Calendar.MONTH counts from 0 and the picker from 1. For example, March is MONTH
                // 2, so the picker gets 3.
                dpvStart.setSelectedMonth(this[Calendar.MONTH] + 1)
                dpvStart.setSelectedDay(this[Calendar.DAY_OF_MONTH])
                // The hour and minute wheels list 00 to 23 and 00 to 59 in order, so the position
                // equals the value.
                wheelHourStart.setSelectedItemPosition(this[Calendar.HOUR_OF_DAY])
                wheelMinStart.setSelectedItemPosition(this[Calendar.MINUTE])
            }
            getTime(info.timeEnd ?: "").apply {
                dpvEnd.setSelectedYear(this[Calendar.YEAR])
                dpvEnd.setSelectedMonth(this[Calendar.MONTH] + 1)
                dpvEnd.setSelectedDay(this[Calendar.DAY_OF_MONTH])
                wheelHourEnd.setSelectedItemPosition(this[Calendar.HOUR_OF_DAY])
                wheelMinEnd.setSelectedItemPosition(this[Calendar.MINUTE])
            }
        }
    }

    /**
     * On a parse failure the calendar keeps the current time and only an error is logged.
     */
    private fun getTime(timeStr: String): Calendar {
        return Calendar.getInstance().also {
            try {
                it.time = sdf.parse(timeStr) ?: Date()
            } catch (e: Exception) {
                LogUtils.eTag("Scene", "解析有效时间范围出错：$timeStr")
                e.printStackTrace()
            }
        }
    }

    private fun DatePickerView.initWheel(
        wHour: WheelView<String>,
        wMin: WheelView<String>
    ) {
        curved = false
        setTextSize(resources.getDimensionPixelOffset(R.dimen.font_26))
        val wwLL = resources.getDimensionPixelOffset(R.dimen.wheel_item_width)
        arrayOf(yearWv, monthWv, dayWv).forEachIndexed { index, wv ->
            (wv.layoutParams as LinearLayout.LayoutParams).apply {
                // The year column is twice the item width. Month and day get one width each.
                width = if (index == 0) wwLL * 2 else wwLL // 年份占两格
                marginStart = 0 // 取消间距
                marginEnd = 0
            }.also {
                wv.layoutParams = it
            }
        }
        val wlWW = resources.getDimensionPixelOffset(R.dimen.wheel_label_width)
        arrayOf(yearTv, monthTv, dayTv).forEach {
            (it.layoutParams as LinearLayout.LayoutParams).apply {
                marginStart = 0 // 取消间距
                marginEnd = 0
                width = wlWW
            }.also { ll ->
                it.layoutParams = ll
            }
        }
        setLabelTextSize(20f)
        labelTextColorRes = R.color.font_normal
        selectedItemTextColorRes = R.color.font_main
        normalItemTextColorRes = R.color.app_main01
        visibleItems = 3
        wHour.setData(ArrayList<String>().apply {
            for (i in 0..23) {
                // Pads to two digits, so 7 becomes "07". The list index stays equal to the hour.
                add(if (i < 10) "0$i" else "$i")
            }
        })
        wMin.setData(ArrayList<String>().apply {
            for (i in 0..59) {
                add(if (i < 10) "0$i" else "$i")
            }
        })
        arrayOf(wHour, wMin).forEach {
            it.setTextSize(this@SceneSetTimeRangeAct.resources.getDimensionPixelOffset(R.dimen.font_26), false)
            it.selectedItemTextColorRes = R.color.font_main
            it.normalItemTextColorRes = R.color.app_main01
            it.visibleItems = 3
        }
    }

    /**
     * Builds a calendar from the picker. The month goes back to 0-based and seconds are 0. A wheel
     * value that is not a number counts as 0.
     */
    private fun getTime(isStart: Boolean): Calendar {
        return Calendar.getInstance().apply {
            if (isStart) this.set(
                dpvStart.selectedYear,
                dpvStart.selectedMonth - 1,
                dpvStart.selectedDay,
                wheelHourStart.selectedItemData.toString().toIntOrNull() ?: 0,
                wheelMinStart.selectedItemData.toString().toIntOrNull() ?: 0,
                0
            ) else {
                this.set(
                    dpvEnd.selectedYear,
                    dpvEnd.selectedMonth - 1,
                    dpvEnd.selectedDay,
                    wheelHourEnd.selectedItemData.toString().toIntOrNull() ?: 0,
                    wheelMinEnd.selectedItemData.toString().toIntOrNull() ?: 0,
                    0
                )
            }
        }
    }

    override fun initViewListener() {
        super.initViewListener()
        tvConfirm.setClick {
            getTime(true).apply getStart@{
                getTime(false).apply getEnd@{
                    // Both calendars come from separate getInstance calls and keep those calls'
                    // milliseconds. Dividing by 1000 drops them, so identical picks compare equal
                    // and are rejected.
                    if (this@getStart.timeInMillis / 1000 >= this@getEnd.timeInMillis / 1000) {
                        SnackbarExtUtils.showTipView("开始时间必须小于结束时间")
                        // Leaves info untouched and the page open.
                        return@setClick
                    }
                    // The stored strings use the "yyyy-MM-dd HH:mm:ss" pattern from sdf, which
                    // getTime(String) also reads back.
                    info.timeStart = sdf.format(this@getStart.time)
                    info.timeEnd = sdf.format(this@getEnd.time)
                }
            }
            // In edit mode, info is the element read from SceneManager.getCondition(), so only a new
            // condition is added.
            if (mIndex == -1) SceneManager.addCondition(info)
            // Sent for both new and edited conditions.
            BusUtils.post("event_app_scene_condition_select")
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_scene_condition_time_range
    }

    override fun isImmersedStateBarNeeded() = true

}
