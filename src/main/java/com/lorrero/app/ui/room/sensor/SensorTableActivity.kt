/*
 * Shows a sensor's history by day or by month and lets the user move through dates, either with
 * previous and next buttons or with a bottom-sheet date picker. The only shared state is
 * selectTime, a "yyyy/MM/dd" string. Each navigation path rewrites it, then calls check to enable
 * or disable the buttons, setText to relabel them, and requestTable to load data. requestTable
 * posts its results to viewModel.actionData under keys that depend on the page, so page 0 always
 * means day and page 1 always means month. Dates before three years ago and dates after now are
 * refused.
 */
package com.lorrero.app.ui.room.sensor

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout
import androidx.viewpager.widget.ViewPager
import cn.calterix.base.data.model.room.SensorHistoryPm25Bean
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.Action
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.BasicViewModel
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.ok
import cn.calterix.base.ext.singleClick
import cn.calterix.base.widget.NViewPager
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.ui.colorSelector
import com.zyyoona7.picker.DatePickerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Hosts the two pages and the date bar above them; the pager's current item is read on every
 * action to pick day or month rules.
 */
class SensorTableActivity : BasicActivity<BasicViewModel>() {


    /**
     * Extras are read lazily, so the intent is only read on first use, after the activity has
     * received it; a missing extra reads as null.
     */
    val productKey by lazy { intent.getStringExtra("productKey") }

    val deviceName by lazy { intent.getStringExtra("deviceName") }

    val identifier by lazy { intent.getStringExtra("identifier") }

    val productName by lazy {
        intent.getStringExtra("productName")
    }

    val titleExtra by lazy {
        intent.getStringExtra("title")
    }

    val unit by lazy {
        intent.getStringExtra("unit")
    }

    /**
     * Shared pattern used to turn selectTime into a Date and back; every date string this screen
     * builds or parses follows it.
     */
    val format = SimpleDateFormat("yyyy/MM/dd")
    /**
     * Starts as today; the prev/next buttons, the picker and page changes all read or replace this
     * value.
     */
    var selectTime: String = format.format(Date())

    /**
     * The page index passed to each fragment matches the title order, so 0 is day and 1 is month.
     * Only the currently shown fragment is resumed.
     */
    inner class TableSensorAdapter(
        fm: FragmentManager,
        val ident: String,
        val product: String?
    ) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        // Order matters: index 0 must stay day and 1 month, because check, setText and
        // requestTable branch on these numbers.
        val titleArray = arrayOf("日", "月")
        override fun getCount(): Int = titleArray.size
        override fun
                getItem(position: Int): Fragment {
            // The rain/snow sensor gets a list page instead of the table page; every other
            // identifier uses SensorTableFragment.
            return if (ident == "IfRainSnow") {
                SensorListFragment.newInstance(position)
            } else SensorTableFragment.newInstance(position, identifier, product, titleExtra)
        }

