/*
 * Shows an energy storage box screen: live battery, voltage, output power, load and daily
 * consumption readings, a line chart of battery percentage per day, month or year, and a grid of
 * branch cards. onVirtual sorts the related devices by role, fills the card grid and starts a
 * WebSocket subscription for all of them. That subscription is re-sent every 30 s until onDestroy
 * cancels it. Pushed attributes reach onDeviceAttr, onVirtualAttr and onDeviceLevel, which rewrite
 * the labels, the cards, the fault dialog and the offline panels. The chart period is shared state
 * held in dateType, type and selectTime; the tabs, arrows and date picker change it, then
 * setCenterText and getPowerList refresh the title and the chart.
 */
package com.lorrero.app.ui.room

import cn.calterix.base.ext.getDp
import kotlinx.coroutines.delay
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.KeyPair
import cn.calterix.base.data.model.VirtualDevice
import cn.calterix.base.data.model.VirtualDeviceInfo
import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.dataRequest
import cn.calterix.base.ext.constraintLayoutParams
import cn.calterix.base.ext.dp
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.invisible
import cn.calterix.base.ext.singleClick
import cn.calterix.base.ext.visible
import cn.calterix.base.push.websocket.WebSocketManager

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.lorrero.app.R
import com.lorrero.app.ui.base.DeviceActivity
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.fault.FaultDialog2
import com.lorrero.app.ui.widget.BspCardView
import com.lorrero.ui.background
import com.lorrero.ui.shape
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.android.material.tabs.TabLayout
import com.zyyoona7.picker.DatePickerView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Screen state lives in fields that the lifecycle callbacks fill step by step. The lateinit
 * devices exist only after onVirtual has run, so every other use of them is guarded with
 * isInitialized.
 */
class EnergyBoxActivity : DeviceActivity<DeviceModel>() {

    /**
     * Selected period tab position: 0 day, 1 month, 2 year. The top tab listener keeps it next to
     * dateType, and it chooses the x-axis label suffix and the picker columns.
     */
    var type = 0

    override var isVirtual = true

    override fun layoutId(): Int {
        return R.layout.activity_energy_box
    }

    override fun offlineId(): Int {
        return R.drawable.img_kmkc_0108b
    }

