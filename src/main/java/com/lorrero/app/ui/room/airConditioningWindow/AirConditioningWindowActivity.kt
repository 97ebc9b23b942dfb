/*
 * Shows and controls a device with power, set temperature, mode, fan speed and window state, using
 * the device passed in the launching intent. Taps, slider moves and picker choices go to an
 * AirConditioningWindowHandlerImp, which sends commands, refreshes state and subscribes to
 * updates. The handler calls back through the AirConditioningWindowView methods with an
 * AirConditioningWindowProvider of attribute values. onLoadAttrFinish pushes each value into an
 * onUpdate method, then onAfterAttrChanged restyles the controls from the power and enable states
 * and syncs the fault dialog. The shared state is commonlyUsedDevice, which must be set before
 * attrHandler is first read; currBgRes, the last mode background; and the two selector lists,
 * whose isSelected flags follow the current mode and speed.
 */
package com.lorrero.app.ui.room.airConditioningWindow

import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowHandler
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowHandlerImp
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowProvider
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowView
import cn.calterix.base.utils.OnRangeChangedListenerAdapter
import cn.calterix.base.utils.SnackbarExtUtils

import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.lorrero.app.R
import com.lorrero.app.ui.fault.FaultDialog
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.app.ui.room.FaultGeneralActivity
import com.lorrero.widget.RangeSeekBar
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import me.jessyan.autosize.utils.AutoSizeUtils

class AirConditioningWindowActivity : BaseAct(), AirConditioningWindowView {
    /**
     * Background of the current mode, stored by onUpdateAircMode so onAfterAttrChanged can restore
     * it whenever the power value is "1"; before any mode update it is the default device
     * background.
     */
    private var currBgRes = R.color.device_def_bg
    /**
     * Set in initView from the "keyDevice" extra; lateinit, so onDestroy checks isInitialized
     * before using it.
     */
    lateinit var commonlyUsedDevice: CommonlyUsedDevice
    /**
     * Built on first access with commonlyUsedDevice, so reading it before initView has set the
     * device throws the lateinit error; every later call shares this one instance.
     */
    val attrHandler:AirConditioningWindowHandler by lazy {
        AirConditioningWindowHandlerImp(this,commonlyUsedDevice)
    }

    fun onBackClick(view: View) {
        finish()
    }
    fun onMoreClick(view: View) {
        // Hands the current device to DevMoreLauch.lauch.
        DevMoreLauch.lauch(this,commonlyUsedDevice)
    }
    /**
     * The view argument is ignored; this reloads all attributes for the device, and the results
     * come back through onLoadAttrFinish.
     */
    fun onRefreshClick(view: View) {
        attrHandler.loadDeviceAttrs(commonlyUsedDevice)
    }

    fun onRefreshDeviceClick(view: View) {
        // Asks the handler for the online state, which comes back through showOnlineState or
        // showOfflineState.
        attrHandler.refreshDeviceState(commonlyUsedDevice)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_air_conditioning_window
    }

    override fun initView() {
        super.initView()

        // Stretches the spacer view to the status bar height so the custom toolbar sits below the
        // status bar.
        findViewById<View>(R.id.vTop).apply {
            layoutParams = layoutParams.apply {
                height = StatusBarUtil.getStatusBarHeight(this@AirConditioningWindowActivity)
            }
        }

        // A missing or null extra closes the screen and returns before the handler is created, so
        // no refresh or subscription starts.
        commonlyUsedDevice = intent.getParcelableExtra<Parcelable>("keyDevice") as CommonlyUsedDevice? ?: run {
            finish();return
        }
        findViewById<TextView>(R.id.tvTitle).apply {
            text = commonlyUsedDevice.name
        }

        // Refreshes the online state first, then subscribes for pushed changes; onDestroy undoes
        // the subscription.
        attrHandler.refreshDeviceState(commonlyUsedDevice)
        attrHandler.subscribeDevice()
    }


