/*
 * Drives the control screen for one smart wardrobe device, passed in through the launching intent.
 * initView subscribes the device through attrHandler, asks for its state and starts fetches
 * through AliRepository for the warm-clothes scene, the cabinet option config and the air level.
 * attrHandler reports back through the WardrobeView callbacks: the onUpdate methods write into
 * selector lists, seek bars, the air quality data holders and controlGridAdapter, and the check
 * methods then decide which control blocks are visible for the current run mode and switch state.
 * Fault codes are fetched by checkFaultCode and passed to faultHandler, which sets which modes are
 * enabled and whether the fault dialog shows. itemOnLine's alpha doubles as the disabled flag that
 * gates the switch, mode and subscription clicks, and user input goes back out through
 * attrHandler.
 */
package com.lorrero.app.ui.room.smartWardrobe

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import cn.calterix.base.data.model.airControl.CabinetOptionConfigItem
import cn.calterix.base.data.model.airControl.ScenDetail
import cn.calterix.base.data.model.airControl.SceneSetRuleVo
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeHandler
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeHandlerImp
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeTimeData
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.smartWardrobe.faultHandler.E18FaultHandler
import cn.calterix.base.dev.handler.smartWardrobe.faultHandler.FaultHandler
import cn.calterix.base.dev.handler.smartWardrobe.faultHandler.FaultHandlerImp
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler.Companion.customizeSuccessObserver
import cn.calterix.base.ui.SimpleVM.Companion.simpleEmit
import cn.calterix.base.utils.OnRangeChangedListenerAdapter
import cn.calterix.base.utils.SnackbarExtUtils
import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.fault.FaultDialog2
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.app.ui.room.airConditioningWindow.ListSelectorDialog
import com.lorrero.app.ui.room.airConditioningWindow.SelectorItem
import com.lorrero.widget.RangeSeekBar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.activity_smart_wardrobe.*
import java.util.ArrayList

/**
 * 智能衣柜控制界面
 */
@SuppressLint("SetTextI18n", "ClickableViewAccessibility")
class SmartWardrobeActivity : BaseAct(), WardrobeView {
    /**
     * Last scene detail loaded by getWarmSubscribe. Its id is the scene id that
     * modifyWarmSubscribe and changeWarmSubscribe send.
     */
    private var sceneDetail: ScenDetail? = null
    /**
     * First rule of the loaded scene. It stays null until a scene with at least one rule arrives,
     * and modifyWarmSubscribe and changeWarmSubscribe return early while it is null.
     */
    private var sceneSetRuleVo: SceneSetRuleVo? = null
    fun onBackClick(view: View) {
        finish()
    }

    fun onMoreClick(view: View) {
        DevMoreLauch.lauch(this, device)
    }

    /**
     * Runs a full reload: air level, warm subscription, cabinet config and device attributes. The
     * fault dialog flag is cleared without dismissing the dialog, so the next showFaultDialog
     * skips its dismiss-before-show step.
     */
    fun onRefreshClick(view: View) {
        isShowFaultDialog = false
        getAirLevel()
        getWarmSubscribe()
        getYgCabinetOptionConfig()
        attrHandler.loadDeviceAttrs(device)
    }

    /**
     * Asks the handler only for the device state. No scene, config or air-level fetch is repeated.
     */
    fun onRefreshDeviceClick(view: View) {
        attrHandler.refreshDeviceState(device)
    }

    /**
     * Set in initView from the intent extra. It is lateinit, so onDestroy checks isInitialized
     * before touching the lazy handlers, which are built from it.
     */
    lateinit var device: CommonlyUsedDevice
    lateinit var tvModeLocal: TextView
    private lateinit var ivWardrobeMode: ImageView
    /**
     * The two holders behind the air quality pager. The onUpdate methods write into them, and
     * bindAirQualityPageAdapter or onUpdateAirLevel then makes the fragments rebind.
     */
    private val airQualityDataA = AirQualityDataA()
    private val airQualityDataB = AirQualityDataB()

    /**
     * Grid of mode-specific controls. checkRecyclerView switches its list by run mode, and the
     * onUpdate methods bind attribute values into it.
     */
    val controlGridAdapter = ControlGridAdapter()

    override fun initView() {
        super.initView()
        // Sizes the top spacer view to the status bar height so the layout starts below the status
        // bar.
        val layoutParams = vTop.layoutParams
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this)
        vTop.layoutParams = layoutParams

        // With no "keyDevice" extra the activity finishes and initView returns here. Nothing below
        // runs, device stays uninitialised, and the lazy handlers are never created.
        device =
            (intent.getParcelableExtra<Parcelable>("keyDevice")
                ?: run {
                    finish();return
                }) as CommonlyUsedDevice

        tvTitle.text = device.name
        tvModeLocal = findViewById(com.dranovex.ez.R.id.tvMode)
        ivWardrobeMode = findViewById(R.id.ivWardrobeMode)
        // Device names outside supportDehumidification's list lose the "除湿" entry.
        // modeSelectorList is an instance field, so the removal only affects this screen instance.
        if (!supportDehumidification(device.productName)) {
            modeSelectorList.removeAll { item -> item.attrName == "除湿" }
        }
        // For isESNQ devices, the numbered prefix and closing bracket are stripped from the level
        // labels. For example "01（轻度短时）" becomes "轻度短时". This runs before any level attribute
        // marks an item selected.
        if (isESNQ()) {
            for (item in YgAntiAcarusLevSelectorList) {
                item.attrName = item.attrName.replace("01（", "")
                item.attrName = item.attrName.replace("02（", "")
                item.attrName = item.attrName.replace("）", "")
            }
            for (item in YgDryingLevSelectorList) {
                item.attrName = item.attrName.replace("01（", "")
                item.attrName = item.attrName.replace("02（", "")
                item.attrName = item.attrName.replace("）", "")
            }
        }

