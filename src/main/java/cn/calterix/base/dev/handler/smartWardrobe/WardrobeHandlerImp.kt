/*
 * Drives a smart wardrobe screen. It builds the wardrobe attribute provider, pairs each watched
 * attribute with a trigger and a view state, and turns user actions into device requests. Edits to
 * temperature, humidity, aroma, wind speeds, levels and options first change only the provider's
 * cached values. The mode-start methods later read those cached values and pack them into a
 * brace-wrapped key:value string for invokeDeviceService, and the step methods end by calling
 * startCurrMode so the current mode is resent with the new setting. Power, anion and sterilize
 * changes are instead written one attribute at a time through setDeviceAttrImp, and product names
 * starting with ESNQ-24B use their own power values and a single WindSpeed entry.
 */
package cn.calterix.base.dev.handler.smartWardrobe

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.AirLevelState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.FaultCodeListState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.WindSpeedState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgAirQualityState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgAnionSwState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgAntiAcaTimeLeftState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgAntiAcarusLevState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgAntiHumidityState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgAromaConcState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgCabinetOptionState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgCycleStaState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgDryingLevState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgDryingTimeLeftState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgEnvCH2OState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgEnvCO2State
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgEnvHumState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgEnvPM25State
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgEnvTVOCState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgEnvTempState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgErrorIconState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgFilterUseTimeState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgInnerWindSpeedState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgNoticeIconState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgOutWindSpeedState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgRunModeState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgRunModeSwState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgSterilizeSwState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgTripTimeLeftState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgWarmTempState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state.YgWarnIconState
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.AirLevelTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.FaultCodeListTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.WindSpeedTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgAirQualityTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgAnionSwTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgAntiAcaTimeLeftTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgAntiAcarusLevTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgAntiHumidityTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgAromaConcTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgCabinetOptionTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgCycleStaTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgDryingLevTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgDryingTimeLeftTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgEnvCH2OTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgEnvCO2Trigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgEnvHumTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgEnvPM25Trigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgEnvTVOCTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgEnvTempTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgErrorIconTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgFilterUseTimeTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgInnerWindSpeedTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgNoticeIconTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgOutWindSpeedTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgRunModeSwTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgRunModeTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgSterilizeSwTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgTripTimeLeftTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgWarmTempTrigger
import cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger.YgWarnIconTrigger
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager

/**
 * Binds a WardrobeView and a CommonlyUsedDevice to the base attribute handler, with
 * WardrobeAttrProvider as the source that every method here reads and writes device attributes
 * through.
 */