    override fun initViewListener() {
        super.initViewListener()
        // The handler decides what each tap sends; the screen only changes after its callbacks
        // arrive.
        findViewById<ImageView>(R.id.ivAirSwitch).onClick {  attrHandler.exchangeAircSw() }
        findViewById<ImageView>(R.id.ivJia).onClick { attrHandler.setAirTempJia() }
        findViewById<ImageView>(R.id.ivJian).onClick { attrHandler.setAirTempJian() }
        // The slider shows whole degrees: 24.7 displays as "24.0℃", and only 24 is sent.
        findViewById<RangeSeekBar>(R.id.seekBar).setOnRangeChangedListener(object : OnRangeChangedListenerAdapter(){
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                super.onRangeChanged(view, leftValue, rightValue, isFromUser)
                // Updates the label live while dragging but sends nothing; the command goes out
                // only when the touch ends.
                view.setIndicatorText("${view.leftSeekBar.progress.toInt()}.0℃")
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                // Truncates rather than rounds: a progress of 25.9 sends "25".
                val progress = view.leftSeekBar.progress
                val textProgress = progress.toInt()
                view.setIndicatorText("${textProgress}.0℃")
                attrHandler.setAircSetTemp("$textProgress")
            }
        })
        // Ignored while the handler reports the unit off, so the picker never opens when it is
        // powered down.
        findViewById<ConstraintLayout>(R.id.itemAirMode).onClick {
            if(!attrHandler.isAirCtlOpen()){
                return@onClick
            }
            // The selection is shown at once through onUpdateAircMode, then sent to the handler,
            // then the dialog closes, so the screen does not wait for the device to confirm.
            ListSelectorDialog.open(this@AirConditioningWindowActivity.supportFragmentManager, "模式", modeSelectorList).apply {
                onItemClick = { itemData, position ->
                    this@AirConditioningWindowActivity.onUpdateAircMode(itemData.attrValue)
                    this@AirConditioningWindowActivity.attrHandler.setAircMode(itemData.attrValue)
                    this.dismiss()
                }
            }


        }

        // Tapping does nothing when the unit is off, shows a tip when speed is locked, and
        // otherwise opens the speed picker.
        findViewById<ConstraintLayout>(R.id.itemWinSpeed).onClick {
            if(!attrHandler.isAirCtlOpen()){
                return@onClick
            }
            // When speed is locked, only mode "1" (auto) and "4" (dehumidify) show an explanation;
            // any other locked mode returns silently.
            if(!attrHandler.isAirSpeedEnable()){
                val airModeValue = attrHandler.getAirModeValue()
                if(airModeValue=="1"){
                    SnackbarExtUtils.showTipView("风速在自动模式下不可控制")
                }else if(airModeValue=="4"){
                    SnackbarExtUtils.showTipView("风速在除湿模式下不可控制")
                }
                return@onClick
            }
            var index=0
            // If the device has no automatic speed, the first entry ("1") is skipped, so the
            // picker starts at "2".
            if(!attrHandler.suportAutoWin()){
                index=1
            }
            // subList is a view over winSpeedSelectorList, so the isSelected flags set by
            // onUpdateAircWindSpeed show in the picker.
            val subList = winSpeedSelectorList.subList(index, winSpeedSelectorList.size)
            ListSelectorDialog.open(this@AirConditioningWindowActivity.supportFragmentManager, "风速", subList).apply {
                onItemClick = { itemData, position ->
                    this@AirConditioningWindowActivity.onUpdateAircWindSpeed(itemData.attrValue)
                    this@AirConditioningWindowActivity.attrHandler.setAircWindSpeed(itemData.attrValue)
                    this.dismiss()
                }
            }
        }