        // The grid starts on ControlType.自动 until the run mode attribute arrives and
        // checkRecyclerView picks the real list.
        recyclerView.adapter = controlGridAdapter
        controlGridAdapter.showList(ControlType.自动)
        // The device is subscribed before its state is requested. The REST fetches follow, and
        // faultHandler is activated last with this activity.
        attrHandler.subscribeDevice()
        attrHandler.refreshDeviceState(device)
        getWarmSubscribe()
        getYgCabinetOptionConfig()
        getAirLevel()
        faultHandler.active(this)
    }

    /**
     * Fetches the air level attribute list. The result is applied only for isESNQ devices, and
     * only the first entry is used, through onUpdateAirLevel.
     */
    private fun getAirLevel() {
        val liveData = simpleEmit { AliRepository.deviceService.getDeviceAttrAirLevel(device.id!!) }
        customizeSuccessObserver(this, liveData, false, block = {
            if (!it.isNullOrEmpty()) {
                if (isESNQ() && it.size > 0) {
                    onUpdateAirLevel(it[0].deviceAttrValue)
                }
            }
        })
    }

    /**
     * Only the three listed product names return true. Any other name, including an empty one,
     * gets false, and initView then drops the dehumidify mode.
     */
    private fun supportDehumidification(productName: String) = when (productName) {
        "ESNQ-24B1",
        "EYLB-0150",
        "EYLC-0150" -> {
            true
        }
        else -> {
            false
        }
    }

    /**
     * Registers the click, seek bar and pager listeners. The switch, subscription and mode
     * controls first check isDeviceDisable and show a fault tip instead of acting.
     */
    override fun initViewListener() {
        super.initViewListener()
        itemSubscribe.onClick {
            if (isDeviceDisable()) {
                SnackbarExtUtils.showTipView("设备故障，所有功能不可用");return@onClick
            }
            changeWarmSubscribe()
        }
        ivSubscribeMore.onClick {
            if (isDeviceDisable()) {
                SnackbarExtUtils.showTipView("设备故障，所有功能不可用");return@onClick
            }
            // Opens the subscription dialog with the currently loaded rule, which may be null when
            // no scene rule exists yet. The confirm result is routed through
            // WarmSubscribeCallback.
            WarmSubscribeDialog.open(sceneSetRuleVo, supportFragmentManager)
                .onConfirmSubscribe = WarmSubscribeCallback(this)
        }
        ivSwitch.onClick {
            if (isDeviceDisable()) {
                SnackbarExtUtils.showTipView("设备故障，所有功能不可用");return@onClick
            }
            attrHandler.changeSwitch()
        }
        // The plus and minus buttons call the handler's step methods. Their enabled state is set
        // by onUpdateYgWarmTemp, onUpdateYgAntiHumidity and onUpdateYgAromaConc from the reported
        // values.
        ivJianTemp.onClick {
            attrHandler.setJianTemp()
        }
        ivJiaTemp.onClick {
            attrHandler.setJiaTemp()
        }
        ivJianHumidity.onClick {
            attrHandler.setJianHumidity()
        }
        ivJiHumidity.onClick {
            attrHandler.setJiaHumidity()
        }
        ivJiYgAromaConc.onClick {
            attrHandler.setJiaYgAromaConc()
        }
        ivJianYgAromaConc.onClick {
            attrHandler.setJianYgAromaConc()
        }
        // Every seek bar sends its value only when the touch is released, not while dragging. Each
        // send is followed by startCurrMode so the current mode picks up the new setting.
        seekBarTemp.setOnRangeChangedListener(object : OnRangeChangedListenerAdapter() {
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                super.onStopTrackingTouch(view, isLeft)
                attrHandler.setTemp(view.leftSeekBar.progress)
                attrHandler.startCurrMode()
            }
        })
        seekBarHumidity2.setOnRangeChangedListener(object : OnRangeChangedListenerAdapter() {
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                super.onStopTrackingTouch(view, isLeft)
                // The percent humidity bar snaps to a step before sending. For example, a release
                // at 33 goes through updateHum2Percent to 30, which also highlights the 30 label
                // and moves the bar to 30.
                val percent = view.leftSeekBar.progress.toInt()
                attrHandler.setHum(updateHum2Percent(percent).toFloat())
                attrHandler.startCurrMode()
            }
        })
        seekBarHumidity.setOnRangeChangedListener(object : OnRangeChangedListenerAdapter() {
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                super.onStopTrackingTouch(view, isLeft)
                attrHandler.setHum(view.leftSeekBar.progress)
                attrHandler.startCurrMode()
            }
        })
        seekBarYgAromaConc.setOnRangeChangedListener(object : OnRangeChangedListenerAdapter() {
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                super.onStopTrackingTouch(view, isLeft)
                attrHandler.setYgAromaConc(view.leftSeekBar.progress)
                attrHandler.startCurrMode()
            }
        })
        // Same snapping as the humidity bar. A release at 50 is sent as 60, and a release at 10 is
        // sent as 1.
        seekBarYgAromaConc2.setOnRangeChangedListener(object : OnRangeChangedListenerAdapter() {
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                super.onStopTrackingTouch(view, isLeft)
                val percent = view.leftSeekBar.progress.toInt()
                attrHandler.setYgAromaConc(updateYgAromaConc2Percent(percent).toFloat())
                attrHandler.startCurrMode()
            }
        })
        // The first page dot starts selected. The listener keeps exactly one of the two dots
        // selected: page 0 selects ivPoint1, and any other page selects ivPoint2.
        ivPoint1.isSelected = true
        viewPagerAirQuality.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    ivPoint1.isSelected = true
                    ivPoint2.isSelected = false
                } else {
                    ivPoint1.isSelected = false
                    ivPoint2.isSelected = true
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Besides the fault check, the mode picker does not open while attrHandler reports the
        // device closed. Item selection and enabled states come from updateModeSelectList and
        // updateModeSelectorEnable.
        itemMode.onClick {
            if (isDeviceDisable()) {
                SnackbarExtUtils.showTipView("设备故障，所有功能不可用");return@onClick
            }
            if (attrHandler.isClose()) return@onClick
            val dialog = ListSelectorDialog.open(supportFragmentManager, "运行模式", modeSelectorList)
            dialog.onItemClick = AttrModeSelectListener(this, dialog)
        }

        controlGridAdapter.onControlItemClick = ControlItemClickListener(this)
    }

    /**
     * Maps a raw 0–100 progress onto the six aroma steps 1, 20, 40, 60, 80 and 100. For example,
     * 70 falls in 66..85 and becomes 80. A value outside 0..100 is returned unchanged. The label
     * colours and bar position are updated as a side effect.
     */
    private fun updateYgAromaConc2Percent(progress: Int): Int {
        var aromaConc = progress;
        if (progress in 0..15) {
            aromaConc = 1;
        }
        if (progress in 16..25) {
            aromaConc = 20;
        }
        if (progress in 26..45) {
            aromaConc = 40;
        }
        if (progress in 46..65) {
            aromaConc = 60;
        }
        if (progress in 66..85) {
            aromaConc = 80;
        }
        if (progress in 86..100) {
            aromaConc = 100;
        }
        selectedYgAromaConcPercentText(aromaConc)
        return aromaConc
    }

    /**
     * All six labels are reset to the normal colour first, so only the label whose range holds the
     * percent is highlighted. The ranges match updateYgAromaConc2Percent, so a snapped value picks
     * its own label.
     */
    private fun selectedYgAromaConcPercentText(percent: Int) {
        val normalColor = ContextCompat.getColor(applicationContext, R.color.font_sub)
        val selectedColor = ContextCompat.getColor(applicationContext, R.color.app_main)
        tvYgAromaConc1.setTextColor(normalColor)
        tvYgAromaConc20.setTextColor(normalColor)
        tvYgAromaConc40.setTextColor(normalColor)
        tvYgAromaConc60.setTextColor(normalColor)
        tvYgAromaConc80.setTextColor(normalColor)
        tvYgAromaConc100.setTextColor(normalColor)
        if (percent in 0..15) {
            tvYgAromaConc1.setTextColor(selectedColor)
        }
        if (percent in 16..25) {
            tvYgAromaConc20.setTextColor(selectedColor)
        }
        if (percent in 26..45) {
            tvYgAromaConc40.setTextColor(selectedColor)
        }
        if (percent in 46..65) {
            tvYgAromaConc60.setTextColor(selectedColor)
        }
        if (percent in 66..85) {
            tvYgAromaConc80.setTextColor(selectedColor)
        }
        if (percent in 86..100) {
            tvYgAromaConc100.setTextColor(selectedColor)
        }
        // Moves the percent bar to the snapped value. For input from a device report, the bar then
        // shows the step rather than the raw number.
        seekBarYgAromaConc2.setProgress(percent.toFloat())
    }

    /**
     * Maps progress onto the humidity steps 10 through 70. The bands are 0..15 to 10, ten-wide
     * bands up to 46..55 to 50, 56..64 to 60, and 65..70 to 70. For example, 64 gives 60 and 65
     * gives 70. A value above 70 is returned unchanged.
     */
    private fun updateHum2Percent(progress: Int): Int {
        var aromaConc = progress;
        if (progress in 0..15) {
            aromaConc = 10;
        }
        if (progress in 16..25) {
            aromaConc = 20;
        }
        if (progress in 26..35) {
            aromaConc = 30;
        }
        if (progress in 36..45) {
            aromaConc = 40;
        }
        if (progress in 46..55) {
            aromaConc = 50;
        }
        if (progress in 56..64) {
            aromaConc = 60;
        }
        if (progress in 65..70) {
            aromaConc = 70;
        }
        selectedHumPercentText(aromaConc)
        return aromaConc
    }

    /**
     * Resets all seven labels, then highlights the one whose band holds the percent, using the
     * same bands as updateHum2Percent. It also moves seekBarHumidity2 to the percent.
     */
    private fun selectedHumPercentText(percent: Int) {
        val normalColor = ContextCompat.getColor(applicationContext, R.color.font_sub)
        val selectedColor = ContextCompat.getColor(applicationContext, R.color.app_main)
        tvHum10.setTextColor(normalColor)
        tvHum20.setTextColor(normalColor)
        tvHum30.setTextColor(normalColor)
        tvHum40.setTextColor(normalColor)
        tvHum50.setTextColor(normalColor)
        tvHum60.setTextColor(normalColor)
        tvHum70.setTextColor(normalColor)
        if (percent in 0..15) {
            tvHum10.setTextColor(selectedColor)
        }
        if (percent in 16..25) {
            tvHum20.setTextColor(selectedColor)
        }
        if (percent in 26..35) {
            tvHum30.setTextColor(selectedColor)
        }
        if (percent in 36..45) {
            tvHum40.setTextColor(selectedColor)
        }
        if (percent in 46..55) {
            tvHum50.setTextColor(selectedColor)
        }
        if (percent in 56..64) {
            tvHum60.setTextColor(selectedColor)
        }
        if (percent in 65..70) {
            tvHum70.setTextColor(selectedColor)
        }
        seekBarHumidity2.setProgress(percent.toFloat())
    }


    /**
     * The value of each entry is the run mode code the device reports. getControlType,
     * getRunModeText and getRunModeIcon key on the same codes, and updateModeSelectList selects
     * the entry whose value equals the reported mode.
     */
    val modeSelectorList = mutableListOf(
        SelectorItem("自动", "2"),
        SelectorItem("净化", "1"),
        SelectorItem("香薰", "5"),
        SelectorItem("暖风", "7"),
        SelectorItem("杀菌", "4"),
        SelectorItem("除螨", "9"),
        SelectorItem("烘干", "6"),
        SelectorItem("暖衣", "8"),
        SelectorItem("除湿", "10")
    )
    /**
     * Cabinet choice for devices that are not isESNQ. A reported value of "0" selects both
     * entries, as updateYgCabinetOptionSelectorList shows.
     */
    val YgCabinetOptionSelectorList = mutableListOf(
        SelectorItem("左柜", "2"),
        SelectorItem("右柜", "1")
    )
    /**
     * Extra function toggles, selected by name in the updateExpendAttrSelectorList methods, not by
     * value.
     */
    val expendAttrSelectorList = mutableListOf(
        SelectorItem("香薰", "0"),
        SelectorItem("杀菌", "1"),
        SelectorItem("负离子", "2")
    )
    /**
     * Outer wind speed choices. Their values are the percentages that onUpdateYgOutWindSpeed
     * buckets the reported speed into.
     */
    val YgOutWindSpeedSelectorList = mutableListOf(
        SelectorItem("30%（低风速）", "30"),
        SelectorItem("60%（中风速）", "60"),
        SelectorItem("100%（高风速）", "100")
    )
    /**
     * Inner wind speed choices use the codes 0 and 1, matched exactly against the reported value.
     */
    val YgInnerWindSpeedSelectorList = mutableListOf(
        SelectorItem("30%（低风速）", "0"),
        SelectorItem("100%（高风速）", "1")
    )
    val WindSpeedSelectorList = mutableListOf(
        SelectorItem("低风速", "0"),
        SelectorItem("中风速", "1"),
        SelectorItem("高风速", "2")
    )
    /**
     * Both level lists have their labels trimmed in initView for isESNQ devices. Selection matches
     * on the value codes, so the renaming does not affect it.
     */
    val YgAntiAcarusLevSelectorList = mutableListOf(
        SelectorItem("01（轻度短时）", "0"),
        SelectorItem("02（深度长时）", "1")
    )
    val YgDryingLevSelectorList = mutableListOf(
        SelectorItem("01（低温轻柔）", "0"),
        SelectorItem("02（高温强劲）", "1")
    )

    /**
     * Built from the server's cabinet config for isESNQ devices. Each item's value is the JSON
     * array of its fun_index positions, which updateYgCabinetOptionConfigSelectorList compares
     * against the reported cabinet flags.
     */
    val cabinetOptionConfigSelectorList = ArrayList<SelectorItem>()
    /** The last reported YgCabinetOption, for a cabinet list that loads after it. */
    private var ygCabinetOption: String? = null
    /**
     * Raw config items from the last getYgCabinetOptionConfig response. They are cleared on every
     * response and in onDestroy.
     */
    private val cabinetOptionConfig = mutableListOf<CabinetOptionConfigItem>()

    /**
     * True between showFaultDialog and dismissFaultDialog. showFaultDialog uses it to dismiss a
     * showing dialog before showing it again.
     */
    private var isShowFaultDialog = false
    /**
     * Both handlers are created on first use and need device. Code paths before device is set must
     * not touch them, which is why onDestroy checks isInitialized.
     */
    val faultHandler: FaultHandler by lazy { FaultHandlerImp(device) }
    val attrHandler: WardrobeHandler by lazy { WardrobeHandlerImp(this, device) }
    /**
     * The dialog is built on first use. It attaches its tip view over itemDeviceBg, offset by the
     * toolbar height plus the status bar height, and both are read once at that first access.
     */
    private val faultDialog: FaultDialog2 by lazy {
        FaultDialog2(this, IKnowFaultListener(this), IKnowFaultOpenListener(this)).apply {
            val rlToolBarH = rlToolBar.height
            val statusBarHeight = StatusBarUtil.getStatusBarHeight(this@SmartWardrobeActivity)
            attachFaultTipView(itemDeviceBg, rlToolBarH + statusBarHeight)
        }
    }

    /**
     * Only for isESNQ devices. Each response replaces both lists. Items with an empty fun_index
     * are kept in cabinetOptionConfig but get no selector entry.
     */
    private fun getYgCabinetOptionConfig() {
        if (isESNQ().not()) return
        val liveData =
            simpleEmit { AliRepository.deviceService.getYgCabinetOption(device.id ?: "") }
        customizeSuccessObserver(this, liveData, true, block = {
            cabinetOptionConfig.clear()
            cabinetOptionConfigSelectorList.clear()
            if (it != null) {
                for (item in it) {
                    cabinetOptionConfig.add(item)
                    if (CollectionUtils.isEmpty(item.fun_index).not()) {
                        val itemName = item.name
                        // The fun_index list is stored as JSON in the selector value, because
                        // updateYgCabinetOptionConfigSelectorList parses it back into indexes.
                        val itemValue = GsonUtils.toJson(item.fun_index)
                        cabinetOptionConfigSelectorList.add(SelectorItem(itemName, itemValue))
                    }
                }
            }
            // The attributes may have arrived before this list: mark their cabinets now.
            ygCabinetOption?.let { updateYgCabinetOptionConfigSelectorList(it) }
        })
    }

    /**
     * Loads the "StartTripMode" scene for this device and stores it. With no rules it returns
     * without touching the views or replacing sceneSetRuleVo. A scene whose isDisable is "Y" hides
     * the subscription text and deselects the clock icon. Any other scene is rendered by
     * bindWarmSubscribe from the first rule.
     */
    private fun getWarmSubscribe() {
        val liveData = simpleEmit { AliRepository.sceneService.getSceneDetail(device.id ?: "", "StartTripMode") }
        customizeSuccessObserver(this, liveData, true, block = {
            sceneDetail = it
            val sceneSetRuleVoList = it?.sceneSetRuleVoList
            if (sceneSetRuleVoList.isNullOrEmpty()) return@customizeSuccessObserver
            sceneSetRuleVo = sceneSetRuleVoList[0]
            if (sceneDetail?.isDisable == "Y") {
                ivClock.isSelected = false
                tvSubscribe.visibility = View.GONE
                return@customizeSuccessObserver
            }
            bindWarmSubscribe(sceneSetRuleVo!!.triggerTime, sceneSetRuleVo!!.cycleTime)
        })
    }

    /**
     * Renders the trigger time and repeat days into tvSubscribe. A missing time or cycle hides the
     * text and deselects the clock icon instead.
     */
    private fun bindWarmSubscribe(triggerTime: String?, cycleTime: String?) {
        if (triggerTime.isNullOrEmpty() || cycleTime.isNullOrEmpty()) {
            ivClock.isSelected = false
            tvSubscribe.visibility = View.GONE
            return
        }
        // cycleTime is a comma-separated list of day codes. 0 through 6 append a day name plus
        // "、", and 8 clears what was built so far and writes "每天". For example, "1,3" builds
        // "一、三、", which is trimmed to "一、三" below.
        val repeatItems = cycleTime.split(",")
        val builder = StringBuilder()
        for (item in repeatItems) {
            when (item) {
                "0" -> {
                    builder.append("日").append("、")
                }
                "1" -> {
                    builder.append("一").append("、")
                }
                "2" -> {
                    builder.append("二").append("、")
                }
                "3" -> {
                    builder.append("三").append("、")
                }
                "4" -> {
                    builder.append("四").append("、")
                }
                "5" -> {
                    builder.append("五").append("、")
                }
                "6" -> {
                    builder.append("六").append("、")
                }
                "8" -> {
                    builder.clear().append("每天")
                }
            }
        }
        // All seven day codes give seven two-character pieces, 14 characters in total, and that
        // case is shown as "每天".
        if (builder.length == 14) {
            builder.clear().append("每天")
        }
        var repeatText = builder.toString()
        // Removes the separator left after the last day.
        if (repeatText.endsWith("、")) {
            repeatText = repeatText.substring(0, repeatText.lastIndexOf("、"))
        }
        val hour: Int
        val minute: Int
        // Two time formats are accepted. If the text has "时" and "分", the hour is everything
        // before "时" and the minute lies between ":" and "分". Otherwise the text is split at ":".
        // For example, "7:5" gives hour 7 and minute 5.
        if (triggerTime.contains("时") && triggerTime.contains("分")) {
            hour = triggerTime.substring(0, triggerTime.indexOf("时")).toInt()
            minute = triggerTime.substring(triggerTime.indexOf(":") + 1, triggerTime.indexOf("分")).toInt()
        } else {
            hour = triggerTime.substring(0, triggerTime.indexOf(":")).toInt()
            minute = triggerTime.substring(triggerTime.indexOf(":") + 1, triggerTime.length).toInt()
        }
        // Hour and minute are zero-padded to two digits by the branches below. For example, 7 and
        // 5 with "一、三" show "07:05    一、三".
        tvSubscribe.text = "${hour}:${minute}    $repeatText"
        if (hour < 10 && minute < 10) {
            tvSubscribe.text = "0${hour}:0${minute}    $repeatText"
        } else if (hour < 10) {
            tvSubscribe.text = "0${hour}:${minute}    $repeatText"
        } else if (minute < 10) {
            tvSubscribe.text = "${hour}:0${minute}    $repeatText"
        }
        ivClock.isSelected = !triggerTime.isNullOrEmpty()
        tvSubscribe.visibility = View.VISIBLE
    }

    /**
     * Updates the existing scene with a new time and cycle. It needs a loaded rule and
     * sceneDetail; sceneDetail is set in getWarmSubscribe before the rule, so it is present
     * whenever the rule is. It reloads the subscription on success.
     */
    internal fun modifyWarmSubscribe(time: String, cycleDay: String) {
        if (sceneSetRuleVo == null) return
        val sceneId = sceneDetail!!.id
        val liveData = simpleEmit {
            AliRepository.sceneService.modifyScene(
                device.id ?: "",
                sceneId,
                device.homeId ?: "",
                device.roomId ?: "",
                time,
                cycleDay
            )
        }
        customizeSuccessObserver(this, liveData, true, block = {
            SnackbarExtUtils.showTipView("修改暖衣预约成功");getWarmSubscribe()
        })
    }

    /**
     * Creates a new warm-clothes scene without checking for an existing one, then reloads the
     * subscription so sceneDetail and sceneSetRuleVo pick it up.
     */
    internal fun addWarmSubscribe(time: String, cycleDay: String) {
        val liveData = simpleEmit {
            AliRepository.sceneService.addWardrobeWarmScene(
                device.id ?: "",
                device.homeId ?: "",
                device.roomId ?: "",
                time,
                cycleDay
            )
        }
        customizeSuccessObserver(this, liveData, true, block = {
            SnackbarExtUtils.showTipView("新增暖衣预约成功");getWarmSubscribe()
        })
    }

    /**
     * Toggles the scene's enabled status on the server. The reload afterwards re-reads isDisable,
     * which decides whether the subscription text shows.
     */
    private fun changeWarmSubscribe() {
        if (sceneSetRuleVo == null) return
        val sceneId = sceneDetail!!.id
        val liveData = simpleEmit { AliRepository.sceneService.changeSceneStatus(sceneId) }
        customizeSuccessObserver(this, liveData, true, block = {
            getWarmSubscribe()
        })
    }

    /**
     * The selector lists are cleared here. The unsubscribe and faultHandler.dispose calls are
     * guarded because finishing early in initView leaves device unset, and touching either lazy
     * handler would build it from device.
     */
    override fun onDestroy() {
        super.onDestroy()
        cabinetOptionConfig.clear()
        modeSelectorList.clear()
        YgCabinetOptionSelectorList.clear()
        YgOutWindSpeedSelectorList.clear()
        YgInnerWindSpeedSelectorList.clear()
        WindSpeedSelectorList.clear()
        YgAntiAcarusLevSelectorList.clear()
        YgDryingLevSelectorList.clear()
        expendAttrSelectorList.clear()
        if (::device.isInitialized) attrHandler.unSubscribeDevice()
        controlGridAdapter.release()
        if (::device.isInitialized) faultHandler.dispose()
    }

    override fun getLayoutId() = R.layout.activity_smart_wardrobe

    override fun isWhiteStaBar() = false

    /**
     * Coming online clears stored fault codes and reloads all attributes. onLoadAttrFinish then
     * re-runs the fault checks.
     */
    override fun showOnlineState() {
        itemOffline.visibility = View.GONE
        tvOffline.visibility = View.GONE
        ivMenuRefresh.visibility = View.VISIBLE
        itemOnLine.visibility = View.VISIBLE
        faultHandler.clearFaultCode()
        attrHandler.loadDeviceAttrs(device)
    }

    /**
     * Going offline swaps to the offline views and closes any fault dialog through
     * dismissFaultDialog, which also clears the flag.
     */
    override fun showOfflineState() {
        itemOffline.visibility = View.VISIBLE
        tvOffline.visibility = View.VISIBLE
        ivMenuRefresh.visibility = View.GONE
        itemOnLine.visibility = View.GONE
        dismissFaultDialog()
    }

    /**
     * Full attribute load: every attribute present is pushed through its onUpdate method, then the
     * derived visibility checks run. Because the three time-left updates run before checkRunTime,
     * the final time text is the one checkRunTime picks for the current mode.
     */
    override fun onLoadAttrFinish(attrProvider: WardrobeAttrProvider) {
        attrProvider.obtainYgRunModeSw()?.let {
            onUpdateYgRunModeSw(it.deviceAttrValue)
        }
        /* 设备需要的属性 */
        attrProvider.obtainYgAirQuality()?.let {
            onUpdateYgAirQuality(it.deviceAttrValue)
        }
        attrProvider.obtainYgEnvTemp()?.let {
            onUpdateYgEnvTemp(it.deviceAttrValue)
        }
        attrProvider.obtainYgEnvHum()?.let {
            onUpdateYgEnvHum(it.deviceAttrValue)
        }
        attrProvider.obtainYgEnvPM25()?.let {
            onUpdateYgEnvPM25(it.deviceAttrValue)
        }
        attrProvider.obtainYgEnvTVOC()?.let {
            onUpdateYgEnvTVOC(it.deviceAttrValue)
        }
        attrProvider.obtainYgEnvCH2O()?.let {
            onUpdateYgEnvCH2O(it.deviceAttrValue)
        }
        attrProvider.obtainYgEnvCO2()?.let {
            onUpdateYgEnvCO2(it.deviceAttrValue)
        }
        attrProvider.obtainYgRunMode()?.let {
            onUpdateYgRunMode(it.deviceAttrValue)
        }
        attrProvider.obtainYgCycleSta()?.let {
            onUpdateYgCycleSta(it.deviceAttrValue)
        }
        attrProvider.obtainYgCabinetOption()?.let {
            onUpdateYgCabinetOption(it.deviceAttrValue)
        }
        attrProvider.obtainYgInnerWindSpeed()?.let {
            onUpdateYgInnerWindSpeed(it.deviceAttrValue)
        }
        attrProvider.obtainYgOutWindSpeed()?.let {
            onUpdateYgOutWindSpeed(it.deviceAttrValue)
        }
        attrProvider.obtainYgDryingLev()?.let {
            onUpdateYgDryingLev(it.deviceAttrValue)
        }
        attrProvider.obtainYgAntiAcarusLev()?.let {
            onUpdateYgAntiAcarusLev(it.deviceAttrValue)
        }
        attrProvider.obtainYgAromaConc()?.let {
            onUpdateYgAromaConc(it.deviceAttrValue)
        }
        attrProvider.obtainYgAnionSw()?.let {
            onUpdateYgAnionSw(it.deviceAttrValue)
        }
        attrProvider.obtainYgDryingTimeLeft()?.let {
            onUpdateYgDryingTimeLeft(it.deviceAttrValue)
        }
        attrProvider.obtainYgAntiAcaTimeLeft()?.let {
            onUpdateYgAntiAcaTimeLeft(it.deviceAttrValue)
        }
        attrProvider.obtainYgTripTimeLeft()?.let {
            onUpdateYgTripTimeLeft(it.deviceAttrValue)
        }
        attrProvider.obtainYgSterilizeSw()?.let {
            onUpdateYgSterilizeSw(it.deviceAttrValue)
        }
        attrProvider.obtainYgWarmTemp()?.let {
            onUpdateYgWarmTemp(it.deviceAttrValue)
        }
        attrProvider.obtainYgAntiHumidity()?.let {
            onUpdateYgAntiHumidity(it.deviceAttrValue)
        }
        attrProvider.obtainYgAntiHumidity()?.let {
            onUpdateYgAntiHumidity(it.deviceAttrValue)
        }
        attrProvider.obtainYgFilterUseTime()?.let {
            onUpdateYgFilterUseTime(it.deviceAttrValue)
        }
        // The pager is built on the first load, after the data holders were filled above. Later
        // calls only rebind the fragments.
        bindAirQualityPageAdapter()
        checkItemMode(attrProvider)
        // With the device disabled by faults, the mode-dependent controls are left as
        // updateModeSelectorEnable hid them, so none of them reappear here.
        if (isDeviceDisable().not()) {
            checkItemTemp(attrProvider)
            checkItemHumidity(attrProvider)
            checkItemYgAromaConc(attrProvider)
            checkRecyclerView(attrProvider)
            checkWindSpeedControlItem(attrProvider)
            checkExpandAttrControlItem(attrProvider)
        }
        // Unlike onAfterAttrChanged, a full load always requests the fault list. Change events
        // reach checkFaultCode only through checkE18Fault or the icon and fault-code callbacks.
        checkRunTime(attrProvider)
        checkFaultCode(attrProvider)
        checkE18Fault(attrProvider)
    }

    override fun onBeforeAttrChanged(attrProvider: WardrobeAttrProvider) {}

    /**
     * Runs the same derived checks as a full load, minus the unconditional fault fetch.
     */
    override fun onAfterAttrChanged(attrProvider: WardrobeAttrProvider) {
        bindAirQualityPageAdapter()
        checkItemMode(attrProvider)
        if (isDeviceDisable().not()) {
            checkItemTemp(attrProvider)
            checkItemHumidity(attrProvider)
            checkItemYgAromaConc(attrProvider)
            checkRecyclerView(attrProvider)
            checkWindSpeedControlItem(attrProvider)
            checkExpandAttrControlItem(attrProvider)
        }
        checkRunTime(attrProvider)
        checkE18Fault(attrProvider)
    }

    /**
     * Value "1" shows the working text and selects the switch. Any other value shows the standby
     * text. checkItemMode sets the final selected state and colour of the mode icon.
     */
    override fun onUpdateYgRunModeSw(attrValue: String) {
        if (attrValue == "1") {
            tvSwitch.text = "工作中"
            ivSwitch.isSelected = true
            ivWardrobeMode.isSelected = true
            ivWardrobeMode.isSelected = false
        } else {
            tvSwitch.text = "待机中"
            ivSwitch.isSelected = false
            ivWardrobeMode.isSelected = false
        }
    }

    override fun onUpdateYgAirQuality(attrValue: String) {
        airQualityDataA.YgAirQuality = attrValue
    }

    override fun onUpdateYgEnvTemp(attrValue: String) {
        // Drops the fraction from the reported value, so "23.7" is shown as "23". A value that
        // does not parse as a number throws here.
        airQualityDataA.YgEnvTemp = attrValue.toFloat().toInt().toString()
    }

    override fun onUpdateYgEnvHum(attrValue: String) {
        airQualityDataA.YgEnvHum = attrValue.toFloat().toInt().toString()
    }

    override fun onUpdateYgEnvPM25(attrValue: String) {
        airQualityDataA.YgEnvPM25 = attrValue
    }

    override fun onUpdateYgEnvTVOC(attrValue: String) {
        airQualityDataB.YgEnvTVOC = attrValue
    }

    override fun onUpdateYgEnvCH2O(attrValue: String) {
        airQualityDataB.YgEnvCH2O = attrValue
    }

    override fun onUpdateYgEnvCO2(attrValue: String) {
        airQualityDataB.YgEnvCO2 = attrValue
    }

    /**
     * A mode code without text in getRunModeText, for example an unlisted code, hides the mode
     * label and icon. The mode picker selection is updated either way.
     */
    override fun onUpdateYgRunMode(attrValue: String) {
        val isHiddenMode = TextUtils.isEmpty(getRunModeText(attrValue))
        if (isHiddenMode) {
            tvModeLocal.visibility = View.GONE
            ivWardrobeMode.visibility = View.GONE
        } else {
            tvModeLocal.visibility = View.VISIBLE
            ivWardrobeMode.visibility = View.VISIBLE
            tvModeLocal.text = getRunModeText(attrValue)
            ivWardrobeMode.setImageResource(getRunModeIcon(attrValue))
        }
        updateModeSelectList(attrValue)
    }

    override fun onUpdateYgCycleSta(attrValue: String) {
        controlGridAdapter.bindYgCycleSta(attrValue)
    }

    /**
     * isESNQ devices remember the value so that a cabinet config arriving later can still be
     * marked, then mark the config-based list. Other devices use the fixed two-item list.
     */
    override fun onUpdateYgCabinetOption(attrValue: String) {
        if (isESNQ()) {
            ygCabinetOption = attrValue
            updateYgCabinetOptionConfigSelectorList(attrValue)
            controlGridAdapter.bindYgCabinetOption(attrValue, true)
            return
        }
        controlGridAdapter.bindYgCabinetOption(attrValue, false)
        updateYgCabinetOptionSelectorList(attrValue)
    }

    /**
     * The reported value is a JSON array of per-cabinet flags. An item is selected if any of its
     * fun_index entries, read as a 1-based position into that array, holds 1. For example, flags
     * "[0,1]" and an item "[2]" check index 1, find 1, and select it. An item with no indexes
     * keeps its previous state.
     */
    private fun updateYgCabinetOptionConfigSelectorList(attrValue: String) {
        val result = Gson().fromJson<List<Int>>(
            attrValue,
            object : TypeToken<List<Int>>() {}.type
        )
        for (item in cabinetOptionConfigSelectorList) {
            val cabinetOptions =
                Gson().fromJson<List<Number>>(
                    item.attrValue,
                    object : TypeToken<List<Int>>() {}.type
                )
            // Each miss clears the flag and the first hit sets it and stops, so the result depends
            // only on whether some index hits.
            for (option in cabinetOptions) {
                if (result[option.toInt() - 1] == 1) {
                    item.isSelected = true
                    break
                } else {
                    item.isSelected = false
                }
            }
        }
    }

    override fun onUpdateYgInnerWindSpeed(attrValue: String) {
        updateYgInnerWindSpeedSelectorList(attrValue)
    }

    override fun onUpdateYgOutWindSpeed(attrValue: String) {
        // Buckets the reported outer speed onto the three choices. At or below 30 gives "30",
        // above 30 up to 60 gives "60", anything else gives "100". For example, 45 selects "60".
        val selectedAttrValue = if (attrValue.toFloat() <= 30f) {
            "30"
        } else if (attrValue.toFloat() > 30f && attrValue.toFloat() <= 60f) {
            "60"
        } else {
            "100"
        }
        updateYgOutWindSpeedSelectorList(selectedAttrValue)
    }

    override fun onUpdateYgDryingLev(attrValue: String) {
        controlGridAdapter.bindYgDryingLev(attrValue, isESNQ())
        updateYgDryingLevSelectorList(attrValue)
    }

    override fun onUpdateYgAntiAcarusLev(attrValue: String) {
        controlGridAdapter.bindYgAntiAcarusLev(attrValue, isESNQ())
        updateYgAntiAcarusLevSelectorList(attrValue)
    }

    override fun onUpdateYgAromaConc(attrValue: String) {
        // A zero or negative concentration is shown as 1, the lowest step. Otherwise the value is
        // truncated to an integer, for example "57.9" becomes 57, then snapped for the percent
        // bar.
        if (attrValue.toFloat() <= 0f) {
            seekBarYgAromaConc.setProgress(1f)
            seekBarYgAromaConc2.setProgress(1f)
            updateYgAromaConc2Percent(1)
        } else {
            val progress = attrValue.toFloat().toInt().toFloat()
            updateYgAromaConc2Percent(progress.toInt())
            seekBarYgAromaConc.setProgress(progress)
            seekBarYgAromaConc2.setProgress(progress)
        }
        // The minus button is enabled only above 1 and the plus button only below 100, both judged
        // on the raw value.
        ivJianYgAromaConc.isEnabled = attrValue.toFloat() > 1f
        ivJiYgAromaConc.isEnabled = attrValue.toFloat() < 100f
        updateExpendAttrSelectorListYgAromaConc(attrValue)
    }

    override fun onUpdateYgAnionSw(attrValue: String) {
        updateExpendAttrSelectorListYgAnionSw(attrValue)
    }

    override fun onUpdateYgDryingTimeLeft(attrValue: String) {
        bindRunTimeAttr(attrValue)
    }

    override fun onUpdateYgAntiAcaTimeLeft(attrValue: String) {
        bindRunTimeAttr(attrValue)
    }

    override fun onUpdateYgTripTimeLeft(attrValue: String) {
        bindRunTimeAttr(attrValue)
    }

    override fun onUpdateYgSterilizeSw(attrValue: String) {
        updateExpendAttrSelectorListYgSterilizeSw(attrValue)
    }

    override fun onUpdateYgWarmTemp(attrValue: String) {
        // The temperature bar is clamped to 20..30, so "35" is drawn at 30. The plus and minus
        // states use the unclamped value.
        var progress = attrValue.toInt()
        if (progress <= 20) {
            progress = 20
        }
        if (progress >= 30) {
            progress = 30
        }
        seekBarTemp.setProgress(progress.toFloat())
        ivJianTemp.isEnabled = attrValue.toFloat() > 20f
        ivJiaTemp.isEnabled = attrValue.toFloat() < 30f
    }

    override fun onUpdateYgAntiHumidity(attrValue: String) {
        // Clamps to 10..70 before setting both humidity bars. updateHum2Percent then snaps the
        // percent bar, for example 33 to 30.
        var progress = attrValue.toFloat().toInt()
        if (progress <= 10) {
            progress = 10
        }
        if (progress >= 70) {
            progress = 70
        }
        seekBarHumidity.setProgress(progress.toFloat())
        seekBarHumidity2.setProgress(progress.toFloat())
        updateHum2Percent(progress)
        ivJianHumidity.isEnabled = attrValue.toFloat() > 10f
        ivJiHumidity.isEnabled = attrValue.toFloat() < 70f
    }

    /**
     * Any change of the notice, warn or error icon, and of the fault code list below, triggers a
     * fresh fault list fetch rather than reading the value passed in.
     */
    override fun onUpdateYgNoticeIcon(attrValue: String, attrProvider: WardrobeAttrProvider) {
        checkFaultCode(attrProvider)
    }

    override fun onUpdateYgWarnIcon(attrValue: String, attrProvider: WardrobeAttrProvider) {
        checkFaultCode(attrProvider)
    }

    override fun onUpdateYgErrorIcon(attrValue: String, attrProvider: WardrobeAttrProvider) {
        checkFaultCode(attrProvider)
    }

    /**
     * Only WindSpeedSelectorList is updated here. The grid gets the wind speed from
     * checkWindSpeedControlItem.
     */
    override fun onUpdateWindSpeed(attrValue: String) {
        for (item in WindSpeedSelectorList) {
            item.isSelected = item.attrValue == attrValue
        }
    }

    override fun onUpdateFaultCodeList(attrValue: String, attrProvider: WardrobeAttrProvider) {
        checkFaultCode(attrProvider)
    }

    /**
     * The filter time only applies when faultHandler is an E18FaultHandler. A failed cast is
     * caught and only logged.
     */
    override fun onUpdateYgFilterUseTime(attrValue: String) {
        try {
            (faultHandler as E18FaultHandler).setYgFilterUseTime(attrValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For isESNQ devices, the text grade is converted to the numeric quality code in
     * airQualityDataA, with anything unrecognised treated as "1". The fragments are rebound only
     * once the pager adapter exists.
     */
    override fun onUpdateAirLevel(attrValue: String) {
        if (isESNQ()) {
            airQualityDataA.YgAirQuality =
                when (attrValue) {
                    "优" -> "0"
                    "良" -> "1"
                    "差" -> "2"
                    else -> "1"
                }
            val pagerAdapter = viewPagerAirQuality.adapter ?: return
            val adapter = pagerAdapter as AirQualityPageAdapter
            adapter.fragmentA.bindData()
            adapter.fragmentB.bindData()
        }
    }

    /**
     * The device variant decision belongs to attrHandler. Calling it creates the handler if it
     * does not exist yet.
     */
    internal fun isESNQ(): Boolean {
        return attrHandler.isESNQ()
    }

    /* 更新模式列表item */
    private fun updateModeSelectList(attrValue: String) {
        for (item in modeSelectorList) {
            item.isSelected = item.attrValue == attrValue
        }
    }

    /* 更新左右柜列表item */
    private fun updateYgCabinetOptionSelectorList(attrValue: String) {
        // Selects the entry matching the cabinet code. Code "0" selects both entries.
        for (item in YgCabinetOptionSelectorList) {
            item.isSelected = item.attrValue == attrValue
            if (attrValue == "0") {
                item.isSelected = true
            }
        }
    }

    /* 更新防螨列表item */
    private fun updateYgAntiAcarusLevSelectorList(attrValue: String) {
        for (item in YgAntiAcarusLevSelectorList) {
            item.isSelected = item.attrValue == attrValue
        }
    }

    /* 更新烘干列表item */
    private fun updateYgDryingLevSelectorList(attrValue: String) {
        for (item in YgDryingLevSelectorList) {
            item.isSelected = item.attrValue == attrValue
        }
    }

    /* 更新风速列表item - 内柜 */
    private fun updateYgInnerWindSpeedSelectorList(attrValue: String) {
        for (item in YgInnerWindSpeedSelectorList) {
            item.isSelected = item.attrValue == attrValue
        }
    }

    /* 更新风速列表item - 外柜 */
    private fun updateYgOutWindSpeedSelectorList(attrValue: String) {
        for (item in YgOutWindSpeedSelectorList) {
            item.isSelected = item.attrValue == attrValue
        }
    }

    /**
     * The aroma toggle counts as on when the concentration is above 1, matching the lowest step
     * that onUpdateYgAromaConc shows for zero. The value is parsed with toInt.
     */
    private fun updateExpendAttrSelectorListYgAromaConc(attrValue: String) {
        for (item in expendAttrSelectorList) {
            if (item.attrName == "香薰") {
                item.isSelected = attrValue.toInt() > 1
            }
        }
    }

    private fun updateExpendAttrSelectorListYgSterilizeSw(attrValue: String) {
        for (item in expendAttrSelectorList) {
            if (item.attrName == "杀菌") {
                item.isSelected = attrValue == "1"
            }
        }
    }

    private fun updateExpendAttrSelectorListYgAnionSw(attrValue: String) {
        for (item in expendAttrSelectorList) {
            if (item.attrName == "负离子") {
                item.isSelected = attrValue == "1"
            }
        }
    }

    /* 故障时更新模式可用状态 */
    private fun updateModeSelectorEnable() {
        // Each mode's enabled flag comes from its faultHandler check. Names not listed keep their
        // current flag.
        for (item in modeSelectorList) {
            when (item.attrName) {
                "净化" -> {
                    item.isEnable = faultHandler.isCleanModeEnable()
                }
                "暖衣" -> {
                    item.isEnable = faultHandler.isTripModeEnable()
                }
                "杀菌" -> {
                    item.isEnable = faultHandler.isSterilizeModeEnable()
                }
                "暖风" -> {
                    item.isEnable = faultHandler.isWarmModeEnable()
                }
                "烘干" -> {
                    item.isEnable = faultHandler.isDryingModeEnable()
                }
                "自动" -> {
                    item.isEnable = faultHandler.isStewardModeEnable()
                }
                "除湿" -> {
                    item.isEnable = faultHandler.isAntiHumModEnable()
                }
                "除螨" -> {
                    item.isEnable = faultHandler.isAntiAcaModeEnable()
                }
                "香薰" -> {
                    item.isEnable = faultHandler.isAromaModeEnable()
                }
            }
            // When faultHandler reports the whole device unusable, every mode is disabled,
            // itemOnLine is dimmed to 0.65, and the mode-dependent blocks are hidden. The dimmed
            // alpha is what isDeviceDisable reads later.
            if (faultHandler.isDeviceEnable().not()) {
                item.isEnable = false
                itemOnLine.alpha = 0.65f
                itemTemp.visibility = View.GONE
                itemHumidity.visibility = View.GONE
                itemHumidity2.visibility = View.GONE
                itemYgAromaConc.visibility = View.GONE
                itemYgAromaConc2.visibility = View.GONE
                recyclerView.visibility = View.GONE
            } else {
                // Recovery is detected from the dimmed state: a hidden grid plus alpha below 1.
                // The attributes are re-requested so the check methods can rebuild the hidden
                // blocks, and the alpha is reset, which clears isDeviceDisable.
                if (recyclerView.visibility == View.GONE && itemOnLine.alpha < 1f) {
                    attrHandler.refreshDeviceAttr()
                    itemOnLine.alpha = 1f
                }
            }
        }
    }

    /* 故障时在线区域被置为半透明 */
    private fun isDeviceDisable(): Boolean {
        // Any alpha other than 1 means disabled. Only updateModeSelectorEnable changes this alpha
        // in the code shown.
        return itemOnLine.alpha != 1f
    }

    /* 故障时更新防螨等级可用状态 */
    private fun updateYgAntiAcarusLevSelectorEnable() {
        // Both level entries share the single anti-mite mode flag from faultHandler. The drying
        // levels below share the drying flag in the same way.
        for (item in YgAntiAcarusLevSelectorList) {
            item.isEnable = faultHandler.isAntiAcaModeEnable()
        }
    }

    /* 故障时更新烘干等级可用状态 */
    private fun updateYgDryingLevSelectorEnable() {
        for (item in YgDryingLevSelectorList) {
            item.isEnable = faultHandler.isDryingModeEnable()
        }
    }

    /* 运行时间跟随模式切换 */
    private fun checkRunTime(attrProvider: WardrobeAttrProvider) {
        // Modes 6, 9 and 8 show a countdown from their own time-left attribute, and other modes
        // show the running text instead. A missing time-left attribute or value returns from the
        // whole method, which also skips the switch check below.
        attrProvider.obtainYgRunMode()?.let {
            when (it.deviceAttrValue ?: return) {
                "6" -> {
                    itemTime.visibility = View.VISIBLE
                    tvRunning.visibility = View.GONE
                    val ygTimeLeft = attrProvider.obtainYgDryingTimeLeft() ?: return
                    bindRunTimeAttr(ygTimeLeft.deviceAttrValue ?: return)
                }
                "9" -> {
                    itemTime.visibility = View.VISIBLE
                    tvRunning.visibility = View.GONE
                    val ygTimeLeft =
                        attrProvider.obtainYgAntiAcaTimeLeft()
                            ?: return
                    bindRunTimeAttr(ygTimeLeft.deviceAttrValue ?: return)
                }
                "8" -> {
                    itemTime.visibility = View.VISIBLE
                    tvRunning.visibility = View.GONE
                    val ygTimeLeft = attrProvider.obtainYgTripTimeLeft() ?: return
                    bindRunTimeAttr(ygTimeLeft.deviceAttrValue ?: return)
                }
                else -> {
                    itemTime.visibility = View.GONE
                    tvRunning.visibility = View.VISIBLE
                }
            }
            // A switch value of "0" or "2" hides both the countdown and the running text, whatever
            // the mode.
            val runModeSwAttr =
                attrProvider.obtainYgRunModeSw()
                    ?: return
            if (runModeSwAttr.deviceAttrValue == "0" || runModeSwAttr.deviceAttrValue == "2") {
                itemTime.visibility = View.GONE
                tvRunning.visibility = View.GONE
            }
        }
    }

    private fun bindAirQualityPageAdapter() {
        // The adapter is created once, with the two data holders. Later calls rebind both
        // fragments so they show what the onUpdate methods wrote.
        if (viewPagerAirQuality.adapter == null) {
            viewPagerAirQuality.adapter =
                AirQualityPageAdapter(supportFragmentManager, airQualityDataA, airQualityDataB)
        } else {
            val pagerAdapter = viewPagerAirQuality.adapter ?: return
            val adapter = pagerAdapter as AirQualityPageAdapter
            adapter.fragmentA.bindData()
            adapter.fragmentB.bindData()
        }
    }

    private fun checkItemMode(attrProvider: WardrobeAttrProvider) {
        val runModeSwAttr = attrProvider.obtainYgRunModeSw()
        if (runModeSwAttr != null) {
            // Only switch value "1" counts as running. Other values grey out the mode texts and
            // icon with a fixed colour. Nothing changes when the switch attribute is missing.
            val isRun = runModeSwAttr.deviceAttrValue == "1"
            if (isRun) {
                tvModeTip.setTextColor(resources.getColor(R.color.font_normal))
                tvModeLocal.setTextColor(resources.getColor(R.color.app_main))
                ivWardrobeMode.setColorFilter(resources.getColor(R.color.app_main))
                ivWardrobeMode.isSelected = true
            } else {
                val color = Color.parseColor("#A3A3A3")
                tvModeTip.setTextColor(color)
                tvModeLocal.setTextColor(color)
                ivWardrobeMode.isSelected = false
                ivWardrobeMode.setColorFilter(color)
            }
        }
    }

    private fun checkItemYgAromaConc(attrProvider: WardrobeAttrProvider) {
        attrProvider.obtainYgRunMode()?.let {
            // Mode 5 shows one aroma block: the plain bar for isESNQ devices and the percent bar
            // for others. Both are hidden in other modes, and the switch check below can hide them
            // again.
            if (it.deviceAttrValue == "5") {
                if (isESNQ()) {
                    itemYgAromaConc.visibility = View.VISIBLE
                    itemYgAromaConc2.visibility = View.GONE
                } else {
                    itemYgAromaConc.visibility = View.GONE
                    itemYgAromaConc2.visibility = View.VISIBLE
                }
            } else {
                itemYgAromaConc.visibility = View.GONE
                itemYgAromaConc2.visibility = View.GONE
            }
        }
        val runModeSwAttr =
            attrProvider.obtainYgRunModeSw()
                ?: return
        if (runModeSwAttr.deviceAttrValue == "0" || runModeSwAttr.deviceAttrValue == "2") {
            itemYgAromaConc.visibility = View.GONE
            itemYgAromaConc2.visibility = View.GONE
        }
    }

    private fun checkItemHumidity(attrProvider: WardrobeAttrProvider) {
        attrProvider.obtainYgRunMode()?.let {
            // Mode 10 shows the plain humidity bar for isESNQ devices and the percent bar for
            // others. This mirrors checkItemYgAromaConc.
            if (it.deviceAttrValue == "10") {
                if (isESNQ()) {
                    itemHumidity.visibility = View.VISIBLE
                    itemHumidity2.visibility = View.GONE
                } else {
                    itemHumidity.visibility = View.GONE
                    itemHumidity2.visibility = View.VISIBLE
                }
            } else {
                itemHumidity.visibility = View.GONE
                itemHumidity2.visibility = View.GONE
            }
        }
        val runModeSwAttr =
            attrProvider.obtainYgRunModeSw()
                ?: return
        if (runModeSwAttr.deviceAttrValue == "0" || runModeSwAttr.deviceAttrValue == "2") {
            itemHumidity.visibility = View.GONE
            itemHumidity2.visibility = View.GONE
        }
    }

    private fun checkItemTemp(attrProvider: WardrobeAttrProvider) {
        attrProvider.obtainYgRunMode()?.let {
            // The temperature block is shown only in mode 7, and hidden again when the switch is
            // "0" or "2".
            if (it.deviceAttrValue == "7") {
                itemTemp.visibility = View.VISIBLE
            } else {
                itemTemp.visibility = View.GONE
            }
        }
        val runModeSwAttr =
            attrProvider.obtainYgRunModeSw()
                ?: return
        if (runModeSwAttr.deviceAttrValue == "0" || runModeSwAttr.deviceAttrValue == "2") {
            itemTemp.visibility = View.GONE
        }
    }

    private fun checkRecyclerView(attrProvider: WardrobeAttrProvider) {
        val runModeSwAttr =
            attrProvider.obtainYgRunModeSw()
        if (runModeSwAttr != null) {
            // A switch value of "0" or "2" hides the grid and returns before the mode is read. A
            // missing switch attribute does not hide it.
            if (runModeSwAttr.deviceAttrValue == "0" || runModeSwAttr.deviceAttrValue == "2") {
                recyclerView.visibility = View.GONE
                return
            }
        }
        // With a mode present, the grid is shown with that mode's list. An unknown code gives
        // ControlType.空.
        attrProvider.obtainYgRunMode()?.let {
            recyclerView.visibility = View.VISIBLE
            controlGridAdapter.showList(getControlType(it.deviceAttrValue))
        }
    }

    private fun checkExpandAttrControlItem(attrProvider: WardrobeAttrProvider) {
        // The grid's extra toggles are bound only when aroma, sterilize and anion values are all
        // present. If any one is missing, nothing is rebound.
        val aromaConcAttr =
            attrProvider.obtainYgAromaConc()
                ?: return
        val aromaConc = aromaConcAttr.deviceAttrValue ?: return
        val sterilizeSw =
            attrProvider.obtainYgSterilizeSw()
                ?: return
        val sterilize = sterilizeSw.deviceAttrValue ?: return
        val anionSw =
            attrProvider.obtainYgAnionSw()
                ?: return
        val anion = anionSw.deviceAttrValue ?: return
        controlGridAdapter.bindExpandAttr(
            aromaConc,
            sterilize,
            anion
        )
    }

    private fun checkWindSpeedControlItem(attrProvider: WardrobeAttrProvider) {
        // isESNQ devices bind the single WindSpeed attribute. Other devices need cycle state and
        // both speeds, and bind the outer speed when the cycle state is "0" and the inner speed
        // otherwise.
        if (isESNQ()) {
            val windSpeed =
                attrProvider.obtainWindSpeed()
                    ?: return
            controlGridAdapter.bindWindSpeed(windSpeed.deviceAttrValue)
            return
        }
        val cycleStaAttr =
            attrProvider.obtainYgCycleSta()
                ?: return
        val cycleSta = cycleStaAttr.deviceAttrValue ?: return
        val innerWindSpeedAttr =
            attrProvider.obtainYgInnerWindSpeed()
                ?: return
        val innerWindSpeed = innerWindSpeedAttr.deviceAttrValue ?: return
        val outWindSpeedAttr =
            attrProvider.obtainYgOutWindSpeed()
                ?: return
        val outWindSpeed = outWindSpeedAttr.deviceAttrValue ?: return
        if (cycleSta == "0") {
            controlGridAdapter.bindOutterWindSpeed(outWindSpeed)
        } else {
            controlGridAdapter.bindInerWindSpeed(innerWindSpeed)
        }
    }

    private fun checkE18Fault(attrProvider: WardrobeAttrProvider) {
        try {
            // An E18 fault triggers a fault list fetch on attribute changes too. For handlers that
            // are not E18FaultHandler, the cast fails, is caught, and only logged.
            if ((faultHandler as E18FaultHandler).hasE18Fault()) {
                checkFaultCode(attrProvider)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkFaultCode(attrProvider: WardrobeAttrProvider) {
        // Fetches the fault list for the device. A non-null result is stored in faultHandler
        // before the enable updates and the dialog decision, since both read faultHandler's state.
        val liveData = simpleEmit { AliRepository.deviceService.faultInfoList(device.id ?: "") }
        customizeSuccessObserver(this, liveData, false, block = {
            if (it != null) {
                faultHandler.setFaultCode(it)
                updateModeSelectorEnable()
                updateYgAntiAcarusLevSelectorEnable()
                updateYgDryingLevSelectorEnable()
                updateFaultCodeDialog(attrProvider)
            }
        })
    }

    private fun updateFaultCodeDialog(attrProvider: WardrobeAttrProvider) {
        // isESNQ devices decide from the fault code list attribute, a JSON object of flags: any
        // value of 1, or an E18 fault, shows the dialog. Otherwise the dialog is closed and the
        // stored codes are cleared. A missing attribute returns before either branch.
        if (isESNQ()) {
            val faultCodeListAttr =
                attrProvider.obtainFaultCodeList()
                    ?: return
            // A JSON null result becomes an empty map, so only the E18 check can show the dialog
            // then.
            val result = Gson().fromJson<Map<String, Int>>(
                faultCodeListAttr.deviceAttrValue,
                object : TypeToken<Map<String, Int>>() {}.type
            ) ?: emptyMap()
            var isAlivableFault = (faultHandler as E18FaultHandler).hasE18Fault()
            for ((_, item) in result.entries) {
                if (item == 1 || (faultHandler as E18FaultHandler).hasE18Fault()) {
                    isAlivableFault = true
                    break
                }
            }
            if (isAlivableFault) {
                showFaultDialog()
            } else {
                dismissFaultDialog()
                faultHandler.clearFaultCode()
            }
        } else {
            // Other devices use the three icon attributes, which default to "[]" when missing. The
            // test is a plain text search for "1" in each value, so for example "[0,1]" counts as
            // active.
            val alivableNoticeIcon = attrProvider.obtainYgNoticeIcon()?.deviceAttrValue ?: "[]"
            val alivableWarnIcon = attrProvider.obtainYgWarnIcon()?.deviceAttrValue ?: "[]"
            val alivableErrorIcon = attrProvider.obtainYgErrorIcon()?.deviceAttrValue ?: "[]"
            if (alivableNoticeIcon.contains("1") || alivableWarnIcon.contains("1")
                || alivableErrorIcon.contains(
                    "1"
                ) || (faultHandler as E18FaultHandler).hasE18Fault()
            ) {
                showFaultDialog()
            } else {
                dismissFaultDialog()
                faultHandler.clearFaultCode()
            }
        }
    }

    private fun showFaultDialog() {
        // The dialog is shown only if faultHandler allows it or an E18 fault is present. Otherwise
        // the call does nothing and any showing dialog stays as it is.
        if (faultHandler.canShowFaultDialog().not() && (faultHandler as E18FaultHandler).hasE18Fault().not()) {
            return
        }
        // A dialog already marked as showing is dismissed first, so the show below starts from a
        // closed dialog.
        if (isShowFaultDialog) {
            dismissFaultDialog()
        }
        // The flag is set before show, and dismissFaultDialog clears it before dismissing.
        isShowFaultDialog = true
        faultDialog.show(device.id ?: "")
    }

    /**
     * The flag is cleared even if the dialog was not showing.
     */
    private fun dismissFaultDialog() {
        isShowFaultDialog = false
        faultDialog.dismiss()
    }

    /**
     * Maps the run mode code to the grid's control list. The codes match modeSelectorList, and
     * anything else, including "3", gives ControlType.空.
     */
    fun getControlType(attrValue: String): ControlType {
        return when (attrValue) {
            "1" -> ControlType.净化
            "2" -> ControlType.自动
            "4" -> ControlType.杀菌
            "5" -> ControlType.香薰
            "6" -> ControlType.烘干
            "7" -> ControlType.暖风
            "8" -> ControlType.暖衣
            "9" -> ControlType.除螨
            "10" -> ControlType.除湿
            else -> ControlType.空
        }
    }

    /**
     * Code "3" has a label here but no mode picker entry. An empty result makes onUpdateYgRunMode
     * hide the mode label and icon.
     */
    private fun getRunModeText(attrValue: String) = when (attrValue) {
        "1" -> "净化"
        "2" -> "自动"
        "3" -> "保留"
        "4" -> "杀菌"
        "5" -> "香薰"
        "6" -> "烘干"
        "7" -> "暖风"
        "8" -> "暖衣"
        "9" -> "除螨"
        "10" -> "除湿"
        else -> ""
    }

    /**
     * Unknown codes fall back to the mode 2 icon. For those codes the icon is hidden anyway,
     * because getRunModeText returns empty.
     */
    private fun getRunModeIcon(attrValue: String) = when (attrValue) {
        "1" -> R.drawable.selector_wardronbe_mode_1
        "2" -> R.drawable.selector_wardronbe_mode_2
        "4" -> R.drawable.selector_wardronbe_mode_4
        "5" -> R.drawable.selector_wardronbe_mode_5
        "6" -> R.drawable.selector_wardronbe_mode_6
        "7" -> R.drawable.selector_wardronbe_mode_7
        "8" -> R.drawable.selector_wardronbe_mode_8
        "9" -> R.drawable.selector_wardronbe_mode_9
        "10" -> R.drawable.selector_wardronbe_mode_10
        else -> R.drawable.selector_wardronbe_mode_2
    }

    /**
     * Formats the remaining run time as two-digit hours and minutes. Any parse failure shows
     * dashes instead.
     */
    private fun bindRunTimeAttr(attrValue: String) {
        try {
            if (isESNQ()) {
                // For isESNQ devices the value is a total number of minutes. For example, "125"
                // gives 2 hours and 5 minutes, shown as "02小时05分钟".
                val leftHour = (attrValue.toLong() / 60)
                val leftMin = (attrValue.toLong() % 60)
                val hourStr = if (leftHour < 10) "0${leftHour}" else leftHour.toString()
                val minStr = if (leftMin < 10) "0${leftMin}" else leftMin.toString()
                tvTime.text = "${hourStr}小时${minStr}分钟"
            } else {
                // Other devices report a JSON object whose LeftHour and LeftMin fields are padded
                // the same way.
                val timeAttr =
                    GsonUtils.fromJson(attrValue, WardrobeTimeData::class.java)
                val hourStr = if (timeAttr.LeftHour < 10) "0${timeAttr.LeftHour}" else timeAttr.LeftHour.toString()
                val minStr = if (timeAttr.LeftMin < 10) "0${timeAttr.LeftMin}" else timeAttr.LeftMin.toString()
                tvTime.text = "${hourStr}小时${minStr}分钟"
            }
        } catch (e: Exception) {
            // Any exception from either format, including a bad number or bad JSON, ends here.
            tvTime.text = "--小时--分钟"
        }
    }
}
