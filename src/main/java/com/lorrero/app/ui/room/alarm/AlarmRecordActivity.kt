/*
 * Shows a paged, date-bounded history of one device's logged attribute values. The product name
 * read from the device picks the attribute key and the title, and the day or month held in
 * curCalendar becomes the date parameter for AlarmVM.getDeviceAttrLogsDetail. Every change of
 * mode, step or picked date rebuilds the date text with setTvByDayOrMonthOfText, then resetRequest
 * clears the list and fetches page 1. Pulling to load more fetches further pages while fewer rows
 * are shown than the reported record count. Returned rows are filtered by attribute key before
 * they reach AlarmRecordAdapter, and the next-step control is disabled once the shown period
 * reaches today.
 */
package com.lorrero.app.ui.room.alarm

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import cn.calterix.base.data.model.Attrlog
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.AlarmVM

import com.calterix.library.etx.getDataString
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.alarm.adapter.AlarmRecordAdapter
import com.lorrero.app.ui.room.alarm.fragment.DateSelectorFg
import com.lorrero.app.ui.room.device.DevBaseAct
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_alarm_record.*

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Uses device and getVM from DevBaseAct; one onClick handler serves all five date controls.
 */
@Suppress("DEPRECATION")
class AlarmRecordActivity : DevBaseAct(), View.OnClickListener {


    /**
     * Created on first use, which is the first requestLogData call made from initView.
     */
    private val alarmVM by lazy { getVM(AlarmVM::class.java) }