class WardrobeHandlerImp(view: WardrobeView, device: CommonlyUsedDevice) :
    BaseAttrHandler<WardrobeView, WardrobeAttrProvider>(view, device), WardrobeHandler {

    /**
     * Returns a new WardrobeAttrProviderImp for the given device on every call; nothing is cached
     * here.
     */
    override fun createAttrProvider(device: CommonlyUsedDevice): WardrobeAttrProvider {
        return WardrobeAttrProviderImp(device)
    }

    /**
     * Sets the view as the trigger listener, then registers one trigger and state pair per watched
     * attribute. Each trigger is built on attrProvider, and its state gets the same provider plus
     * the view. All of this sits inside the executeOnView block, so nothing is registered unless
     * that block runs.
     */
    override fun setupAttrTrigger(triggerManager: AttrTriggerManager<WardrobeAttrProvider>) {
        executeOnView {
            // The listener is set before any pair is added, so it is already in place when
            // addTrigger receives the first pair.
            triggerManager.setTriggerListener(it)

            //开关机 ygRunModeSw
            triggerManager.addTrigger(
                YgRunModeSwTrigger(attrProvider),
                YgRunModeSwState(it, attrProvider)
            )
            //空气质量 ygAirQuality
            triggerManager.addTrigger(
                YgAirQualityTrigger(attrProvider),
                YgAirQualityState(it, attrProvider)
            )
            //环境温度ygEnvTemp
            triggerManager.addTrigger(
                YgEnvTempTrigger(attrProvider),
                YgEnvTempState(it, attrProvider)
            )
            //环境湿度 ygEnvHum
            triggerManager.addTrigger(
                YgEnvHumTrigger(attrProvider),
                YgEnvHumState(it, attrProvider)
            )
            //PM2.5 ygEnvPM25
            triggerManager.addTrigger(
                YgEnvPM25Trigger(attrProvider),
                YgEnvPM25State(it, attrProvider)
            )
            //ygEnvTVOC
            triggerManager.addTrigger(
                YgEnvTVOCTrigger(attrProvider),
                YgEnvTVOCState(it, attrProvider)
            )
            //甲醛 ygEnvCH2O
            triggerManager.addTrigger(
                YgEnvCH2OTrigger(attrProvider),
                YgEnvCH2OState(it, attrProvider)
            )
            //二氧化碳 ygEnvCO2
            triggerManager.addTrigger(
                YgEnvCO2Trigger(attrProvider),
                YgEnvCO2State(it, attrProvider)
            )
            //运行模式 ygRunMode
            triggerManager.addTrigger(
                YgRunModeTrigger(attrProvider),
                YgRunModeState(it, attrProvider)
            )
            //当前运行流程ygCycleSta
            triggerManager.addTrigger(
                YgCycleStaTrigger(attrProvider),
                YgCycleStaState(it, attrProvider)
            )
            //衣柜运行选项 ygCabinetOption
            triggerManager.addTrigger(
                YgCabinetOptionTrigger(attrProvider),
                YgCabinetOptionState(it, attrProvider)
            )
            //内风道风速 ygInnerWindSpeed
            triggerManager.addTrigger(
                YgInnerWindSpeedTrigger(attrProvider),
                YgInnerWindSpeedState(it, attrProvider)
            )
            //外风道风速 ygOutWindSpeed
            triggerManager.addTrigger(
                YgOutWindSpeedTrigger(attrProvider),
                YgOutWindSpeedState(it, attrProvider)
            )
            //烘干档位 ygDryingLev
            triggerManager.addTrigger(
                YgDryingLevTrigger(attrProvider),
                YgDryingLevState(it, attrProvider)
            )
            //低温抑螨档位 ygAntiAcarusLev
            triggerManager.addTrigger(
                YgAntiAcarusLevTrigger(attrProvider),
                YgAntiAcarusLevState(it, attrProvider)
            )
            //香薰浓度水平 ygAromaConc
            triggerManager.addTrigger(
                YgAromaConcTrigger(attrProvider),
                YgAromaConcState(it, attrProvider)
            )
            //负离子开关 ygAnionSw
            triggerManager.addTrigger(
                YgAnionSwTrigger(attrProvider),
                YgAnionSwState(it, attrProvider)
            )
            //烘干剩余时间 ygDryingTimeLeft
            triggerManager.addTrigger(
                YgDryingTimeLeftTrigger(attrProvider),
                YgDryingTimeLeftState(it, attrProvider)
            )
            //抑螨剩余时间 ygAntiAcaTimeLeft
            triggerManager.addTrigger(
                YgAntiAcaTimeLeftTrigger(attrProvider),
                YgAntiAcaTimeLeftState(it, attrProvider)
            )
            //出差剩余时间 ygTripTimeLeft
            triggerManager.addTrigger(
                YgTripTimeLeftTrigger(attrProvider),
                YgTripTimeLeftState(it, attrProvider)
            )
            //加热温度 ygWarmTemp
            triggerManager.addTrigger(
                YgWarmTempTrigger(attrProvider),
                YgWarmTempState(it, attrProvider)
            )
            //抑湿湿度 ygAntiHumidity
            triggerManager.addTrigger(
                YgAntiHumidityTrigger(attrProvider),
                YgAntiHumidityState(it, attrProvider)
            )
            //消毒开关 ygSterilizeSw
            triggerManager.addTrigger(
                YgSterilizeSwTrigger(attrProvider),
                YgSterilizeSwState(it, attrProvider)
            )
            //提示图标 ygNoticeIcon
            triggerManager.addTrigger(
                YgNoticeIconTrigger(attrProvider),
                YgNoticeIconState(it, attrProvider)
            )
            //警示图标 ygWarnIcon
            triggerManager.addTrigger(
                YgWarnIconTrigger(attrProvider),
                YgWarnIconState(it, attrProvider)
            )
            //报错图标 ygErrorIcon
            triggerManager.addTrigger(
                YgErrorIconTrigger(attrProvider),
                YgErrorIconState(it, attrProvider)
            )
            //风速ESNQ-24B
            triggerManager.addTrigger(
                WindSpeedTrigger(attrProvider),
                WindSpeedState(it, attrProvider)
            )
            // 故障码
            triggerManager.addTrigger(
                FaultCodeListTrigger(attrProvider),
                FaultCodeListState(it, attrProvider)
            )
            // 滤网使用时间
            triggerManager.addTrigger(
                YgFilterUseTimeTrigger(attrProvider),
                YgFilterUseTimeState(it, attrProvider)
            )
            // 风机档位
            triggerManager.addTrigger(
                AirLevelTrigger(attrProvider),
                AirLevelState(it, attrProvider)
            )
        }
    }

    /**
     * Toggles power from the cached ygRunModeSw value and sends it. For most products the value
     * flips between 1 and 2: a 2 gives 1, while a 1 or anything else, even an empty value, gives
     * 2. Nothing happens when the provider has no such attribute.
     */
    override fun changeSwitch() {
        attrProvider.obtainYgRunModeSw()?.apply {
            val value = this.deviceAttrValue
            var action = "2"
            if (value == "2") {
                action = "1"
            }
            // This branch replaces the action worked out above, so for ESNQ-24B only this rule
            // counts. A cached 1 sends 0, and any other value sends 1. For example, a cached 2
            // sends 1, just as the first rule would, but a cached 1 sends 0 instead of 2.
            if (deviceInfo.productName.startsWith("ESNQ-24B")) {
                //开机时发送0关机，否则发送1开机
                action = if (this.deviceAttrValue == "1") "0" else "1"
            }
            // The cached value changes before the request result is known, so isClose reports the
            // new state at once, and nothing in this method restores the old value.
            this.deviceAttrValue = action
            setDeviceAttrImp(deviceAttrKey, action)
        }
    }

    /**
     * Lowers the warm temperature by one and resends the current mode. The cached text is parsed
     * with toFloat, so a non-numeric value throws. Example: 25.5 becomes 24.5, toInt truncates it
     * to 24, setTemp keeps 24 because it lies within 16 to 30, and startCurrMode sends it.
     */
    override fun setJianTemp() {
        attrProvider.obtainYgWarmTemp()?.apply {
            var temp = deviceAttrValue.toFloat()
            if (temp <= 20)
                // Because apply is inline, this return leaves setJianTemp itself, so at 20 or
                // below no value is stored and startCurrMode is skipped too.
                return
            temp -= 1
            this.deviceAttrValue = temp.toInt().toString()
            // setTemp reads the same attribute again and clamps it to 16 to 30. A cached 40
            // therefore steps to 39 and is then stored as 30.
            setTemp(this.deviceAttrValue.toFloat())
            // setTemp only changes the cached value, so the new temperature reaches the device
            // through the mode parameters sent here with ignoreCheck set.
            startCurrMode()
        }
    }

    /**
     * Raises the warm temperature by one and stops at 30 or above. Example: 29 becomes 30 and is
     * sent, while 30 returns at once with no request. A cached 10 steps to 11, and setTemp then
     * stores 16.
     */
    override fun setJiaTemp() {
        attrProvider.obtainYgWarmTemp()?.apply {
            var temp = deviceAttrValue.toFloat()
            if (temp >= 30)
                return
            temp += 1
            this.deviceAttrValue = temp.toInt().toString()
            setTemp(this.deviceAttrValue.toFloat())
            startCurrMode()
        }
    }

    /**
     * Lowers the humidity target by one and stops at 10 or below, which matches setHum's lower
     * bound. So 11 steps to 10, and 10 sends nothing. A cached 80 steps to 79, is clamped to 70,
     * and then the current mode is resent.
     */
    override fun setJianHumidity() {
        attrProvider.obtainYgAntiHumidity()?.apply {
            var temp = deviceAttrValue.toFloat()
            if (temp <= 10)
                return
            temp -= 1
            this.deviceAttrValue = temp.toInt().toString()
            setHum(this.deviceAttrValue.toFloat())
            startCurrMode()
        }
    }

    /**
     * Raises the humidity target by one, up to 70. At 70 or above the return skips startCurrMode
     * as well. Example: 69.4 becomes 70.4, is truncated to 70, and is sent with the current mode.
     */
    override fun setJiaHumidity() {
        attrProvider.obtainYgAntiHumidity()?.apply {
            var temp = deviceAttrValue.toFloat()
            if (temp >= 70)
                return
            temp += 1
            this.deviceAttrValue = temp.toInt().toString()
            setHum(this.deviceAttrValue.toFloat())
            startCurrMode()
        }
    }

    /**
     * Clamps a warm temperature into 16 to 30 and stores it as a whole-number string in the cache
     * only; nothing is sent. Example: 12.7 becomes 16, 31 becomes 30, and 22.9 is stored as 22
     * because toInt truncates.
     */
    override fun setTemp(attrValue: Float) {
        attrProvider.obtainYgWarmTemp()?.apply {
            var temp = attrValue
            if (temp <= 16)
                temp = 16f
            if (temp >= 30)
                temp = 30f
            this.deviceAttrValue = temp.toInt().toString()
        }
    }

    /**
     * Works like setTemp for the humidity target, with bounds 10 and 70. For example, 5 is stored
     * as 10 and 45.8 as 45, and only the cache changes.
     */
    override fun setHum(attrValue: Float) {
        attrProvider.obtainYgAntiHumidity()?.apply {
            var temp = attrValue
            if (temp <= 10)
                temp = 10f
            if (temp >= 70)
                temp = 70f
            this.deviceAttrValue = temp.toInt().toString()
        }
    }

    /**
     * Clamps the aroma concentration into 0 to 100 and stores it without a request. For example,
     * -3 becomes 0 and 100.6 becomes 100.
     */
    override fun setYgAromaConc(attrValue: Float) {
        attrProvider.obtainYgAromaConc()?.apply {
            var temp = attrValue
            if (temp <= 0)
                temp = 0f
            if (temp >= 100)
                temp = 100f
            this.deviceAttrValue = temp.toInt().toString()
        }
    }

    /**
     * Steps the aroma concentration up by one and stops at 100 or above. It then resends the
     * current mode so the new level travels in the mode parameters.
     */
    override fun setJiaYgAromaConc() {
        attrProvider.obtainYgAromaConc()?.apply {
            var temp = deviceAttrValue.toFloat()
            if (temp >= 100)
                return
            temp += 1
            this.deviceAttrValue = temp.toInt().toString()
            setYgAromaConc(this.deviceAttrValue.toFloat())
            startCurrMode()
        }
    }

    /**
     * Steps the aroma down by one but stops at 1 or below, so stepping alone never reaches 0 even
     * though setYgAromaConc accepts 0. Example: 2 becomes 1 and is sent, while 1 returns at once.
     */
    override fun setJianYgAromaConc() {
        attrProvider.obtainYgAromaConc()?.apply {
            var temp = deviceAttrValue.toFloat()
            if (temp <= 1)
                return
            temp -= 1
            this.deviceAttrValue = temp.toInt().toString()
            setYgAromaConc(this.deviceAttrValue.toFloat())
            startCurrMode()
        }
    }

    /**
     * Stores a new cabinet option in the cache only, and an equal value returns early. The value
     * reaches the device when a mode-start method such as startDryingMode builds its parameters.
     */
    override fun setYgCabinetOption(attrValue: String) {
        attrProvider.obtainYgCabinetOption()?.apply {
            if (deviceAttrValue == attrValue)
                return
            this.deviceAttrValue = attrValue
        }
    }

    /**
     * Updates the cycle state in the cache only and skips the update when the value is unchanged.
     * startCleanMode, startSterilizeMode, startAromaMode and startAntiHumMode include this value
     * in their parameters.
     */
    override fun setYgCycleSta(attrValue: String) {
        attrProvider.obtainYgCycleSta()?.apply {
            if (deviceAttrValue == attrValue)
                return
            this.deviceAttrValue = attrValue
        }
    }

    /**
     * Updates the inner duct speed in the cache only. With ignoreCheck true the value is assigned
     * even when it already matches; with false an equal value returns early.
     */
    override fun setYgInnerWindSpeed(attrValue: String, ignoreCheck: Boolean) {
        attrProvider.obtainYgInnerWindSpeed()?.apply {
            if (!ignoreCheck && deviceAttrValue == attrValue)
                return
            deviceAttrValue = attrValue
        }
    }

    /**
     * Updates the outer duct speed in the cache only. The non-ESNQ branches of the clean,
     * sterilize, aroma, warm and anti-humidity starts read it as YgOutWindSpeed.
     */
    override fun setYgOutWindSpeed(attrValue: String) {
        attrProvider.obtainYgOutWindSpeed()?.apply {
            if (deviceAttrValue == attrValue)
                return
            deviceAttrValue = attrValue
        }
    }

    /**
     * Updates the drying level in the cache only; startDryingMode is the only method here that
     * reads it.
     */
    override fun setYgDryingLev(attrValue: String) {
        attrProvider.obtainYgDryingLev()?.apply {
            if (deviceAttrValue == attrValue)
                return
            deviceAttrValue = attrValue
        }
    }

    /**
     * Updates the anti-acarus level in the cache only; startAntiAcaMode is the only method here
     * that reads it.
     */
    override fun setYgAntiAcarusLev(attrValue: String) {
        attrProvider.obtainYgAntiAcarusLev()?.apply {
            if (deviceAttrValue == attrValue)
                return
            deviceAttrValue = attrValue
        }
    }

    /**
     * Unlike the cache-only setters, this one writes the attribute straight away through
     * setDeviceAttrImp. It sends nothing when the value is unchanged.
     */
    override fun setYgAnionSw(attrValue: String) {
        attrProvider.obtainYgAnionSw()?.apply {
            if (deviceAttrValue == attrValue)
                return
            deviceAttrValue = attrValue
            setDeviceAttrImp(deviceAttrKey, attrValue)
        }
    }

    /**
     * Writes the attribute directly, like setYgAnionSw. The cache is set first, so a later
     * startCleanMode also carries the new switch value.
     */
    override fun setYgSterilizeSw(attrValue: String) {
        attrProvider.obtainYgSterilizeSw()?.apply {
            if (deviceAttrValue == attrValue)
                return
            deviceAttrValue = attrValue
            setDeviceAttrImp(deviceAttrKey, attrValue)
        }
    }

    /**
     * Returns true when the product name starts with ESNQ-24B. The mode starts use it to choose
     * the single WindSpeed entry, and changeSwitch applies the same prefix test directly.
     */
    override fun isESNQ(): Boolean {
        return deviceInfo.productName.startsWith("ESNQ-24B")
    }

    /**
     * Updates the WindSpeed value used by the ESNQ branches, in the cache only; an equal value
     * returns early.
     */
    override fun setWindSpeed(attrValue: String) {
        attrProvider.obtainWindSpeed()?.apply {
            if (deviceAttrValue == attrValue)
                return
            deviceAttrValue = attrValue
        }
    }

    /**
     * Reports closed for any cached power value other than 1, such as 0, 2 or empty. A missing
     * attribute also gives null, which is unequal to 1, so that counts as closed.
     */
    override fun isClose(): Boolean {
        return attrProvider.obtainYgRunModeSw()?.deviceAttrValue != "1"
    }

    /**
     * Sends one attribute and observes the result on the view with a message shown. The request is made even when no view is available for observing.
     */
    protected fun setDeviceAttrImp(attrKey: String, attrValue: String) {
        val liveData = setDeviceAttr(attrKey, attrValue)
        executeOnView {
            commonObserver(
                it,
                liveData,
                showControlTip = true
            )
        }
    }

    /**
     * Resends whatever run mode is cached, always with ignoreCheck true so the already-active mode
     * is not skipped. Codes 1, 2 and 4 to 10 map to their own start methods, while 3, an empty
     * value and any other value fall back to steward mode. Example: after setJiaTemp with mode 7
     * cached, startWarmMode(true) sends StartWarmMode with the new warm temperature. Without a run
     * mode attribute nothing is sent.
     */
    override fun startCurrMode() {

        attrProvider.obtainYgRunMode()?.apply {
            when (this.deviceAttrValue) {
                "1" -> startCleanMode(true)
                "2" -> startStewardMode(true)
                "4" -> startSterilizeMode(true)
                "5" -> startAromaMode(true)
                "6" -> startDryingMode(true)
                "7" -> startWarmMode(true)
                "8" -> startTripMode(true)
                "9" -> startAntiAcaMode(true)
                "10" -> startAntiHumMode(true)
                else -> startStewardMode(true)
            }
            return
        }
    }

    /**
     * Sends StartCleanMode with the cycle state, cabinet option, wind speeds, aroma, sterilize and
     * anion values. When ignoreCheck is false and mode 1 is already cached, the return inside
     * apply leaves the method with no request.
     */
    override fun startCleanMode(ignoreCheck: Boolean) {

        attrProvider.obtainYgRunMode()?.apply {
            if (!ignoreCheck && this.deviceAttrValue == "1")
                return
        }

        // If the cycle state, cabinet option, aroma, sterilize or anion attribute is missing, the
        // call ends with no request. Missing wind speeds only become empty values.
        val cycleSta = attrProvider.obtainYgCycleSta() ?: return

        val cabinetOption = attrProvider.obtainYgCabinetOption() ?: return

        val outWindSpeed = attrProvider.obtainYgOutWindSpeed()?.deviceAttrValue ?: ""

        val innerWindSpeed = attrProvider.obtainYgInnerWindSpeed()?.deviceAttrValue ?: ""

        val aromaConc = attrProvider.obtainYgAromaConc() ?: return

        val sterilizeSw = attrProvider.obtainYgSterilizeSw() ?: return

        val anionSw = attrProvider.obtainYgAnionSw() ?: return

        // Produces text like {k1:v1,k2:v2,...}, with unquoted keys and values taken from each
        // attribute's deviceAttrKey and deviceAttrValue, while the wind keys are literal names.
        // With ESNQ and no WindSpeed attribute, the entry is written as WindSpeed: with an empty
        // value.
        val serviceParam = StringBuilder().apply {
            append("{")
            append(cycleSta.deviceAttrKey + ":" + cycleSta.deviceAttrValue)
            append(",")
            append(cabinetOption.deviceAttrKey + ":" + cabinetOption.deviceAttrValue)
            append(",")
            // Both wind branches end with a comma because the aroma, sterilize and anion entries
            // follow.
            if (isESNQ()) {
                append(
                    "WindSpeed:" + (attrProvider.obtainWindSpeed()?.deviceAttrValue ?: "")
                )
                append(",")
            } else {
                append("YgOutWindSpeed:" + outWindSpeed)
                append(",")
                append("YgInnerWindSpeed:" + innerWindSpeed)
                append(",")
            }
            append(aromaConc.deviceAttrKey + ":" + aromaConc.deviceAttrValue)
            append(",")
            append(sterilizeSw.deviceAttrKey + ":" + sterilizeSw.deviceAttrValue)
            append(",")
            append(anionSw.deviceAttrKey + ":" + anionSw.deviceAttrValue)
            append("}")
        }.toString()

        // The service call is made outside executeOnView, so only the observation of its result
        // depends on that block running.
        val ld = invokeDeviceService("StartCleanMode", serviceParam)

        executeOnView {
            commonObserver(it, ld, showControlTip = true)
        }
    }

    /**
     * Sends StartStewardMode with the fixed parameter {}. It needs no cached attributes, which
     * suits its role as the fallback in startCurrMode. With ignoreCheck false and mode 2 cached,
     * it sends nothing.
     */
    override fun startStewardMode(ignoreCheck: Boolean) {

        attrProvider.obtainYgRunMode()?.apply {
            if (!ignoreCheck && this.deviceAttrValue == "2")
                return
        }
        var serviceParam = "{}"
        val ld = invokeDeviceService("StartStewardMode", serviceParam)
        executeOnView {
            commonObserver(it, ld, showControlTip = true)
        }
    }

    /**
     * Sends StartSterilizeMode for code 4 with the cycle state, cabinet option and wind values. A
     * missing cycle state or cabinet option ends the call with no request.
     */
    override fun startSterilizeMode(ignoreCheck: Boolean) {

        attrProvider.obtainYgRunMode()?.apply {
            if (!ignoreCheck && this.deviceAttrValue == "4")
                return
        }

        val cycleSta = attrProvider.obtainYgCycleSta() ?: return

        val cabinetOption = attrProvider.obtainYgCabinetOption() ?: return

        val outWindSpeed = attrProvider.obtainYgOutWindSpeed()?.deviceAttrValue ?: ""

        val innerWindSpeed = attrProvider.obtainYgInnerWindSpeed()?.deviceAttrValue ?: ""

        val serviceParam = StringBuilder().apply {
            append("{")
            append(cycleSta.deviceAttrKey + ":" + cycleSta.deviceAttrValue)
            append(",")
            append(cabinetOption.deviceAttrKey + ":" + cabinetOption.deviceAttrValue)
            append(",")
            // Wind is the last entry here, so neither branch adds a trailing comma. For ESNQ the
            // result looks like {k1:v1,k2:v2,WindSpeed:v3}.
            if (isESNQ()) {
                append(
                    "WindSpeed:" + (attrProvider.obtainWindSpeed()?.deviceAttrValue ?: "")
                )
            } else {
                append("YgOutWindSpeed:" + outWindSpeed)
                append(",")
                append("YgInnerWindSpeed:" + innerWindSpeed)
            }
            append("}")
        }.toString()

        val ld = invokeDeviceService("StartSterilizeMode", serviceParam)
        executeOnView {
            commonObserver(it, ld, showControlTip = true)
        }
    }

    /**
     * Sends StartAromaMode for code 5, built like the sterilize parameters but with the aroma
     * concentration appended after the wind entries. That is why each wind branch ends with a
     * comma; a missing aroma attribute also stops the call.
     */
    override fun startAromaMode(ignoreCheck: Boolean) {

        attrProvider.obtainYgRunMode()?.apply {
            if (!ignoreCheck && this.deviceAttrValue == "5")
                return
        }

        val cycleSta = attrProvider.obtainYgCycleSta() ?: return

        val cabinetOption = attrProvider.obtainYgCabinetOption() ?: return

        val outWindSpeed = attrProvider.obtainYgOutWindSpeed()?.deviceAttrValue ?: ""

        val innerWindSpeed = attrProvider.obtainYgInnerWindSpeed()?.deviceAttrValue ?: ""

        val aromaConc = attrProvider.obtainYgAromaConc() ?: return

        val serviceParam = StringBuilder().apply {
            append("{")
            append(cycleSta.deviceAttrKey + ":" + cycleSta.deviceAttrValue)
            append(",")
            append(cabinetOption.deviceAttrKey + ":" + cabinetOption.deviceAttrValue)
            append(",")
            if (isESNQ()) {
                append(
                    "WindSpeed:" + (attrProvider.obtainWindSpeed()?.deviceAttrValue ?: "")
                )
                append(",")
            } else {
                append("YgOutWindSpeed:" + outWindSpeed)
                append(",")
                append("YgInnerWindSpeed:" + innerWindSpeed)
                append(",")
            }
            append(aromaConc.deviceAttrKey + ":" + aromaConc.deviceAttrValue)
            append("}")
        }.toString()

        val ld = invokeDeviceService("StartAromaMode", serviceParam)
        executeOnView {
            commonObserver(it, ld, showControlTip = true)
        }
    }

    /**
     * Sends StartDryingMode for code 6 with only the cabinet option and drying level, and with no
     * wind entry or ESNQ check. If either attribute is missing, no request is made.
     */
    override fun startDryingMode(ignoreCheck: Boolean) {

        attrProvider.obtainYgRunMode()?.apply {
            if (!ignoreCheck && this.deviceAttrValue == "6")
                return
        }

        val cabinetOption = attrProvider.obtainYgCabinetOption() ?: return

        val dryingLev = attrProvider.obtainYgDryingLev() ?: return

        val cp1 = cabinetOption.deviceAttrKey + ":" + cabinetOption.deviceAttrValue
        val cp2 = dryingLev.deviceAttrKey + ":" + dryingLev.deviceAttrValue

        // Example: with the entries a:1 and b:2, the string is {a:1,b:2}.
        val serviceParam = "{" + cp1 + "," + cp2 + "}"

        val ld = invokeDeviceService("StartDryingMode", serviceParam)
        executeOnView {
            commonObserver(it, ld, showControlTip = true)
        }
    }

    /**
     * Sends StartWarmMode for code 7 with one wind entry, WindSpeed for ESNQ or YgOutWindSpeed
     * otherwise, followed by the warm temperature kept by setTemp and the step methods. Neither
     * the cabinet option nor the cycle state is included.
     */
    override fun startWarmMode(ignoreCheck: Boolean) {

        attrProvider.obtainYgRunMode()?.apply {
            if (!ignoreCheck && this.deviceAttrValue == "7")
                return
        }

        val outWindSpeed = attrProvider.obtainYgOutWindSpeed()?.deviceAttrValue ?: ""

        val warmTemp = attrProvider.obtainYgWarmTemp() ?: return

        val serviceParam = StringBuilder().apply {
            append("{")
            if (isESNQ()) {
                append(
                    "WindSpeed:" + (attrProvider.obtainWindSpeed()?.deviceAttrValue ?: "")
                )
                append(",")
            } else {
                append("YgOutWindSpeed:" + outWindSpeed)
                append(",")
            }
            append(warmTemp.deviceAttrKey + ":" + warmTemp.deviceAttrValue)
            append("}")
        }.toString()
        val ld = invokeDeviceService("StartWarmMode", serviceParam)
        executeOnView {
            commonObserver(it, ld, showControlTip = true)
        }
    }

    /**
     * Sends StartTripMode for code 8 with the cabinet option plus WindSpeed for ESNQ or
     * YgInnerWindSpeed otherwise. The wind entry closes the string, so no comma follows it.
     */
    override fun startTripMode(ignoreCheck: Boolean) {

        attrProvider.obtainYgRunMode()?.apply {
            if (!ignoreCheck && this.deviceAttrValue == "8")
                return
        }

        val cabinetOption = attrProvider.obtainYgCabinetOption() ?: return

        val innerWindSpeed = attrProvider.obtainYgInnerWindSpeed()?.deviceAttrValue ?: ""

        val serviceParam = StringBuilder().apply {
            append("{")
            append(cabinetOption.deviceAttrKey + ":" + cabinetOption.deviceAttrValue)
            append(",")
            if (isESNQ()) {
                append(
                    "WindSpeed:" + (attrProvider.obtainWindSpeed()?.deviceAttrValue ?: "")
                )
            } else {
                append("YgInnerWindSpeed:" + innerWindSpeed)
            }
            append("}")
        }.toString()

        val ld = invokeDeviceService("StartTripMode", serviceParam)
        executeOnView {
            commonObserver(it, ld, showControlTip = true)
        }
    }

    /**
     * Sends StartAntiAcaMode for code 9 with the cabinet option, one wind entry (WindSpeed or
     * YgInnerWindSpeed) and the level from setYgAntiAcarusLev. A missing cabinet option or level
     * stops the call with no request.
     */
    override fun startAntiAcaMode(ignoreCheck: Boolean) {

        attrProvider.obtainYgRunMode()?.apply {
            if (!ignoreCheck && this.deviceAttrValue == "9")
                return
        }

        val cabinetOption = attrProvider.obtainYgCabinetOption() ?: return

        val innerWindSpeed = attrProvider.obtainYgInnerWindSpeed()?.deviceAttrValue ?: ""

        val antiAcarusLev = attrProvider.obtainYgAntiAcarusLev() ?: return

        val serviceParam = StringBuilder().apply {
            append("{")
            append(cabinetOption.deviceAttrKey + ":" + cabinetOption.deviceAttrValue)
            append(",")
            if (isESNQ()) {
                append(
                    "WindSpeed:" + (attrProvider.obtainWindSpeed()?.deviceAttrValue ?: "")
                )
                append(",")
            } else {
                append("YgInnerWindSpeed:" + innerWindSpeed)
                append(",")
            }
            append(antiAcarusLev.deviceAttrKey + ":" + antiAcarusLev.deviceAttrValue)
            append("}")
        }.toString()

        val ld = invokeDeviceService("StartAntiAcaMode", serviceParam)
        executeOnView {
            commonObserver(it, ld, showControlTip = true)
        }
    }

    /**
     * Sends StartAntiHumMode for code 10, using the clean-mode wind layout but ending with the
     * humidity target from setHum and the humidity step methods. Example, for a non-ESNQ product
     * with empty wind caches: {k1:v1,k2:v2,YgOutWindSpeed:,YgInnerWindSpeed:,k3:v3}.
     */
    override fun startAntiHumMode(ignoreCheck: Boolean) {

        attrProvider.obtainYgRunMode()?.apply {
            if (!ignoreCheck && this.deviceAttrValue == "10")
                return
        }

        val cycleSta = attrProvider.obtainYgCycleSta() ?: return

        val cabinetOption = attrProvider.obtainYgCabinetOption() ?: return

        val outWindSpeed = attrProvider.obtainYgOutWindSpeed()?.deviceAttrValue ?: ""

        val innerWindSpeed = attrProvider.obtainYgInnerWindSpeed()?.deviceAttrValue ?: ""

        val antiHumidity = attrProvider.obtainYgAntiHumidity() ?: return

        val serviceParam = StringBuilder().apply {
            append("{")
            append(cycleSta.deviceAttrKey + ":" + cycleSta.deviceAttrValue)
            append(",")
            append(cabinetOption.deviceAttrKey + ":" + cabinetOption.deviceAttrValue)
            append(",")
            if (isESNQ()) {
                append(
                    "WindSpeed:" + (attrProvider.obtainWindSpeed()?.deviceAttrValue ?: "")
                )
                append(",")
            } else {
                append("YgOutWindSpeed:" + outWindSpeed)
                append(",")
                append("YgInnerWindSpeed:" + innerWindSpeed)
                append(",")
            }
            append(antiHumidity.deviceAttrKey + ":" + antiHumidity.deviceAttrValue)
            append("}")
        }.toString()

        // As in every start method, the request is made before executeOnView, so only the result
        // tip depends on that block running.
        val ld = invokeDeviceService("StartAntiHumMode", serviceParam)
        executeOnView {
            commonObserver(it, ld, showControlTip = true)
        }
    }
}