        // The three window buttons send "0", "1" and "2". onUpdateWindowSta shows "0" as closed
        // and any other value as open.
        findViewById<ImageView>(R.id.ivWindowClose).onClick { attrHandler.setWindowSta("0") }
        findViewById<ImageView>(R.id.ivWindowOpen).onClick { attrHandler.setWindowSta("1") }
        findViewById<ImageView>(R.id.ivWindowPause).onClick { attrHandler.setWindowSta("2") }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The device is still uninitialized if initView finished early, and reading attrHandler
        // then would throw, so unsubscribing is skipped.
        if (::commonlyUsedDevice.isInitialized) {
            attrHandler.unSubscribeDevice()
        }
    }

    /**
     * Visibility is switched before the reload because the attribute callbacks check itemOnLine's
     * visibility to decide whether to fill the panel.
     */
    override fun showOnlineState() {
        findViewById<LinearLayout>(R.id.itemOffline).visibility = View.GONE
        findViewById<TextView>(R.id.tvOffline).visibility = View.GONE
        findViewById<ImageView>(R.id.ivMenuRefresh).visibility = View.VISIBLE

        findViewById<ScrollView>(R.id.itemOnLine).visibility = View.VISIBLE
        // The view passed in is ignored by onRefreshClick; both online and offline states trigger
        // a full reload.
        onRefreshClick(findViewById<ConstraintLayout>(R.id.itemRefreshOffline))
    }

    override fun showOfflineState() {
        findViewById<LinearLayout>(R.id.itemOffline).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvOffline).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivMenuRefresh).visibility = View.GONE

        findViewById<ScrollView>(R.id.itemOnLine).visibility = View.GONE
        onRefreshClick(findViewById<ConstraintLayout>(R.id.itemRefreshOffline))
    }

    /**
     * Each attribute the provider does not have (null) keeps its current display. The
     * per-attribute updates run only while the online panel is visible.
     */
    override fun onLoadAttrFinish(attrProvider: AirConditioningWindowProvider) {
        attrProvider.apply {
            if(findViewById<ScrollView>(R.id.itemOnLine).visibility == View.VISIBLE){
                obtainAircSw()?.let {
                    onUpdateAircSw(it.deviceAttrValue)
                }
                obtainWindowSta()?.let {
                    onUpdateWindowSta(it.deviceAttrValue)
                }
                obtainRoomTemp()?.let {
                    onUpdateRoomTemp(it.deviceAttrValue)
                }

                obtainAircSetTemp()?.let {
                    onUpdateAircSetTemp(it.deviceAttrValue)
                }
                obtainAircMode()?.let {
                    onUpdateAircMode(it.deviceAttrValue)
                }
                obtainAircWindSpeed()?.let {
                    onUpdateAircWindSpeed(it.deviceAttrValue)
                }
            }
            // Runs even when offline, so the fault check still happens without the control panel.
            onAfterAttrChanged(this)

        }
    }

    override fun onBeforeAttrChanged(attrProvider: AirConditioningWindowProvider) {

    }

    /**
     * Restyles the panel after the individual values are applied, so its choices win over those of
     * onUpdateAircMode. For example, mode "2" sets a black toolbar, but power "1" turns it white
     * here.
     */
    override fun onAfterAttrChanged(attrProvider: AirConditioningWindowProvider) {
        attrProvider.apply {
            if(findViewById<ScrollView>(R.id.itemOnLine).visibility == View.VISIBLE){
                setItemTemp(this)
                setItemWinSpeed(this)
                setItemMode(this)

                obtainAircSw()?.let {
                    if (it.deviceAttrValue == "1") {
                        showWhiteToolBar()
                        // Power on restores the last mode background, which a power-off may have
                        // replaced with the default color.
                        findViewById<ConstraintLayout>(R.id.itemDeviceBg)
                            .setBackgroundResource(currBgRes)
                    } else {
                        showBlackToolBar()
                        findViewById<ConstraintLayout>(R.id.itemDeviceBg)
                            .setBackgroundResource(R.color.device_def_bg)
                    }
                }
            }
            // Runs regardless of panel visibility, so faults are tracked in the offline state too.
            checkFaultAttr(attrProvider)
        }
    }

    /**
     * Only the power value matters here; mode stays styled as active even when speed or
     * temperature are locked.
     */
    private fun setItemMode(attrProvider: AirConditioningWindowProvider) {

        // When the provider has no power value, the mode tile keeps its current style.
        attrProvider.obtainAircSw()?.apply {

            if (deviceAttrValue == "1") {
                findViewById<ConstraintLayout>(R.id.itemAirMode)
                    .setBackgroundResource(R.drawable.bg_button_cancel)
                ContextCompat.getColor(applicationContext, R.color.app_main).apply {
                    findViewById<TextView>(R.id.tvMode).setTextColor(this)
                    findViewById<ImageView>(R.id.ivMode).setColorFilter(this)
                }
            } else {
                findViewById<ConstraintLayout>(R.id.itemAirMode)
                    .setBackgroundResource(R.drawable.bg_button_cancel_enable)
                ContextCompat.getColor(applicationContext, R.color.font_sub).apply {
                    findViewById<TextView>(R.id.tvMode).setTextColor(this)
                    findViewById<ImageView>(R.id.ivMode).setColorFilter(this)
                }
            }
        }
    }

    /**
     * There are three states: on and temperature enabled, on but temperature locked, and off. The
     * last two look the same, differing only in whether the handler's temperature check is
     * reached.
     */
    private fun setItemTemp(attrProvider: AirConditioningWindowProvider) {
        attrProvider.obtainAircSw()?.apply {

            if (deviceAttrValue == "1") {
                if (attrHandler.isAirTempeEnable()) {
                    findViewById<ConstraintLayout>(R.id.itemTemp)
                        .setBackgroundResource(R.drawable.bg_button_cancel)
                    findViewById<RangeSeekBar>(R.id.seekBar).isEnabled = true
                    findViewById<RangeSeekBar>(R.id.seekBar).leftSeekBar.indicatorTextColor =
                        ContextCompat.getColor(applicationContext, R.color.font_normal)

                    findViewById<RangeSeekBar>(R.id.seekBar).progressColor = ContextCompat.getColor(applicationContext, R.color.app_main)
                    // The thumb is set to 32dp square, converted to pixels for the screen, in both
                    // the enabled and disabled variants.
                    findViewById<RangeSeekBar>(R.id.seekBar).leftSeekBar.setThumbDrawableId(R.drawable.rsb_default_thumb,AutoSizeUtils.dp2px(this@AirConditioningWindowActivity,32f),AutoSizeUtils.dp2px(this@AirConditioningWindowActivity,32f))
                    findViewById<ImageView>(R.id.ivJia).setBackgroundResource(R.drawable.ic_jia)
                    findViewById<ImageView>(R.id.ivJian).setBackgroundResource(R.drawable.ic_jian)
                } else{
                    findViewById<ConstraintLayout>(R.id.itemTemp)
                        .setBackgroundResource(R.drawable.bg_button_cancel_enable)
                    findViewById<RangeSeekBar>(R.id.seekBar).isEnabled = false
                    findViewById<RangeSeekBar>(R.id.seekBar).leftSeekBar.indicatorTextColor =
                        ContextCompat.getColor(applicationContext, R.color.font_sub)
                    findViewById<RangeSeekBar>(R.id.seekBar).progressColor = ContextCompat.getColor(applicationContext, R.color.font_sub)

                    findViewById<RangeSeekBar>(R.id.seekBar).leftSeekBar.setThumbDrawableId(R.drawable.rsb_default_thumb_enable,AutoSizeUtils.dp2px(this@AirConditioningWindowActivity,32f),AutoSizeUtils.dp2px(this@AirConditioningWindowActivity,32f))
                    findViewById<ImageView>(R.id.ivJia).setBackgroundResource(R.drawable.ic_jia_enable)
                    findViewById<ImageView>(R.id.ivJian).setBackgroundResource(R.drawable.ic_jian_enable)
                }

            } else {
                findViewById<ConstraintLayout>(R.id.itemTemp)
                    .setBackgroundResource(R.drawable.bg_button_cancel_enable)
                findViewById<RangeSeekBar>(R.id.seekBar).isEnabled = false
                findViewById<RangeSeekBar>(R.id.seekBar).leftSeekBar.indicatorTextColor =
                    ContextCompat.getColor(applicationContext, R.color.font_sub)
                findViewById<RangeSeekBar>(R.id.seekBar).progressColor = ContextCompat.getColor(applicationContext, R.color.font_sub)
                findViewById<RangeSeekBar>(R.id.seekBar).leftSeekBar.setThumbDrawableId(R.drawable.rsb_default_thumb_enable,AutoSizeUtils.dp2px(this@AirConditioningWindowActivity,32f),AutoSizeUtils.dp2px(this@AirConditioningWindowActivity,32f))


                findViewById<ImageView>(R.id.ivJia).setBackgroundResource(R.drawable.ic_jia_enable)
                findViewById<ImageView>(R.id.ivJian).setBackgroundResource(R.drawable.ic_jian_enable)
            }

        }
    }


    /**
     * Same three-state pattern as setItemTemp, keyed on the handler's speed check; tvSpeedTip uses
     * font_normal when enabled and the muted color otherwise.
     */
    private fun setItemWinSpeed(attrProvider: AirConditioningWindowProvider) {
        attrProvider.obtainAircSw()?.apply {

            if (deviceAttrValue == "1") {
                if (attrHandler.isAirSpeedEnable()) {
                    findViewById<ConstraintLayout>(R.id.itemWinSpeed)
                        .setBackgroundResource(R.drawable.bg_button_cancel)
                    ContextCompat.getColor(applicationContext, R.color.app_main).apply {
                        findViewById<ImageView>(R.id.ivWinSpeed).setColorFilter(this)

                        findViewById<TextView>(R.id.tvSpeed).setTextColor(this)
                        findViewById<TextView>(R.id.tvSpeedTip).setTextColor(ContextCompat.getColor(applicationContext, R.color.font_normal))
                    }

                } else {
                    findViewById<ConstraintLayout>(R.id.itemWinSpeed)
                        .setBackgroundResource(R.drawable.bg_button_cancel_enable)
                    ContextCompat.getColor(applicationContext, R.color.font_sub).apply {
                        findViewById<ImageView>(R.id.ivWinSpeed).setColorFilter(this)
                        findViewById<TextView>(R.id.tvSpeed).setTextColor(this)
                        findViewById<TextView>(R.id.tvSpeedTip).setTextColor(this)
                    }
                }
            } else {
                findViewById<ConstraintLayout>(R.id.itemWinSpeed)
                    .setBackgroundResource(R.drawable.bg_button_cancel_enable)
                ContextCompat.getColor(applicationContext, R.color.font_sub).apply {
                    findViewById<ImageView>(R.id.ivWinSpeed).setColorFilter(this)
                    findViewById<TextView>(R.id.tvSpeed).setTextColor(this)
                    findViewById<TextView>(R.id.tvSpeedTip).setTextColor(this)
                }
            }

        }
    }
    /**
     * Created on first use. Its action opens FaultGeneralActivity for this device's id, so it
     * needs commonlyUsedDevice already set.
     */
    private val faultDataDialog: FaultDialog by lazy {
        FaultDialog(this) {
            FaultGeneralActivity.startById(this, commonlyUsedDevice.id.toString())
        }
    }
    /**
     * Each of the three fault attributes is handled the same way: any value other than "0" adds a
     * fault under its attribute key, "0" removes it, and a missing attribute leaves the dialog as
     * it is.
     */
    private fun checkFaultAttr(attrProvider: AirConditioningWindowProvider) {
        attrProvider.obtainCopperPipeNtcFaultSta()?.let {
            if (it.deviceAttrValue != "0") {
                // productName is asserted non-null here, so a device without a product name throws
                // once a fault is reported.
                faultDataDialog.addFault(commonlyUsedDevice.productName!!, it.deviceAttrKey)
            } else {
                faultDataDialog.removeFault(it.deviceAttrKey)
            }
        }
        attrProvider.obtainAirPipeNtcFaultSta()?.let {
            if (it.deviceAttrValue != "0") {
                faultDataDialog.addFault(commonlyUsedDevice.productName!!, it.deviceAttrKey)
            } else {
                faultDataDialog.removeFault(it.deviceAttrKey)
            }
        }
        attrProvider.obtainRoomNtcFaultSta()?.let {
            if (it.deviceAttrValue != "0") {
                faultDataDialog.addFault(commonlyUsedDevice.productName!!, it.deviceAttrKey)
            } else {
                faultDataDialog.removeFault(it.deviceAttrKey)
            }
        }

    }
    /**
     * 更新开关
     */
    override fun onUpdateAircSw(attrValue: String) {

        // Starts from the on state and switches to off only for "0", so any other value, empty
        // included, shows as on.
        findViewById<ImageView>(R.id.ivAirSwitch).isSelected = true
        findViewById<TextView>(R.id.tvAirConditionSwitch).text = "空调已开"


        // The mode icon is tinted with the main color when on and the muted color when off.
        ContextCompat.getColor(applicationContext, R.color.app_main).apply {

            if (attrValue == "0") {
                findViewById<ImageView>(R.id.ivAirSwitch).isSelected=false
                findViewById<TextView>(R.id.tvAirConditionSwitch).text = "空调已关"
                ContextCompat.getColor(applicationContext, R.color.font_sub).apply {
                    findViewById<ImageView>(R.id.ivMode).setColorFilter(this)

                }

            } else{
                findViewById<ImageView>(R.id.ivMode).setColorFilter(this)
            }
        }
    }

    override fun onUpdateWindowSta(attrValue: String) {

        // Defaults to the open text; only "0" shows as closed.
        findViewById<TextView>(R.id.tvWinSwitch).text = "窗已开"

        if (attrValue == "0") {
            findViewById<TextView>(R.id.tvWinSwitch).text = "窗已关"
        }
    }

    /**
     * 设置房间温度
     */
    override fun onUpdateRoomTemp(attrValue: String) {

        // Shows the raw value with a degree sign, without parsing or rounding.
        findViewById<TextView>(R.id.tvWenDu).text = "$attrValue℃"
    }

    /**
     * 设置空调的设置温度
     */
    override fun onUpdateAircSetTemp(attrValue: String) {
        // A value that is not a number makes toFloat throw. Valid values are clamped to 16..30:
        // "12" gives 16, "31.5" gives 30, "22.5" stays 22.5.
        var temp = attrValue.toFloat()
        if (temp <= 16) {
            temp = 16f
        }
        if (temp >= 30) {
            temp = 30f
        }
        findViewById<RangeSeekBar>(R.id.seekBar).setProgress(temp)
        // The label is read back from the slider's progress after setProgress, so it shows
        // whatever the slider actually holds, with one decimal.
        findViewById<RangeSeekBar>(R.id.seekBar).setIndicatorText("${String.format("%.1f", findViewById<RangeSeekBar>(R.id.seekBar).leftSeekBar.progress)}℃")
    }

    /**
     * 设置空调模式
     */

    override fun onUpdateAircMode(attrValue: String) {
        // Label, icon, toolbar color, background and picker selection are all chosen from the same
        // value; any value outside "1" to "5" falls back to the standby label, the default icon, a
        // black toolbar and the desc_color background.
        val modeStr = getModeStrByValue(attrValue)
        findViewById<TextView>(R.id.tvMode).text = modeStr

        val modeRes = when (attrValue) {
            "2" -> {
                R.drawable.ic_awc_5
            }

            "3" -> {
                R.drawable.ic_wac_2
            }

            "4" -> {
                R.drawable.ic_wac_4
            }

            "5" -> {
                R.drawable.ic_wac_3
            }

            "1" -> {
                R.drawable.selector_auto_3
            }

            else -> {
                R.drawable.ic_wac_2
            }
        }
        findViewById<ImageView>(R.id.ivMode).setImageResource(modeRes)

        // Only heat ("2") and unknown values get dark toolbar icons; the other modes get white
        // ones.
        when (attrValue) {
            "1" -> {
                //"自动"
                showWhiteToolBar()
            }

            "2" -> {
                //"制热"
                showBlackToolBar()
            }

            "3" -> {
                //"制冷"
                showWhiteToolBar()
            }

            "4" -> {
                //"除湿"
                showWhiteToolBar()
            }

            "5" -> {
                //"送风"
                showWhiteToolBar()
            }

            else -> {
                //"待机"
                showBlackToolBar()
            }
        }
        val bgId = when (attrValue) {
            "2" -> {
                R.color.desc_color
            }

            "3" -> {
                R.drawable.bg_air_win_3
            }

            "4" -> {
                R.drawable.bg_air_win_4

            }

            "5" -> {
                R.drawable.bg_air_win_5

            }

            "1" -> {
                R.drawable.bg_air_win_1

            }

            else -> {
                R.color.desc_color
            }
        }
        // Marks only the matching entry; "2" and unknown values match no entry, so every entry is
        // cleared.
        for (item in modeSelectorList) {
            item.isSelected = item.attrValue == attrValue
        }

        // Stored so onAfterAttrChanged can bring this background back after a power-off and
        // power-on.
        currBgRes = bgId
        findViewById<ConstraintLayout>(R.id.itemDeviceBg)
            .setBackgroundResource(bgId)
    }

    /**
     * Tints the back, title, refresh and more controls black and calls
     * QMUIStatusBarHelper.setStatusBarDarkMode.
     */
    private fun showBlackToolBar() {

        findViewById<QMUIAlphaImageButton>(R.id.ivBack).setColorFilter(resources.getColor(R.color.black))
        findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.ivMenuRefresh).setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.ivMore2).setColorFilter(resources.getColor(R.color.black))
        QMUIStatusBarHelper.setStatusBarDarkMode(this@AirConditioningWindowActivity)
    }

    /**
     * Mirror of showBlackToolBar: white tints with QMUIStatusBarHelper.setStatusBarLightMode.
     */
    private fun showWhiteToolBar() {

        findViewById<QMUIAlphaImageButton>(R.id.ivBack).setColorFilter(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.white))
        findViewById<ImageView>(R.id.ivMenuRefresh).setColorFilter(resources.getColor(R.color.white))
        findViewById<ImageView>(R.id.ivMore2).setColorFilter(resources.getColor(R.color.white))
        QMUIStatusBarHelper.setStatusBarLightMode(this@AirConditioningWindowActivity)
    }

    /**
     * Unknown values show the label "None" with the default speed icon, and clear every selection
     * flag in winSpeedSelectorList.
     */
    override fun onUpdateAircWindSpeed(attrValue: String) {
        findViewById<TextView>(R.id.tvSpeed).text = getWinSpeedByValue(attrValue)

        val imageId = when (attrValue) {
            "1" -> {
                R.drawable.ic_wac_1
            }

            "2" -> {
                R.drawable.ic_wind_speed_3_w
            }

            "3" -> {
                R.drawable.ic_wind_speed_4_w

            }

            "4" -> {
                R.drawable.ic_wind_speed_5_w

            }

            "5" -> {
                R.drawable.ic_wind_speed_6_w
            }

            else -> {
                R.drawable.ic_wind_speed_3_w
            }
        }

        for (item in winSpeedSelectorList) {
            item.isSelected = item.attrValue == attrValue
        }
        findViewById<ImageView>(R.id.ivWinSpeed).setImageResource(imageId)
    }

    /**
     * Fault states are handled together in checkFaultAttr on each attribute change, so this
     * callback and the two below do nothing.
     */
    override fun onUpdateCopperPipeNtcFaultSta(attrValue: String) {

    }

    override fun onUpdateAirPipeNtcFaultSta(attrValue: String) {

    }

    override fun onUpdateRoomNtcFaultSta(attrValue: String) {

    }

    /**
     * Converts the mode value to its label: 1 auto, 2 heat, 3 cool, 4 dehumidify, 5 fan; anything
     * else is standby.
     */
    private fun getModeStrByValue(attrValue: String): String {

        return when (attrValue) {
            "2" -> {
                "制热"
            }

            "3" -> {
                "制冷"
            }

            "4" -> {
                "除湿"
            }

            "5" -> {
                "送风"
            }

            "1" -> {
                "自动"
            }

            else -> {
                "待机"
            }
        }

    }

    /**
     * 自动风0x01 低速风0x02 中速风0x03 高速风0x04 强劲风0x05
     */
    private fun getWinSpeedByValue(attrValue: String): String {

        return when (attrValue) {
            "2" -> {
                "低速风"
            }

            "3" -> {
                "中速风"
            }

            "4" -> {
                "高速风"
            }

            "5" -> {
                "强劲风"
            }

            "1" -> {
                "自动风"
            }

            else -> {
                "None"
            }
        }
    }

    /**
     * Items offered by the mode picker. Heat ("2") is absent, so it can be displayed but not
     * chosen here. isSelected is updated by onUpdateAircMode.
     */
    private val modeSelectorList = mutableListOf(
        SelectorItem("自动", "1"),
        SelectorItem("制冷", "3"),
        SelectorItem("除湿", "4"),
        SelectorItem("送风", "5")
    )

    /**
     * Items for the speed picker, in value order, with "1" first so the click handler can drop it
     * by starting the subList at index 1.
     */
    private val winSpeedSelectorList = mutableListOf(
        SelectorItem("自动风", "1"),
        SelectorItem("低速风", "2"),
        SelectorItem("中速风", "3"),
        SelectorItem("高速风", "4"),
        SelectorItem("强劲风", "5")
    )

}