    /**
     * The day or month being shown; replaced by a fresh Calendar on a mode switch or by the picked
     * one, and changed in place by the step buttons.
     */
    private var curCalendar: Calendar = Calendar.getInstance()
    private val todayCalendar = Calendar.getInstance()
    /**
     * Today as yyyyMMdd, and below as yyyyMM, fixed when the activity is created; compared with
     * dateFormatToInt output to decide whether the next-step control stays enabled.
     */
    private val todayIntOfDay: Int =
        Integer.parseInt(SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().time))
    private val todayIntOfMonth: Int =
        Integer.parseInt(SimpleDateFormat("yyyyMM").format(Calendar.getInstance().time))

    /**
     * Time of the last click seen by onClick, updated even when that click is dropped.
     */
    private var lastClickTime: Long = 0
    /**
     * True for day mode, false for month mode; it sets the date text format, which request
     * parameter carries the date, and the pattern dateFormatToInt uses.
     */
    private var isByDayTag = true
    /**
     * One-based page number sent with each request; set back to 1 by resetRequest and raised by
     * onLoadMore.
     */
    private var page = 1
    private var rows = "20"
    /**
     * Date text built by setTvByDayOrMonthOfText, such as year-3-7 in day mode or year-3 in month
     * mode, sent as the query date.
     */
    private var datetime = ""
    /**
     * Chosen in initView from productName; stays empty for a product name not listed there.
     */
    private var devAttrKey = ""
    private var deviceName = ""
    private var productKey = ""
    private var productName = ""

    private lateinit var adapter: AlarmRecordAdapter
    /**
     * Record count from the last successful response, taken before filtering; onLoadMore compares
     * the adapter's item count with it.
     */
    private var totalRecordNum = 0
    /**
     * Counts requestLogData calls, only for logging.
     */
    private var count = 0

    override fun initData() {
        super.initData()
        // Copies the device's name and product fields; a null device or a null field leaves the
        // empty default.
        device?.also {
            it.deviceName?.also { deviceName = it }
            it.productKey?.also { productKey = it }
            it.productName?.also { productName = it }
        }
    }

    override fun initView() {
        super.initView()
        tvCenter?.text = "水浸告警记录"

        val linearLayoutManager = LinearLayoutManager(baseContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        adapter = AlarmRecordAdapter()
        rvRecord.apply {
            layoutManager = linearLayoutManager
            adapter = this@AlarmRecordActivity.adapter
            isNestedScrollingEnabled = true
            addItemDecoration(
                DividerItemDecoration(
                    this@AlarmRecordActivity,
                    DividerItemDecoration.VERTICAL
                )
            )
        }

        // A product name not listed here keeps the title set above and an empty devAttrKey; the
        // last two cases also relabel the list's column headers.
        when (productName) {
            "KCGY-0101" -> {
                tvCenter?.text = "烟感告警记录"
                devAttrKey = "SmokeSensorState"
            }
            "KCGM-0101" -> {
                tvCenter?.text = "可燃气体告警记录"
                devAttrKey = "GasSensorState"
            }
            "KCGS-0101" -> {
                tvCenter?.text = "水浸告警记录"
                devAttrKey = "WaterLeachState"
            }
            "KCGH-0101" -> {
                devAttrKey = "BodyDetectSta"
                tvCenter?.text = "人体感应状态记录"
                tvTimeTag.text = "    时间    "
                tvTypeTag.text = "人体感应状态"
            }
            "KCGQ-0108" -> {
                devAttrKey = "IfRainSnow"
                tvCenter?.text = "雨雪详情"
                tvTimeTag.text = "    时间    "
                tvTypeTag.text = "雨雪情况"
            }
        }

        // Builds the date text first so datetime is already set when requestLogData reads it.
        setTvByDayOrMonthOfText()
        requestLogData()
    }

    /**
     * 过滤数据
     */

    private fun filterData(recordList: List<Attrlog>): List<Attrlog> {
        // Keeps only rows whose deviceAttrKey matches the key tied to productName; an unlisted
        // product name yields an empty list, so nothing is shown.
        val list = mutableListOf<Attrlog>()
        LogUtils.e("before size = " + recordList.size + " ")
        when (productName) {
            "KCGY-0101" -> list.addAll(
                recordList.filter { it.deviceAttrKey == "SmokeSensorState" }
            )
            "KCGS-0101" -> list.addAll(
                recordList.filter { it.deviceAttrKey == "WaterLeachState" }
            )
            "KCGM-0101" -> list.addAll(
                recordList.filter { it.deviceAttrKey == "GasSensorState" }
            )
            "KCGQ-0108"->list.addAll(
                recordList.filter { it.deviceAttrKey == "IfRainSnow" }
            )
            "KCGH-0101"->list.addAll(
                recordList.filter { it.deviceAttrKey == "BodyDetectSta" }
            )
        }
        LogUtils.e("after size = " + list.size + " ")
        return list
    }

    override fun initViewListener() {
        super.initViewListener()
        llSelectUnit.setOnClickListener(this)
        llByDay.setOnClickListener(this)
        llByMonth.setOnClickListener(this)
        llPreUnit.setOnClickListener(this)
        llNextUnit.setOnClickListener(this)
        // Starts disabled because the first period shown is today, which has no later period.
        llNextUnit.isEnabled = false



        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Pull-to-refresh reloads page 1 of the current period.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                resetRequest()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                LogUtils.e("page = $page")
                // Example: 45 records at 20 per page; after pages 1 and 2 the adapter holds 40
                // rows, so page 3 is requested, and at 45 the footer reports no more data.
                if (adapter.itemCount < totalRecordNum) {
                    page++
                    requestLogData()
                } else refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Hides the toolbar's more and refresh icons each time the activity resumes.
        tvMore?.visibility = View.GONE
        ivMore?.visibility = View.INVISIBLE
        ivRefresh?.visibility = View.GONE
    }

    override fun onSta(online: Boolean) {
        super.onSta(online)
        // Runs after the base handler, so these icons end up enabled but hidden whatever it set.
        ivRefresh?.isEnabled = true
        ivRefresh?.visibility = View.GONE

        ivMore?.isEnabled = true
        ivMore?.visibility = View.INVISIBLE
    }

    override fun onHandleDevAttr(it: DeviceAttrBeanItem) {
        super.onHandleDevAttr(it)
        LogUtils.e(it.toString())
    }

    private fun requestLogData() {
        count++
        LogUtils.e("count = $count")
        // Day mode sends the date text as the start time and month mode as the end time; the other
        // one stays null.
        var startTime: String? = null
        var endTime: String? = null
        if (isByDayTag) startTime = datetime
        else endTime = datetime
        LogUtils.e("param",devAttrKey,deviceName,productKey,startTime,endTime,page,rows)
        // No request is made when there is no device.
        device?.also {
            alarmVM.getDeviceAttrLogsDetail(
                devAttrKey,
                deviceName,
                productKey,
                startTime,
                startTime,
                endTime,
                page.toString(),
                rows
            )
                .observe(this) { res ->
                    when (res.status) {
                        // Each call observes a new result tied to this activity's lifecycle.
                        Status.LOADING -> LogUtils.e("getDeviceAttrLogsDetail-LOADING")
                        // Both ERROR and SUCCESS stop whichever refresh or load-more animation is
                        // running, so the layout does not keep spinning.
                        Status.ERROR -> {
                            if (refreshLayout.isRefreshing) refreshLayout.finishRefresh()
                            if (refreshLayout.isLoading) refreshLayout.finishLoadMore()

                            LogUtils.e("getDeviceAttrLogsDetail-ERROR", res.toString())
                        }
                        Status.SUCCESS -> {
                            if (refreshLayout.isRefreshing) refreshLayout.finishRefresh()
                            if (refreshLayout.isLoading) refreshLayout.finishLoadMore()
                            res.data?.also {
                                LogUtils.e("total = " + it.total + ", records = " + it.records)
                                // Rows are appended, so pages build up in the adapter until
                                // resetRequest clears them.
                                totalRecordNum = it.records
                                adapter.recordList.addAll(filterData(it.rows.toMutableList()))
                            }
                            adapter.notifyDataSetChanged()

                            // Shows either the list or the empty notice, going by the item count
                            // after appending.
                            if (adapter.itemCount == 0) {
                                llRecord.visibility = View.GONE
                                tvNoRecord.visibility = View.VISIBLE
                            } else {
                                llRecord.visibility = View.VISIBLE
                                tvNoRecord.visibility = View.GONE
                            }
                        }
                    }
                }
        }
    }

    /**
     * Calendar months are zero-based, hence the +1; parts are not zero-padded, so the third month
     * shows 3, not 03, and the on-screen copy swaps dashes for dots.
     */
    private fun setTvByDayOrMonthOfText() {
        val text = StringBuilder().apply {
            append(curCalendar.get(Calendar.YEAR))
            append("-")
            append((curCalendar.get(Calendar.MONTH) + 1))
            if (isByDayTag) {
                append("-")
                append(curCalendar.get(Calendar.DAY_OF_MONTH))
            }
        }
        LogUtils.e("curCalendar = " + getDataString(curCalendar) + " , " + text)
        datetime = text.toString()
        tvDateOrMonth.text = text.toString().replace("-", ".")
    }

    /**
     * Called after every change of period, so the adapter is emptied and redrawn to hold only the
     * new period's rows.
     */
    private fun resetRequest() {
        page = 1
        totalRecordNum = 0
        requestLogData()
        adapter.recordList.clear()
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_alarm_record
    }

    /**
     * Reports false to the base class's push-message refresh check.
     */
    override fun refreshWhenReceivedPushMessage(): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        // Clicks within 800 ms of the previous click are ignored, counted from the last click seen
        // even if it was dropped; the first click passes because lastClickTime starts at 0.
        val currentTimeMillis = System.currentTimeMillis()
        val timescale = currentTimeMillis - lastClickTime
        LogUtils.e("两次时间间隔：timescale = $timescale")
        lastClickTime = currentTimeMillis
        if (timescale <= 800) {
            return
        }

        when (v?.id) {
            // Switching to day mode highlights that tab, goes back to today and disables
            // next-step, as today has no later day.
            R.id.llByDay -> {
                tvByDay.setTextColor(ColorUtils.getColor(R.color.color_1a68d8))
                ivSelectedDay.visibility = View.VISIBLE
                tvByMonth.setTextColor(ColorUtils.getColor(R.color.color_e6000000))
                ivSelectedMonth.visibility = View.INVISIBLE

                isByDayTag = true
                curCalendar = Calendar.getInstance()
                setTvByDayOrMonthOfText()

                tvPreUnit.text = "上一日"
                tvNextUnit.text = "下一日"

                tvNextUnit.setTextColor(ColorUtils.getColor(R.color.color_33000000))
                llNextUnit.isEnabled = false
                resetRequest()
                LogUtils.e("当前时间 ${curCalendar.time}")
            }
            // Same as day mode but for the current month, with month-step labels.
            R.id.llByMonth -> {
                tvByDay.setTextColor(ColorUtils.getColor(R.color.color_e6000000))
                ivSelectedDay.visibility = View.INVISIBLE
                tvByMonth.setTextColor(ColorUtils.getColor(R.color.color_1a68d8))
                ivSelectedMonth.visibility = View.VISIBLE

                isByDayTag = false
                curCalendar = Calendar.getInstance()
                setTvByDayOrMonthOfText()

                tvPreUnit.text = "上一月"
                tvNextUnit.text = "下一月"

                tvNextUnit.setTextColor(ColorUtils.getColor(R.color.color_33000000))
                llNextUnit.isEnabled = false
                resetRequest()

                LogUtils.e("当前时间 ${curCalendar.time}")
            }
            R.id.llPreUnit -> {
                // Calendar is lenient by default, so day 0 rolls back into the previous month or
                // year; add() clamps the day of month, so a month step never lands in the same month.
                if (isByDayTag) curCalendar.set(Calendar.DAY_OF_MONTH, curCalendar.get(Calendar.DAY_OF_MONTH) - 1)
                else curCalendar.add(Calendar.MONTH, -1)

                // A step back makes a later period available, so next-step is enabled if it was
                // off.
                when(llNextUnit.isEnabled){
                    false -> {
                        tvNextUnit.setTextColor(ColorUtils.getColor(R.color.color_000000))
                        llNextUnit.isEnabled = true
                    }
                    else -> {}
                }
                setTvByDayOrMonthOfText()
                resetRequest()
            }
            R.id.llNextUnit -> {
                if (isByDayTag) {
                    LogUtils.e("curCalendar = " + dateFormatToInt(curCalendar), "todayOfDay = $todayIntOfDay")
                    // A day past the month's end rolls into the next month because Calendar is
                    // lenient; if the new day is today or later, the clicked control is disabled.
                    curCalendar.set(Calendar.DAY_OF_MONTH, curCalendar.get(Calendar.DAY_OF_MONTH) + 1)
                    when (dateFormatToInt(curCalendar)) {
                        in todayIntOfDay..Int.MAX_VALUE -> {
                            tvNextUnit.setTextColor(ColorUtils.getColor(R.color.color_33000000))
                            v?.isEnabled = false
                        }
                    }
                } else {
                    LogUtils.e("curCalendar = " + dateFormatToInt(curCalendar), "todayOfMonth = $todayIntOfMonth")
                    // Compared against todayIntOfMonth because dateFormatToInt gives yyyyMM while
                    // isByDayTag is false.
                    curCalendar.add(Calendar.MONTH, 1)
                    when (dateFormatToInt(curCalendar)) {
                        in todayIntOfMonth..Int.MAX_VALUE -> {
                            tvNextUnit.setTextColor(ColorUtils.getColor(R.color.color_33000000))
                            v?.isEnabled = false
                        }
                    }
                }
                setTvByDayOrMonthOfText()
                resetRequest()
            }
            R.id.llSelectUnit -> {
                // Opens the date picker in the current mode; on confirm it adopts the picked
                // calendar, reloads, and enables next-step only when the picked period is before
                // today's.
                supportFragmentManager.also { DateSelectorFg.newInstance(AlarmRecordActivity::class.java.simpleName, object : DateSelectorFg.ConfirmCallback {
                    override fun onConfirm(calendarStr: String, calendar: Calendar) {

                        this@AlarmRecordActivity.curCalendar = calendar
                        setTvByDayOrMonthOfText()
                        resetRequest()

                        if (isByDayTag) {
                            if (dateFormatToInt(this@AlarmRecordActivity.curCalendar) >= todayIntOfDay) {
                                tvNextUnit.setTextColor(ColorUtils.getColor(R.color.color_33000000))
                                llNextUnit.isEnabled = false
                            } else {
                                tvNextUnit.setTextColor(ColorUtils.getColor(R.color.color_000000))
                                llNextUnit.isEnabled = true
                            }
                        } else {
                            if (dateFormatToInt(this@AlarmRecordActivity.curCalendar) >= todayIntOfMonth) {
                                tvNextUnit.setTextColor(ColorUtils.getColor(R.color.color_33000000))
                                llNextUnit.isEnabled = false
                            } else {
                                tvNextUnit.setTextColor(ColorUtils.getColor(R.color.color_000000))
                                llNextUnit.isEnabled = true
                            }
                        }

                    }
                }, isByDayTag).show(it, DateSelectorFg::class.java.simpleName) }
            }
        }
    }

    /**
     * The result equals year*10000 + month*100 + day, or year*100 + month in month mode, so the
     * integers sort in the same order as the dates.
     */
    private fun dateFormatToInt(calendar: Calendar): Int = when (isByDayTag) {
        true -> Integer.parseInt(SimpleDateFormat("yyyyMMdd").format(calendar.time))
        false -> Integer.parseInt(SimpleDateFormat("yyyyMM").format(calendar.time))
    }

    companion object {
        val TAG: String = AlarmActivity::class.java.simpleName

        /**
         * Stores the device under keyDevice; the cast throws ClassCastException if the object
         * passed is not Parcelable.
         */
        fun generalIntent(context: Context, device: CommonlyUsedDevice): Intent {
            val intent = Intent(context, AlarmRecordActivity::class.java)
            intent.putExtra("keyDevice", device as Parcelable)
            return intent
        }
    }
}