        override fun
                getPageTitle(position: Int): String {
            return titleArray[position]
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Sets only the light-status-bar flag, which replaces any other system UI flags, so dark
        // icons stay visible on the white bar.
        val window = window
        val decorView = window.decorView
        val option =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
        window.statusBarColor = Color.WHITE
        setContentView(R.layout.activity_sensor_table)
        findViewById<TextView>(R.id.tv_title).text = titleExtra
        // The pager is wired before the tabs and listeners below, since they all look up this same
        // view and read its current item.
        val viewPager = findViewById<NViewPager>(R.id.viewPager)
        //设置适配器
        viewPager.adapter = TableSensorAdapter(supportFragmentManager, identifier, productName)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        val tab1 = findViewById<TabLayout>(R.id.tabLayout).newTab()
        val tab2 = findViewById<TabLayout>(R.id.tabLayout).newTab()

        tab1.view.singleClick {
            findViewById<NViewPager>(R.id.viewPager).currentItem = 0
        }

        tab2.view.singleClick {
            findViewById<NViewPager>(R.id.viewPager).currentItem = 1
        }

        findViewById<TabLayout>(R.id.tabLayout).addTab(tab1)
        findViewById<TabLayout>(R.id.tabLayout).addTab(tab2)
        // Binds the tab strip to the pager so tab titles come from the adapter's getPageTitle.
        findViewById<TabLayout>(R.id.tabLayout)
            .setupWithViewPager(viewPager)

        val drawable0: Drawable = resources.getDrawable(R.drawable.ic_arrow_left_gray, theme)
        drawable0.setBounds(0, 0, getDp(7), getDp(11)) //必须设置图片大小，否则不显示
        val drawable1: Drawable = resources.getDrawable(R.drawable.ic_arrow_right_gray, theme)
        drawable1.setBounds(0, 0, getDp(7), getDp(11)) //必须设置图片大小，否则不显示
        val drawable2: Drawable = resources.getDrawable(R.drawable.ic_arrow_down_gray, theme)
        drawable2.setBounds(0, 0, getDp(12), getDp(7)) //必须设置图片大小，否则不显示
        findViewById<TextView>(R.id.tv_pre).setTextColor(colorSelector { })
        findViewById<TextView>(R.id.tv_pre).setCompoundDrawables(drawable0, null, null, null)
        findViewById<TextView>(R.id.tv_pre).compoundDrawablePadding = getDp(4)

        findViewById<TextView>(R.id.tv_center).setCompoundDrawables(null, null, drawable2, null)
        findViewById<TextView>(R.id.tv_center).compoundDrawablePadding = getDp(6)

        findViewById<TextView>(R.id.tv_next).setTextColor(colorSelector { })
        findViewById<TextView>(R.id.tv_next).setCompoundDrawables(null, null, drawable1, null)
        findViewById<TextView>(R.id.tv_next).compoundDrawablePadding = getDp(4)
        // Labels and the first load use the initial page (0, the day page) and today's date.
        setText(findViewById<NViewPager>(R.id.viewPager).currentItem)
        requestTable(selectTime, findViewById<NViewPager>(R.id.viewPager).currentItem)

        findViewById<TextView>(R.id.tv_pre).singleClick {
            // Chooses the day or month step from the current page; the step returns false when it
            // refuses to move.
            val preTime = if (findViewById<NViewPager>(R.id.viewPager).currentItem == 0) {
                preDay()
            } else {
                preMonth()
            }
            // Data is reloaded only if selectTime actually changed.
            if (preTime) {
                requestTable(selectTime, findViewById<NViewPager>(R.id.viewPager).currentItem)
            }
        }

        findViewById<TextView>(R.id.tv_next).singleClick {
            val nexTime = if (findViewById<NViewPager>(R.id.viewPager).currentItem == 0) {
                nextDay()
            } else {
                nextMonth()
            }
            if (nexTime) {
                requestTable(selectTime, findViewById<NViewPager>(R.id.viewPager).currentItem)
            }
        }

        // The picker opens preset to selectTime and hides the day column on the month page.
        findViewById<TextView>(R.id.tv_center).singleClick {
            showDateDialog(
                findViewById<NViewPager>(R.id.viewPager).currentItem,
                selectTime
            ) { selectTime ->
                this@SensorTableActivity.selectTime = selectTime
                // selectTime is assigned first, because check and setText read the field rather
                // than the lambda argument.
                check(findViewById<NViewPager>(R.id.viewPager).currentItem)
                setText(findViewById<NViewPager>(R.id.viewPager).currentItem)
                requestTable(selectTime, findViewById<NViewPager>(R.id.viewPager).currentItem)
            }
        }

        findViewById<NViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Switching pages keeps the same selectTime but reapplies the bounds, labels and
            // request for the new page's day or month mode.
            override fun onPageSelected(position: Int) {
                check(position)
                setText(position)
                requestTable(selectTime, position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // Sets the initial enabled state of both buttons for today's date on the current page.
        check(findViewById<NViewPager>(R.id.viewPager).currentItem)
        // Posts the unit extra to actionData once, so observers of that LiveData can read it along
        // with the data.
        viewModel.actionData.postValue(Action("unit", unit))
    }

    /**
     * 点击上个月
     */
    fun preMonth(): Boolean {
        // The lower bound is now minus three years. It is tested against selectTime before the
        // month is subtracted.
        val instance = Calendar.getInstance()
        instance.time = Date()
        instance.add(Calendar.YEAR, -3)
        val minDate = instance.time
        instance.time = format.parse(selectTime)
        if (instance.time.before(minDate)) {
            return false
        }
        // Calendar clamps the day when the earlier month is shorter; for example, the 31st minus
        // one month in a 30-day month becomes the 30th.
        instance.add(Calendar.MONTH, -1)
        selectTime = format.format(instance.time)
        check(findViewById<NViewPager>(R.id.viewPager).currentItem)
        return true
    }

    /**
     * 点击下个月
     */
    fun nextMonth(): Boolean {
        val instance = Calendar.getInstance()
        instance.time = format.parse(selectTime)
        // A month that has not yet begun is refused and selectTime stays unchanged. A step into
        // the current month past today's day stops at today.
        instance.add(Calendar.MONTH, 1)
        // checkNext1 looks at selectTime's own month, not at instance. If selectTime is in the
        // current month, the first of next month is after now and the step is refused.
        if (checkNext1()) {
            return false
        }
        // If selectTime is the 25th of last month and today is the 10th, adding a month gives the
        // 25th of this month, which is after now, so the date is set to today.
        if (instance.time.after(Date())) instance.time = Date()
        selectTime = format.format(instance.time)
        check(findViewById<NViewPager>(R.id.viewPager).currentItem)
        return true
    }

    /**
     * 点击上一天
     */
    fun preDay(): Boolean {
        // Same three-year lower bound as preMonth, tested before the day is subtracted.
        val instance = Calendar.getInstance()
        instance.time = Date()
        instance.add(Calendar.YEAR, -3)
        val minDate = instance.time
        instance.time = format.parse(selectTime)
        if (instance.time.before(minDate)) {
            return false
        }
        instance.add(Calendar.DAY_OF_MONTH, -1)
        selectTime = format.format(instance.time)
        check(findViewById<NViewPager>(R.id.viewPager).currentItem)
        return true
    }

    /**
     * 点击下一天
     */
    fun nextDay(): Boolean {
        val instance = Calendar.getInstance()
        instance.time = format.parse(selectTime)
        instance.add(Calendar.DAY_OF_MONTH, 1)
        // selectTime parses to midnight, so yesterday plus one day gives today at midnight, which
        // is not after now and is allowed. From today, the result is tomorrow at midnight and is
        // refused.
        if (instance.time.after(Date())) {
            return false
        }
        selectTime = format.format(instance.time)
        check(findViewById<NViewPager>(R.id.viewPager).currentItem)
        return true
    }

    /**
     * checkPre0 and checkPre1 apply the same rule: true when selectTime is earlier than now minus
     * three years, which disables the previous button.
     */
    fun checkPre0(): Boolean {
        val instance = Calendar.getInstance()
        instance.time = Date()
        instance.add(Calendar.YEAR, -3)
        val minDate = instance.time
        instance.time = format.parse(selectTime)
        if (instance.time.before(minDate)) {
            return true
        }
        return false
    }

    fun checkPre1(): Boolean {
        val instance = Calendar.getInstance()
        instance.time = Date()
        instance.add(Calendar.YEAR, -3)
        val minDate = instance.time
        instance.time = format.parse(selectTime)
        if (instance.time.before(minDate)) {
            return true
        }
        return false
    }

    /**
     * Mirrors nextDay: true when the next day would be after now, which disables the next button.
     */
    fun checkNext0(): Boolean {
        val instance = Calendar.getInstance()
        instance.time = format.parse(selectTime)
        instance.add(Calendar.DAY_OF_MONTH, 1)
        if (instance.time.after(Date())) {
            return true
        }
        return false
    }

    fun checkNext1(): Boolean {
        val instance = Calendar.getInstance()
        instance.time = format.parse(selectTime)
        // The day is moved to the 1st before the month is added, so the result is exactly the
        // first of the following month and is not clamped by month length.
        instance.set(Calendar.DAY_OF_MONTH, 1)
        instance.add(Calendar.MONTH, 1)
        if (instance.time.after(Date())) {
            return true
        }
        return false
    }

    /**
     * Positions other than 0 and 1 leave both buttons as they are.
     */
    fun check(position: Int) {
        when (position) {
            0 -> {
                findViewById<TextView>(R.id.tv_pre).isEnabled = !checkPre0()
                findViewById<TextView>(R.id.tv_next).isEnabled = !checkNext0()
            }

            1 -> {
                findViewById<TextView>(R.id.tv_pre).isEnabled = !checkPre1()
                findViewById<TextView>(R.id.tv_next).isEnabled = !checkNext1()
            }
        }
    }

    /**
     * On the month page the day part is dropped: "yyyy/MM/dd" is cut at its last "/" and shown as
     * "yyyy.MM".
     */
    fun setText(position: Int) {
        when (position) {
            0 -> {
                findViewById<TextView>(R.id.tv_pre).text = "上一日"
                findViewById<TextView>(R.id.tv_next).text = "下一日"
                findViewById<TextView>(R.id.tv_center).text = selectTime.replace("/", ".")
            }

            else -> {
                findViewById<TextView>(R.id.tv_pre).text = "上一月"
                findViewById<TextView>(R.id.tv_next).text = "下一月"
                val index = selectTime.lastIndexOf("/")
                findViewById<TextView>(R.id.tv_center).text =
                    selectTime.substring(0, index).replace("/", ".")
            }
        }
    }

    /**
     * 请求表格数据
     * @param time String
     * @param type Int
     */
    fun requestTable(time: String, type: Int, identifier: String = this.identifier) {
        //特殊处理
        if (identifier == "IfRainSnow") {
            // For the rain/snow sensor, only the fields for the current mode are filled. The day
            // mode sends the date twice as start and end; the month mode sends a "yyyy-MM" month.
            // The rest stay null.
            var startTime: String? = null
            var endTime: String? = null
            var requestTime: String? = null
            when (type) {
                0 -> {
                    startTime = time.replace("/", "-")
                    endTime = time.replace("/", "-")
                }

                else -> {
                    // Cuts off the day, as setText does, and switches to dashes.
                    val index = time.lastIndexOf("/")
                    requestTime = time.substring(0, index).replace("/", "-")
                }
            }
            // The result is observed with this activity as lifecycle owner. Nothing is posted when
            // the result is null or not ok.
            viewModel.request(
                true,
                { it },
                {
                    AliRepository.roomService.deviceAttrLogsDetail(
                        identifier,
                        deviceName,
                        productKey,
                        startTime,
                        endTime,
                        requestTime
                    )
                }
            ).observe(this) { result ->
                if (result != null && result.ok()) {
                    val detail = result.data
                    val data = mutableListOf<Pair<String, String>>()
                    // Each row becomes a pair of its change time and a label: attrValue "1" gives
                    // the rain/snow label and any other value gives the no-rain/snow label.
                    detail.rows.forEach {
                        data.add(
                            Pair(
                                it.changeTime,
                                if (it.attrValue == "1") "有雨雪" else "无雨雪"
                            )
                        )


                    }
                    // The key tells observers which mode the list belongs to: "dayArray" for page
                    // 0, "monthArray" otherwise.
                    viewModel.actionData.postValue(
                        Action(
                            if (type == 0) "dayArray" else "monthArray",
                            data
                        )
                    )
                }
            }
        }else
        viewModel.request(
            true,
            { it },
            {
                SensorTableAvgRequest(type, this, time, identifier).invoke()
            }
        ).observe(this) { result ->
            if (result != null && result.ok()) {
                // The payload depends on the result size. Empty or null posts an empty list under
                // dayArray/monthArray. One element posts that element's avgValue under the same
                // key. More than one posts the whole bean under dayArrayBean/monthArrayBean.
                val data = result.data as SensorHistoryPm25Bean?
                if (data.isNullOrEmpty())
                    viewModel.actionData.postValue(
                        Action(
                            if (type == 0) "dayArray" else "monthArray",
                            mutableListOf<String>()
                        )
                    )
                else if (data.size == 1)
                    viewModel.actionData.postValue(
                        Action(
                            if (type == 0) "dayArray" else "monthArray",
                            data[0].avgValue
                        )
                    )
                else
                viewModel.actionData.postValue(
                    Action(
                        if (type == 0) "dayArrayBean" else "monthArrayBean",
                        data
                    )
                )
            }
        }
    }

    /**
     * Opens a bottom-sheet picker preset to selectTime, limited to the last three years up to now.
     * Confirm passes a "year/month/day" string to block; cancel just closes the sheet.
     */
    fun showDateDialog(type: Int, selectTime: String, block: (String) -> Unit) {
        val format = SimpleDateFormat("yyyy/MM/dd")
        val date = format.parse(selectTime)
        val instance = Calendar.getInstance()
        instance.time = date
        val year = instance.get(Calendar.YEAR)
        // Calendar months start at 0, so 1 is added before the month is handed to the picker.
        val month = instance.get(Calendar.MONTH) + 1
        val day = instance.get(Calendar.DAY_OF_MONTH)
        val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
        dialog.dialogBehavior.setBackgroundColor(dialog.view, Color.TRANSPARENT, 0f)
        dialog.customView(
            R.layout.dialog_yyyyhhmm_settings,
            scrollable = true,
            noVerticalPadding = true,
            horizontalPadding = false,
            dialogWrapContent = true
        )
        val customLayout = dialog.getCustomView()
        val datePicker = customLayout.findViewById<DatePickerView>(R.id.datepicker)
        // The day column is hidden on the month page, but selectedDay is still read on confirm, so
        // the result always has three parts.
        if (type == 0) datePicker.showDayItem() else datePicker.hideDayItem()
        datePicker.setAutoFitTextSize(true)
        datePicker.setTextSize(20f, true)
        datePicker.setLabelTextSize(20f)
        datePicker.setLabelTextColor(0xff000000.toInt())
        datePicker.setNormalItemTextColor(0x33000000.toInt())
        datePicker.setSelectedItemTextColor(0xff000000.toInt())
        datePicker.setLineSpacing(16f.getDp())
        datePicker.setVisibleItems(5)
        datePicker.setTextBoundaryMargin(10f, true)
        // The same bounds as the prev/next checks: now as the maximum date, and now minus three
        // years as the minimum date and first year.
        val now = Date()
        datePicker.setMaxDate(now)
        val calendar = Calendar.getInstance()
        calendar.time = now
        val maxYear = calendar.get(Calendar.YEAR)
        calendar.add(Calendar.YEAR, -3)
        val minYear = calendar.get(Calendar.YEAR)
        datePicker.setMinDate(calendar.time)
        datePicker.setYearRange(minYear, maxYear)
        datePicker.setSelectedYear(year)
        datePicker.setSelectedMonth(month)
        datePicker.setSelectedDay(day)
        customLayout.findViewById<View>(R.id.tvcancel)
            .singleClick {
                dialog.dismiss()
            }
        customLayout.findViewById<View>(R.id.tvconfirm)
            .singleClick {
                // The numbers are not zero-padded, so a single-digit month gives a string such as
                // ".../5/...". The "yyyy/MM/dd" pattern still parses it, and setText shows it as
                // it is.
                val result = "${datePicker.selectedYear}/${datePicker.selectedMonth}/${datePicker.selectedDay}"
                // block runs before the dialog is dismissed, so selectTime and the reload are
                // updated while the sheet is still open.
                block(result)
                dialog.dismiss()
            }
        dialog.show()
    }
}