    /**
     * Inflated without a parent and added to cl_root at the end of onViewCreated; toggle shows or
     * hides it with the online state.
     */
    val bottomTab by lazy {
        LayoutInflater.from(this).inflate(R.layout.bottom_tablayout, null) as TabLayout
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // The dialog's action opens the fault overview for this device; onVirtualAttr later
        // decides when the dialog is shown or dismissed.
        val dialog = FaultDialog2(this) {
            FaultGeneralActivity.startById(this, device?.id.toString())
        }
        dialog.attachFaultTipView(findViewById<ConstraintLayout>(R.id.content_root))
        faultDialog2 = dialog
        findViewById<TextView>(R.id.tv_left).text = "放电中"
        // Each reading starts as "--" until a push replaces it. tv2 and tv6 carry the same output
        // power caption but are fed from different sources: tv2 from the storage device's
        // attributes and level text, tv6 from the virtual attributes.
        findViewById<TextView>(R.id.tv1).text = textString("--", "%","电量")
        findViewById<TextView>(R.id.tv2).text = textString("--", "KW","输出功率")
        findViewById<TextView>(R.id.tv3).text = textString("--", "V","电压")
        findViewById<TextView>(R.id.tv5).text = textString("--", "%","负载量")
        findViewById<TextView>(R.id.tv6).text = textString("--", "KW","输出功率")
        findViewById<TextView>(R.id.tv7).text = textString("--", "KWh","日用电量")
        // setCompoundDrawables draws a drawable with the bounds it already has, so the 7 x 11 dp
        // bounds must be set first or the arrow would not show at that size.
        val drawable = resources.getDrawable(R.drawable.ic_arrow_right_gray, theme)
        drawable.setBounds(0,0,7.dp,11.dp)
        findViewById<TextView>(R.id.tv4).setCompoundDrawables(null,null,drawable,null)
        findViewById<TextView>(R.id.tv4).compoundDrawablePadding = 6.dp
        // The three tabs are added in day, month, year order, so a tab's position equals the type
        // value that the listener below maps to dateType.
        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().also {
            it.text = "日"
            // 屏蔽tab长按
            it.view.setOnLongClickListener { true }
        })
        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().also {
            it.text = "月"
            // 屏蔽tab长按
            it.view.setOnLongClickListener { true }
        })
        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().also {
            it.text = "年"
            // 屏蔽tab长按
            it.view.setOnLongClickListener { true }
        })
        findViewById<ConstraintLayout>(R.id.cl_chart).background {
            shape {
                color = -0x1
                radius = 24f.getDp()
            }
        }
        // Bottom tab position 0 shows the main box panel cl_tab1 and position 1 the storage panel
        // cl_tab2.
        bottomTab.addTab(bottomTab.newTab().also {
            it.text = "主强电箱"
            // 屏蔽tab长按
            it.view.setOnLongClickListener { true }
        })
        bottomTab.addTab(bottomTab.newTab().also {
            it.text = "储能系统"
            // 屏蔽tab长按
            it.view.setOnLongClickListener { true }
        })
        lifecycle.addObserver(object : LifecycleObserver {})
        // Only the granularity changes here; selectTime is kept. Switching from day to month
        // therefore shows the month that contains the chosen day.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                type = tab.position
                dateType = when (tab.position) {
                    1 -> {
                        "month"
                    }
                    2 -> {
                        "year"
                    }
                    else -> {
                        "day"
                    }
                }
                setCenterText()
                getPowerList()
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // The storage tab fetches the chart only when it has no data yet. setData leaves the data
        // null for an empty list, so an empty result is fetched again on the next switch.
        bottomTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                if(tab.position == 0){
                    findViewById<ConstraintLayout>(R.id.cl_tab1).visible
                    findViewById<ConstraintLayout>(R.id.cl_tab2).invisible
                }else{
                    findViewById<ConstraintLayout>(R.id.cl_tab2).visible
                    findViewById<ConstraintLayout>(R.id.cl_tab1).gone
                    if(findViewById<LineChart>(R.id.linechart).data == null){
                        getPowerList()
                    }
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // Width -1 is MATCH_PARENT; the bar is 56 dp high and pinned to the parent's bottom.
        findViewById<ConstraintLayout>(R.id.cl_root).addView(bottomTab, constraintLayoutParams(width = -1, height = 56.dp, bottom2B = ConstraintLayout.LayoutParams.PARENT_ID))
        // Two-column grid where each card gets 5 dp on every side, so neighbouring cards sit 10 dp
        // apart.
        findViewById<RecyclerView>(R.id.item_card).apply {
            layoutManager = GridLayoutManager(this@EnergyBoxActivity, 2)
            addItemDecoration(object : RecyclerView.ItemDecoration(){
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.left = 5.dp
                    outRect.right = 5.dp
                    outRect.bottom = 5.dp
                    outRect.top = 5.dp
                }
            })
            adapter = cardAdapter
        }
        lifecycle.coroutineScope
        // Opens the entrance device's info screen only once onVirtual has assigned entranceDevice;
        // earlier taps do nothing.
        findViewById<ConstraintLayout>(R.id.cl_info).singleClick {
            if(::entranceDevice.isInitialized){
                VirtualDeviceInfoActivity.start(this, entranceDevice.id)
            }
        }
        // All three period types open the same picker with the current selection. The chosen date
        // replaces selectTime before the title and chart are refreshed; a type outside 0..2 opens
        // nothing.
        findViewById<TextView>(R.id.tv_center).singleClick {
            when(type){
                0 ->{
                    showDateDialog(type,selectTime){
                        selectTime = it
                        setCenterText()
                        getPowerList()
                    }
                }
                1 ->{
                    showDateDialog(type,selectTime){
                        selectTime = it
                        setCenterText()
                        getPowerList()
                    }
                }
                2 ->{
                    showDateDialog(type,selectTime){
                        selectTime = it
                        setCenterText()
                        getPowerList()
                    }
                }
            }
        }
        findViewById<ConstraintLayout>(R.id.cl_histroy).singleClick {
            //故障历史
            FaultGeneralActivity.startById(this,deviceId.toString())
        }
        findViewById<ConstraintLayout>(R.id.cl_content1).let { it.setOnClickListener(EnergyBoxElectricityClickListener(it, 800, this)) }
        findViewById<ConstraintLayout>(R.id.cl_content2).let { it.setOnClickListener(EnergyBoxBoxClickListener(it, 800, this)) }
        // Each card carries its VirtualDevice, which is passed to SubBoxActivity under the extra
        // "virtualDevice".
        cardAdapter.setOnItemClickListener { adapter, view, position ->
            with(adapter.data[position] as ItemCard){
                val intent = Intent(this@EnergyBoxActivity, SubBoxActivity::class.java)
                intent.putExtra("virtualDevice", virtualDevice)
                startActivity(intent)
            }
        }

        // The chart style, marker and x-axis formatter are set once here; setData later only
        // replaces the data and the y-axis range.
        initChartStyle()
        setCenterText()
        // The step methods return true when the move is refused, so the title and chart refresh
        // only on false.
        findViewById<ImageView>(R.id.iv_pre).setOnClickListener {
            val result = when(dateType){
                "month" -> preMonth()
                "year" -> preYear()
                else -> preDay()
            }
            if(!result){
                setCenterText()
                getPowerList()
            }
        }
        findViewById<ImageView>(R.id.iv_next).setOnClickListener {
            val result = when(dateType){
                "month" -> nextMonth()
                "year" -> nextYear()
                else -> nextDay()
            }
            if(!result){
                setCenterText()
                getPowerList()
            }
        }
        findViewById<ImageView>(R.id.refresh1).setOnClickListener {
            onReload()
        }
        findViewById<ImageView>(R.id.refresh2).setOnClickListener {
            onReload()
        }
    }

    /**
     * The view update runs on the main dispatcher. Only pushes whose productKey equals the literal
     * below change the title text.
     */
    override fun onEventPush(pushEvent: IotPushEvent) {
        super.onEventPush(pushEvent)
        lifecycleScope.launch(Dispatchers.Main.immediate){
            if(pushEvent.productKey == "YOUR_PRODUCT_KEY"){
                findViewById<TextView>(R.id.tv_center).text = pushEvent.operatorName
            }
        }
    }

    /**
     * selectTime is always stored as yyyy-MM-dd. It is parsed back and reformatted with the
     * pattern of the current dateType, so the day, month and year views of one selection show the
     * same date at different precision.
     */
    fun setCenterText() {
        findViewById<TextView>(R.id.tv_center).text = when(dateType){
            "month" -> monthFormat.format(format.parse(selectTime))
            "year" -> yearFormat.format(format.parse(selectTime))
            else -> dayFormat.format(format.parse(selectTime))
        }
    }

    /**
     * Set by onVirtual from the relation whose place is main; only subscribe and unSubscribe read
     * it.
     */
    lateinit var mainDevice:VirtualDevice
    /**
     * Set from the relation whose place is entrance; tapping cl_info opens its info screen.
     */
    lateinit var entranceDevice:VirtualDevice
    /**
     * The related device whose productName is ECND-68CM. getPowerList needs it for both requests
     * and returns early until it is set.
     */
    lateinit var ECND68CM:VirtualDevice
    /**
     * Id of the last VirtualDeviceInfo received in onVirtual.
     */
    var virtualDeviceId = ""

    val cardAdapter by lazy { CardAdapter() }

    /**
     * Cards are drawn from the flags in each ItemCard. A fault wins over offline, and only a card
     * that is neither shows its load percentage.
     */
    inner class CardAdapter : BaseQuickAdapter<ItemCard, BaseViewHolder>(R.layout.item_bspcard){
        override fun convert(holder: BaseViewHolder, item: ItemCard) {
            val view = holder.itemView as BspCardView
            view.setTopText(item.nickname)
            when {
                item.fault -> {
                    view.setBottomText("故障")
                    view.setBottomTextColor(0xFFff0000.toInt())
                }
                !item.deviceStatus -> {
                    view.setBottomText("离线")
                    view.setBottomTextColor(0xFFff0000.toInt())
                }
                else -> {
                    view.setBottomText("负载量${item.powerCapacity}%")
                    view.setBottomTextColor(0x8C000000.toInt())
                }
            }
        }
        /**
         * The key is a composed attribute name, a deviceName plus a suffix. Every card whose
         * deviceName is contained in it is updated, then the whole list redraws.
         */
        fun setPowerCapacity(key:String,powerCapacity:String){
            data.forEach {
              if( key.contains(it.deviceName)){
                  it.powerCapacity = powerCapacity
              }
            }
            notifyDataSetChanged()
        }
        fun setDeviceStatus(key:String,deviceStatus:Boolean){
            data.forEach {
                if( key.contains(it.deviceName)){
                    it.deviceStatus = deviceStatus
                }
            }
            notifyDataSetChanged()
        }
        fun setFault(key: String, fault: Boolean) {
            data.forEach {
                if( key.contains(it.deviceName)){
                    it.fault = fault
                }
            }
            notifyDataSetChanged()
        }
    }
    /**
     * Fields are mutable so the adapter's setters can change flags in place before
     * notifyDataSetChanged.
     */
    data class ItemCard(
        var deviceName: String,
        var nickname: String,
        var powerCapacity: String,
        var deviceStatus: Boolean,
        var fault: Boolean,
        var virtualDevice: VirtualDevice,
    )

    /**
     * Filled in onVirtual with the listed attributes of the ECND-68CM device, in the order the
     * relation list gives them.
     */
    var tempList = ArrayList<KeyPair>()
    /**
     * Rebuilds the device roles and cards from scratch. itemList is cleared first, so a repeated
     * call replaces the branch list rather than appending to it.
     */
    override fun onVirtual(virtualDeviceInfo: VirtualDeviceInfo) {
        super.onVirtual(virtualDeviceInfo)
        virtualDeviceId = virtualDeviceInfo.id
        itemList.clear()
        virtualDeviceInfo.relationDeviceList.forEach {
            // A relation counts as online only when its status is exactly "online".
            val device = VirtualDevice(it.id,it.name,it.id,it.deviceName,it.productKey,it.productName,it.homeId,it.roomId,it.status == "online")
            if(it.productName == "ECND-68CM"){
                ECND68CM = device
                tempList.clear()
                // tempList is cleared for each matching device, so with more than one ECND-68CM
                // relation both it and ECND68CM end up with the last one.
                it.deviceAttrList.forEach { item ->
                    when (item.deviceAttrKey) {
                        "BatteryPercent",
                        "BatteryVoltage",
                        "OutputLoadPercent",
                        "InverterApparentPower",
                        "InverterOutputPower",
                        "InverterOutputVoltage",
                        "InverterOutputFreq",
                        "BatteryChargeCurrent",
                        "BatteryDischargeCurrent",
                        "PV1InputPower",
                        "PV2InputPower",
                        "GeneratedEnergyDay",
                        "GeneratedEnergyMonth",
                        "GeneratedEnergyYear",
                        "GeneratedEnergyTotal" ,
                        "InverterHeatSinkTemp" -> {
                            tempList.add(KeyPair(item.deviceAttrKey,item.deviceAttrValue))
                        }
                    }
                }
            }

            // place decides the role. A relation with none of the three places is only kept when
            // it is the ECND-68CM device.
            if(it.place == "branch"){
                itemList.add(device)
            }
            if(it.place == "entrance"){
                entranceDevice = device
            }
            if(it.place == "main"){
                mainDevice = device
            }
        }
        /**
         * subscribe runs after the roles are assigned, so its isInitialized checks see the new
         * devices.
         */
        subscribe()
        /**
         * New cards start online, not faulty and at load 0 until onVirtualAttr reports their real
         * state.
         */
        val list = ArrayList<ItemCard>()
        itemList.forEach {
            list.add(
                ItemCard(
                    deviceName = it.deviceName,
                    nickname = it.name,
                    deviceStatus = true,
                    powerCapacity = "0",
                    fault = false,
                    virtualDevice = it
                )
            )
        }
        cardAdapter.setList(list)
    }

    /**
     * Makes two independent requests: battery percentage statistics for the chart, and the current
     * attributes for the output power label.
     */
    fun getPowerList() {
        if (!::ECND68CM.isInitialized) {
            return
        }
        // The period string sent to the server is cut from selectTime: day keeps yyyy-MM-dd, month
        // keeps yyyy-MM and year keeps yyyy.
        var time = selectTime
        if(dateType == "month"){
            time = SimpleDateFormat("yyyy-MM").format(SimpleDateFormat("yyyy-MM-dd").parse(selectTime))
        }
        if(dateType=="year"){
            time = SimpleDateFormat("yyyy").format(SimpleDateFormat("yyyy-MM-dd").parse(selectTime))
        }
        dataRequest {
            AliRepository.roomService.batteryPercentStatistical(ECND68CM.deviceId, dateType, time)
        }.observe(this) {
            // Each record becomes one point. A "%" suffix is removed before parsing, and a missing
            // percentage is drawn as 0 rather than skipped. A null result gives an empty list,
            // which leaves the chart empty.
            val list = ArrayList<Float>()
            it?.forEach { statistical ->
                if (!TextUtils.isEmpty(statistical.batteryPercent)) {
                    list.add(statistical.batteryPercent.replace("%","").toFloat())
                }else{
                    list.add(0F)
                }
            }
            setData(list)
        }
        dataRequest {
            AliRepository.roomService.getDeviceAttr(ECND68CM.id)
        }.observe(this) {
            it?.forEach { item ->
                if(item.deviceAttrKey == "InverterOutputPower"){
                    findViewById<TextView>(R.id.tv2).text =  textString(item.deviceAttrValue, "KW","输出功率")
                }
            }
        }
    }

    /**
     * Holds one of day, month or year. getPowerList sends it to the server, and the arrow handlers
     * and setCenterText switch on it.
     */
    var dateType = "day" //天、月、年
    /**
     * Declared before selectTime because property initializers run top to bottom and selectTime's
     * initializer uses it.
     */
    val format = SimpleDateFormat("yyyy-MM-dd")
    var selectTime: String = format.format(Date())
    /**
     * Steps back one day unless the current selection is already before the point three years ago.
     * The check is made on the selection before the step.
     */
    fun preDay():Boolean {
        val instance = Calendar.getInstance()
        instance.time = Date()
        instance.add(Calendar.YEAR, -3)
        val minTime = instance.time
        instance.time = format.parse(selectTime)
        if(instance.time.before(minTime)){
            return true
        }
        instance.add(Calendar.DAY_OF_MONTH, -1)
        selectTime = format.format(instance.time)
        return false
    }
    /**
     * Refused when the next day starts after now. Example: from yesterday the step reaches today's
     * midnight, which is before now, so it is taken; from today the next midnight is still ahead,
     * so it is refused.
     */
    fun nextDay():Boolean {
        val instance = Calendar.getInstance()
        instance.time = format.parse(selectTime)
        instance.add(Calendar.DAY_OF_MONTH, 1)
        val maxTime = Date()
        if(instance.time.after(maxTime)){
            return true
        }
        selectTime = format.format(instance.time)
        return false
    }
    /**
     * Same three-year check as preDay, then one month back. Calendar clamps the day, so stepping
     * back from the 31st lands on the last day of the shorter month.
     */
    fun preMonth():Boolean {
        val instance = Calendar.getInstance()
        instance.time = Date()
        instance.add(Calendar.YEAR, -3)
        val minTime = instance.time
        instance.time = format.parse(selectTime)
        if(instance.time.before(minTime)){
            return true
        }
        instance.add(Calendar.MONTH, -1)
        selectTime = format.format(instance.time)
        return false
    }
    /**
     * Refused when next month has not yet begun. A step into the current month past today's day
     * stops at today.
     */
    fun nextMonth():Boolean {
        val instance = Calendar.getInstance()
        instance.time = format.parse(selectTime)
        // Calendar.add clamps the day here too, so the 31st plus one month becomes the 30th, or
        // the last day of February.
        instance.add(Calendar.MONTH, 1)
        val maxTime = Date()
        // Both strings use fixed-width digits, so comparing them as text orders the months
        // correctly.
        if(monthFormat.format(instance.time) > monthFormat.format(maxTime)){
            return true
        }
        if(instance.time.after(maxTime)) instance.time = maxTime
        selectTime = format.format(instance.time)
        return false
    }
    /**
     * Same three-year check as preDay, then one year back.
     */
    fun preYear():Boolean {
        val instance = Calendar.getInstance()
        instance.time = Date()
        instance.add(Calendar.YEAR, -3)
        val minTime = instance.time
        instance.time = format.parse(selectTime)
        if(instance.time.before(minTime)){
            return true
        }
        instance.add(Calendar.YEAR, -1)
        selectTime = format.format(instance.time)
        return false
    }
    /**
     * Refused when next year has not yet begun. A step into the current year past today's date
     * stops at today.
     */
    fun nextYear():Boolean {
        val instance = Calendar.getInstance()
        instance.time = format.parse(selectTime)
        instance.add(Calendar.YEAR, 1)
        val maxTime = Date()
        if(yearFormat.format(instance.time) > yearFormat.format(maxTime)){
            return true
        }
        if(instance.time.after(maxTime)) instance.time = maxTime
        selectTime = format.format(instance.time)
        return false
    }
    /**
     * Display patterns for the centre title; parsing always goes through format.
     */
    val dayFormat = SimpleDateFormat("yyyy年MM月dd日")
    val monthFormat = SimpleDateFormat("yyyy年MM月")
    val yearFormat = SimpleDateFormat("yyyy年")
    /**
     * Branch devices from onVirtual, in relation-list order. The cards, the subscriptions and the
     * status checks all iterate it.
     */
    val itemList = arrayListOf<VirtualDevice>()
    /**
     * Handle of the running resubscribe loop; subscribe and unSubscribe cancel it.
     */
    var mJob: Job? = null
    /**
     * Cancels any previous loop first so that repeated onVirtual calls do not stack loops. It then
     * collects this screen's device, the ECND-68CM device, every branch, and the main and entrance
     * devices. A device that fills more than one role is added more than once.
     */
    fun subscribe() {
        mJob?.cancel()
        ArrayList<WebSocketManager.Device>().apply {
            this@EnergyBoxActivity.device?.also {
                add(WebSocketManager.Device(it.productKey, it.deviceName))
            }
            if (::ECND68CM.isInitialized) {
                add(WebSocketManager.Device(ECND68CM.productKey, ECND68CM.deviceName))
            }
            itemList.forEach { vDevice ->
                add(WebSocketManager.Device(vDevice.productKey, vDevice.deviceName))
            }
            if (::mainDevice.isInitialized) {
                add(WebSocketManager.Device(mainDevice.productKey, mainDevice.deviceName))
            }
            if (::entranceDevice.isInitialized) {
                add(WebSocketManager.Device(entranceDevice.productKey, entranceDevice.deviceName))
            }
            // GlobalScope is not tied to the activity, so the loop stops only when mJob is
            // cancelled in subscribe or unSubscribe.
            mJob = GlobalScope.launch {
                suspendSubscribe(this@apply)
            }
        }
    }

    /**
     * Re-sends the subscription for these devices every 30 s, as DeviceActivity.onSubscribe does for
     * the one device.
     */
    private suspend fun suspendSubscribe(devices: List<WebSocketManager.Device>) {
        // Runs until its job is cancelled; the cancellation takes effect at delay.
        while (true) {
            webSocket.addSubscribeDevices(devices)
            delay(30 * 1000)
        }
    }

    /**
     * The y-axis range is set before the data. Equal values get a band of plus and minus 1.
     * Otherwise the axis starts at 0, or at a negative minimum, and ends at 8/7 of the maximum.
     */
    fun setData(floatArray: List<Float>) {
        findViewById<LineChart>(R.id.linechart).apply {
            // clear() removes the previous data first, so an empty list leaves the chart showing
            // the no-data text set in initChartStyle.
            clear()
            // 无数据时保持空图表
            if (floatArray.isEmpty()) return
            // Example: [20, 50, 70] gives min 20 and max 70, so the axis runs from 0 to 80. [40,
            // 40] runs from 39 to 41, and [-5, 14] runs from -5 to 16.
            val max = Collections.max(floatArray).toFloat()
            val min = Collections.min(floatArray).toFloat()
            if (max == min) {
                axisLeft.axisMinimum = min - 1
                axisLeft.axisMaximum = max + 1
            } else {
                if (min >= 0) {
                    axisLeft.axisMinimum = 0F
                } else {
                    axisLeft.axisMinimum = min
                }
                axisLeft.axisMaximum = 8 * max / 7
            }
        }
        // Points sit at x = 0, 1, 2 and so on by list position; the x-axis formatter turns these
        // indices into hour, day or month labels.
        val values = ArrayList<Entry>()
        for (i in floatArray.indices) {
            values.add(Entry(i.toFloat(), floatArray[i]))
        }
        // 创建数据集对象
        val set1: LineDataSet
        // The label text is not displayed because initChartStyle turns the legend off.
        set1 = LineDataSet(values, "℃")
        //设置折线模式
        set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        set1.formLineWidth = 0F
        set1.formSize = 0F
        //隐藏数值
        set1.valueTextSize = 0F
        // 设置折线的颜色
        set1.color = Color.parseColor("#1A68D8")
        //设置线宽
        set1.lineWidth = 2F
        //设置点击时 线的颜色
        set1.highLightColor = 0x59000000.toInt()
        //高亮线设为虚线
        set1.enableDashedHighlightLine(10f, 5f, 0f)
        set1.setDrawHorizontalHighlightIndicator(false)// 此处设置是否显示横向線条
        set1.setDrawFilled(true)// 设置折线图的面积是否填充
        set1.setDrawCircles(false)
        // The area under the line is filled with a gradient from the first colour at the bottom to
        // the second at the top.
        set1.fillDrawable = shape {
            orientation = GradientDrawable.Orientation.BOTTOM_TOP
            color = -0x1
            colors = intArrayOf(
                0x721A68D8,
                0x1A1A68D8
            )
        }
        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(set1)
        val data = LineData(dataSets)
        //  设置数据
        findViewById<LineChart>(R.id.linechart).data = data
        findViewById<LineChart>(R.id.linechart).invalidate()
    }
    /**
     * Called once from onViewCreated. Dragging is on, scaling and pinch zoom are off, and the
     * right axis, legend and description are hidden.
     */
    fun initChartStyle() {
        val lineChart = findViewById<LineChart>(R.id.linechart)
        // 允许curve的touch事件
        lineChart.setTouchEnabled(true)
        // 不绘制网格背景
        lineChart.setDrawGridBackground(false)
        lineChart.isDragEnabled = true
        lineChart.setScaleEnabled(false)
        // 如果禁止，可以分别在x轴和Y轴方向进行
        lineChart.setPinchZoom(false)
        val rightAxis = lineChart.axisRight
        rightAxis.isEnabled = false
        val legend = lineChart.legend
        //直线图例描述，默认显示
        legend.isEnabled = false
        lineChart.setNoDataText("暂无数据")// 无数据显示的文字
        lineChart.description.isEnabled = false//不显示描述

        val xAxis = lineChart.xAxis
        //是否绘制X轴上的网格线（背景里面的竖线）
        xAxis.setDrawGridLines(false)
        //设置是否绘制X轴对应的刻度数字,默认是true
        xAxis.setDrawLabels(true)
        //绘制X轴
        xAxis.setDrawAxisLine(true)
        xAxis.axisLineColor = -0x333334
        //设置最多显示Label Count 个label
        xAxis.setLabelCount(7, true)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        //设置X轴对应数字显示的大小
        xAxis.textSize = 11f
        //设置X轴对应数字的颜色
        xAxis.textColor = Color.parseColor("#59000000")
        val leftAxis = lineChart.axisLeft
        //是否绘制Y轴上的带数字的网格线(背景里面的横线)
        leftAxis.setDrawGridLines(true)
        //网格线设置为虚线
        leftAxis.enableGridDashedLine(10f, 10f, 0f)
        //绘制Y轴
        leftAxis.setDrawAxisLine(true)
        //设置Y轴颜色
        leftAxis.axisLineColor = -0x333334
        leftAxis.gridColor = -0x1a1a1b
        //设置Y轴上数字的个数
        leftAxis.setLabelCount(7)

        //设置Y轴对应数字显示的大小
        leftAxis.textSize = 11f
        //设置Y轴对应数字的颜色
        leftAxis.textColor = Color.parseColor("#59000000")
        //设置自定义 Marker
        val marker = EnergyBoxMarkerView(this)
        marker.chartView = findViewById<LineChart>(R.id.linechart)
        findViewById<LineChart>(R.id.linechart).marker = marker
        // Labels follow type. The day view shows the index as an hour, while the month and year
        // views add 1 so that index 0 reads as day 1 or month 1. Example: index 3 is "3时" in the
        // day view and "4日" in the month view.
        findViewById<LineChart>(R.id.linechart).xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return when (type){
                    1 ->(value + 1).toInt().toString() + "日"
                    2 ->(value + 1).toInt().toString() + "月"
                    else -> value.toInt().toString() + "时"
                }
            }
        }
    }

    /**
     * Mirrors subscribe: stops the loop, then unsubscribes this screen's device, the main,
     * entrance and ECND-68CM devices, and every branch.
     */
    fun unSubscribe() {
        mJob?.cancel()
        device?.also {
            webSocket.unSubscribe(WebSocketManager.Device(it.productKey, it.deviceName))
        }

        if (::mainDevice.isInitialized) {
            webSocket.unSubscribe(WebSocketManager.Device(mainDevice.productKey, mainDevice.deviceName))
        }
        if (::entranceDevice.isInitialized) {
            webSocket.unSubscribe(WebSocketManager.Device(entranceDevice.productKey, entranceDevice.deviceName))
        }
        if (::ECND68CM.isInitialized) {
            webSocket.unSubscribe(WebSocketManager.Device(ECND68CM.productKey, ECND68CM.deviceName))
        }
        itemList.forEach { vDevice ->
            webSocket.unSubscribe(WebSocketManager.Device(vDevice.productKey, vDevice.deviceName))
        }
    }

    /**
     * Left empty; on this screen, subscriptions come from subscribe, which covers all related
     * devices.
     */
    override fun onSubscribe() {
    }

    /**
     * The resubscribe loop runs in GlobalScope, so it has to be cancelled here or it would keep
     * sending after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        unSubscribe()
    }

    /**
     * Last known status per branch "_deviceStatus" key. It grows across pushes and decides whether
     * the main box panel shows its offline view.
     */
    var offlineMap = hashMapOf<String,String>()
    /**
     * mHashMap keeps every attribute seen so far, so the voltage and the charge state use the
     * latest known values even when this push lacks them. The fault flags below read only this
     * push.
     */
    override fun onDeviceAttr(hashMap: HashMap<String, String>) {
        super.onDeviceAttr(hashMap)
        mHashMap.putAll(hashMap)
        hashMap["BatteryPercent"]?.also {
            findViewById<TextView>(R.id.tv1).text = textString(it, "%","电量")
            // toFloat throws on non-numeric text. While the storage tab is visible, a push with a
            // value at or below 20 opens the sheet unless it is already showing.
            if(it.toFloat() <= 20F){  // 电量不高于20%时提示
                if(findViewById<ConstraintLayout>(R.id.cl_tab2).visibility == View.VISIBLE && lowBatteryDialog?.isShowing != true){
                    val spanned: Spanned =
                        HtmlCompat.fromHtml(
                            "剩余电量不足，电池即将启动保护机制，启动后电箱屏幕无法点亮，请合理减少用电负荷。市电正常后，系统会自动为电池充电", HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                    // Bottom sheet with a single acknowledgement button: the confirm button and
                    // the divider are hidden, and both buttons only dismiss.
                    MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
                        dialogBehavior.setBackgroundColor(view,0,0F)
                        cancelOnTouchOutside(true)
                        cancelable(true)
                        customView(R.layout.dialog_bottom_confirm,noVerticalPadding = true, scrollable = true,horizontalPadding = false, dialogWrapContent = true)
                        getCustomView().findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "电池电量不足"
                        getCustomView().findViewById<TextView>(R.id.tvContent).textAlignment = View.TEXT_ALIGNMENT_CENTER
                        getCustomView().findViewById<TextView>(R.id.tvContent).text = spanned
                        getCustomView().findViewById<TextView>(R.id.tvCancel).run {
                            text = "我知道了"
                            setTextColor(0xFF1A68D8.toInt())
                            typeface = Typeface.DEFAULT_BOLD
                            singleClick {
                                dismiss()
                            }
                        }
                        getCustomView().findViewById<View>(R.id.view_middle).visibility = View.GONE
                        getCustomView().findViewById<TextView>(R.id.tvConfirm).run {
                            text = "确定"
                            setTextColor(0xFF1A68D8.toInt())
                            typeface = Typeface.DEFAULT
                            singleClick {
                                dismiss()
                            }
                        }
                        getCustomView().findViewById<TextView>(R.id.tvConfirm).visibility = View.GONE
                    }.also { lowBatteryDialog = it }.show()
                }

            }
        }
        mHashMap["BatteryVoltage"]?.also { findViewById<TextView>(R.id.tv3).text = textString(it, "V", "电压") }
        // Currents are parsed as Float, like the battery percent, so decimal values are read.
        // Charging takes precedence. If either current is negative, no branch matches and the
        // previous label stays.
        val charging = mHashMap["BatteryChargeCurrent"]?.toFloat() ?: 0F
        val discharge = mHashMap["BatteryDischargeCurrent"]?.toFloat() ?: 0F
        if (charging > 0) {
            findViewById<TextView>(R.id.tv_left).text = "充电中"
        } else if (charging == 0F && discharge > 0) {
            findViewById<TextView>(R.id.tv_left).text = "放电中"
        } else if (charging == 0F && discharge == 0F) {
            findViewById<TextView>(R.id.tv_left).text = "待机中"
        }
        // A flag that a push omits becomes false. onVirtualAttr combines these six flags with the
        // branch faults when it decides whether to show the fault dialog.
        arrayList[0] = hashMap["DevLinkSta"] == "1"
        arrayList[1] = hashMap["OverLoadFaultSta"] == "1"
        arrayList[2] = hashMap["BatteryLowVolFaultSta"] == "1"
        arrayList[3] = hashMap["BatteryOverVolFaultSta"] == "1"
        arrayList[4] = hashMap["InverterOverTempFaultSta"] == "1"
        arrayList[5] = hashMap["OutputShortCircuitFaultSta"] == "1"

    }
    /**
     * Six fault flags, in the order onDeviceAttr writes them.
     */
    val arrayList = arrayOf(false,false,false,false,false,false)
    /**
     * Kept so that a new low-battery push does not open a second sheet while one is showing.
     */
    var lowBatteryDialog: MaterialDialog? = null
    val mHashMap = hashMapOf<String,String>()

    /**
     * Keys are a deviceName plus a suffix. This screen's device fills the three summary labels,
     * and each branch updates its card and counts toward the fault and offline decisions.
     */
    override fun onVirtualAttr(hashMap: HashMap<String, String>) {
        super.onVirtualAttr(hashMap)
        device?.also {
            hashMap[it.deviceName + "_todayPwrConsmptTtl"]?.also { load ->
                findViewById<TextView>(R.id.tv7).text = textString(load, "KWh","日用电量")
            }
            hashMap[it.deviceName + "_powerCapacity"]?.also { load ->
                findViewById<TextView>(R.id.tv5).text = textString(load, "%","负载量")
            }
            hashMap[it.deviceName + "_power"]?.also { load ->
                findViewById<TextView>(R.id.tv6).text = textString(load, "KW","输出功率")
            }
        }
        // Counts only the branches whose status appears in this push, so the fault dialog is
        // re-evaluated only when at least one status arrived.
        var deviceStatusCount = 0
        var isFaultCount = 0
        itemList.forEach {
            val powerCapacity = it.deviceName + "_powerCapacity"
            hashMap[powerCapacity]?.also { load ->
                cardAdapter.setPowerCapacity(powerCapacity, load)
            }
            val deviceStatus = it.deviceName + "_deviceStatus"
            hashMap[deviceStatus]?.also {deviceStatusValue->
                deviceStatusCount++
                offlineMap[deviceStatus] = deviceStatusValue
                // An "online" or "offline" status clears the fault flag. "fault" sets it but
                // leaves the online flag as it was, and any other value only lands in offlineMap.
                when (deviceStatusValue) {
                    "online" -> {
                        cardAdapter.setFault(deviceStatus,false)
                        cardAdapter.setDeviceStatus(deviceStatus,true)
                    }
                    "offline" -> {
                        cardAdapter.setFault(deviceStatus,false)
                        cardAdapter.setDeviceStatus(deviceStatus,false)
                    }
                    "fault" -> {
                        isFaultCount++
                        cardAdapter.setFault(deviceStatus,true)
                    }
                }
            }
        }
        // The dialog is shown when any branch reports a fault or any fault flag from onDeviceAttr
        // is set, and dismissed otherwise.
        if(deviceStatusCount > 0){
            //在线状态检测结束
            if (isFaultCount > 0 || arrayList.contains(true)) {
                faultDialog2?.show(device?.id ?:"")
            } else {
                faultDialog2?.dismiss()
            }
        }

        // The offline view shows only when every recorded branch status is offline. Example: with
        // two entries both offline, count 2 equals size 2. With no entries yet, 0 equals 0, so the
        // offline view is shown as well.
        var count = 0
        offlineMap.forEach { (t, u) ->
            if(u == "offline"){
                count++
            }
        }
        if(count == offlineMap.size){
            findViewById<ConstraintLayout>(R.id.cl_offline1).visible
            findViewById<ConstraintLayout>(R.id.cl_content1).gone
        }else{
            findViewById<ConstraintLayout>(R.id.cl_offline1).gone
            findViewById<ConstraintLayout>(R.id.cl_content1).visible
        }
        // Only an explicit "offline" in this push swaps the storage panel to its offline view; a
        // push without the key shows the content.
        if(::ECND68CM.isInitialized){
            if( hashMap[ECND68CM.deviceName + "_deviceStatus"] == "offline"){
                findViewById<ConstraintLayout>(R.id.cl_offline2).visible
                findViewById<ConstraintLayout>(R.id.cl_content2).gone
            }else{
                findViewById<ConstraintLayout>(R.id.cl_offline2).gone
                findViewById<ConstraintLayout>(R.id.cl_content2).visible
            }
        }
    }

    /**
     * Reads InverterOutputPower from pushed JSON text. runCatching discards malformed JSON, a
     * missing propertiesList and any other error, and an empty convertValue leaves the label as it
     * was.
     */
    override fun onDeviceLevel(text: String) {
        super.onDeviceLevel(text)
        kotlin.runCatching {
            val propertiesList = JSONObject(text).optJSONArray("propertiesList")
            for (i in 0 until propertiesList.length()) {
                val item = propertiesList.optJSONObject(i)
                if(item.optString("key") == "InverterOutputPower"){
                    val convertValue = item.optString("convertValue")
                    if(!TextUtils.isEmpty(convertValue)){
                        findViewById<TextView>(R.id.tv2).text = textString(convertValue, "KW","输出功率")
                    }
                }
            }
        }

    }
    /**
     * Shows the bottom tabs only while the device is online.
     */
    override fun toggle(isOnline: Boolean) {
        super.toggle(isOnline)
        if(isOnline){
            bottomTab.visible
        }else{
            bottomTab.gone
        }
    }
    // 日期选择弹窗，type: 0日 1月 2年
    fun showDateDialog(type:Int,selectTime: String,block:(String) -> Unit){
        // The parameters shadow the fields of the same names. The picker starts at the given
        // selection, with Calendar's 0-based month turned into a 1-based one.
        val date = format.parse(selectTime)
        val instance = Calendar.getInstance()
        instance.time = date
        val selectYear = instance.get(Calendar.YEAR)
        val selectMonth = instance.get(Calendar.MONTH) + 1
        val selectDay = instance.get(Calendar.DAY_OF_MONTH)
        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
            dialogBehavior.setBackgroundColor(view,0,0F)
            customView(R.layout.dialog_yyyyhhmm_settings,noVerticalPadding = true, scrollable = true,horizontalPadding = false, dialogWrapContent = true)
            val custom = getCustomView()
            val picker = custom.findViewById<DatePickerView>(R.id.datepicker)
            when(type){
                1 -> {
                    picker.hideDayItem()
                }
                2 -> {
                    picker.hideDayItem()
                    picker.hideMonthItem()
                }
                else -> {
                    picker.showDayItem()
                    picker.showMonthItem()
                }
            }
            picker.isAutoFitTextSize = true
            picker.setTextSize(20F,true) //选项文字大小
            picker.labelTextSize = 20F  //年、月、日标签大小
            picker.labelTextColor = -0x1000000
            picker.normalItemTextColor = 0x33000000
            picker.selectedItemTextColor = -0x1000000
            picker.setLineSpacing(16F.getDp())
            picker.visibleItems = 5
            picker.setTextBoundaryMargin(10F,true)

            // maxDate is now and minDate exactly three years earlier, the same limit the step
            // methods use.
            val maxTime = Date()
            picker.maxDate = maxTime
            val instance = Calendar.getInstance()
            instance.time = maxTime
            val maxYear = instance.get(Calendar.YEAR)
            instance.add(Calendar.YEAR, -3)
            val minYear = instance.get(Calendar.YEAR)
            val minTime = instance.time
            picker.minDate = minTime
            picker.setYearRange(minYear, maxYear)

            picker.selectedYear = selectYear
            picker.selectedMonth = selectMonth
            picker.selectedDay = selectDay

            custom.findViewById<View>(R.id.tvcancel).singleClick {
                dismiss()
            }
            // The picked parts are joined without padding and reparsed, so a month of 5 is written
            // back as 05. In month and year mode the string still includes picker.selectedDay.
            custom.findViewById<View>(R.id.tvconfirm).singleClick {
                block(SimpleDateFormat("yyyy-MM-dd").format(SimpleDateFormat("yyyy-MM-dd").parse("${picker.selectedYear}-${picker.selectedMonth}-${picker.selectedDay}")))
                dismiss()
            }
        }.show()

    }
    /**
     * Builds a three-part label: top in bold at 16 dp, then a space and the unit at 12 dp, then a
     * line break, a space and the bottom text at 12 dp. Example: textString("85", "%", caption)
     * reads "85 %" above " caption".
     */
    fun textString(top: String, unit: String, bottom: String): SpannedString {
        val spannableStringBuilder = SpannableStringBuilder()
        // 设置第一部分字体大小
        val builder0Size = AbsoluteSizeSpan(16, true)
        var start = spannableStringBuilder.length
        // 设置文字样式
        val styleSpan = StyleSpan(Typeface.BOLD)
        start = spannableStringBuilder.length
        // 设置前景色
        val colorSpan3 = ForegroundColorSpan(-0x1000000)

        // Only the start taken right before each append is used, so each pair of spans covers
        // exactly the text just appended.
        start = spannableStringBuilder.length
        spannableStringBuilder.append(top)
        // 设置高亮文字颜色
        spannableStringBuilder.setSpan(colorSpan3, start, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // 设置高亮文字样式
        spannableStringBuilder.setSpan(styleSpan, start, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // 设置高亮文字字体大小
        spannableStringBuilder.setSpan(builder0Size, start, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // 设置第二部分字体大小
        val builder1Size = AbsoluteSizeSpan(12, true)
        // 设置前景色
        start = spannableStringBuilder.length
        val colorSpan1 = ForegroundColorSpan(-0x74000000)

        start = spannableStringBuilder.length
        spannableStringBuilder.append(" " + unit)
        spannableStringBuilder.setSpan(colorSpan1, start, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(builder1Size, start, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // 设置第三部分字体大小
        val builder2Size = AbsoluteSizeSpan(12, true)
        // 设置前景色
        start = spannableStringBuilder.length
        val colorSpan2 = ForegroundColorSpan(-0x74000000)
        start = spannableStringBuilder.length
        // 添加要显示的内容

        spannableStringBuilder.append("\n "+bottom)
        //设置前景色颜色
        spannableStringBuilder.setSpan(colorSpan2, start, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        //设置字体大小
        spannableStringBuilder.setSpan(builder2Size, start, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // Returned as an immutable copy, so later edits to the builder cannot change the label.
        return SpannedString(spannableStringBuilder)
    }
}
