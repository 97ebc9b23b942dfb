/*
 * Controls a window-mounted air conditioner and its window. The handler reads current attribute
 * values from attrProvider, checks power and mode, then writes a device attribute or calls the
 * window service. Each request's result goes to commonObserver on the view. setupAttrTrigger pairs
 * a trigger with a view-updating state for each watched attribute and registers the view as the
 * listener. The temperature step methods read the set point, move it by 0.5 within 16 to 30, and
 * pass it through setAircSetTemp, so the power and mode checks run again before anything is sent.
 */
package cn.calterix.base.dev.handler.airConditioningWindow

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.state.AirPipeNtcFaultStaState
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.state.AircModeState
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.state.AircSetTempState
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.state.AircSwState
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.state.AircWindSpeedState
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.state.CopperPipeNtcFaultStaState
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.state.RoomNtcFaultStaState
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.state.RoomTempState
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.state.WindowStaState
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger.AirPipeNtcFaultStaTrigger
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger.AircModeTrigger
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger.AircSetTempTrigger
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger.AircSwTrigger
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger.AircWindSpeedTrigger
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger.CopperPipeNtcFaultStaTrigger
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger.RoomNtcFaultStaTrigger
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger.RoomTempTrigger
import cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger.WindowStaTrigger
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager
import cn.calterix.base.utils.SnackbarExtUtils
import java.util.Locale

/**
 * Description:空调窗
 */
class AirConditioningWindowHandlerImp
    :BaseAttrHandler<AirConditioningWindowView, AirConditioningWindowProvider>
    ,AirConditioningWindowHandler
{
    constructor(view: AirConditioningWindowView, device: CommonlyUsedDevice) : super(view, device) {
    }

    override fun createAttrProvider(device: CommonlyUsedDevice): AirConditioningWindowProvider {
        return AirConditioningWindowProviderImp(device);
    }
    override fun setupAttrTrigger(attrTriggerManager: AttrTriggerManager<AirConditioningWindowProvider>) {
        // Registration happens inside executeOnView because every state object is built with the
        // view (it), which it updates when its paired trigger fires.
        executeOnView {
            attrTriggerManager.addTrigger(
                AircSwTrigger(this.attrProvider),
                AircSwState(it, this.attrProvider)
            )
            attrTriggerManager.addTrigger(
                WindowStaTrigger(this.attrProvider),
                WindowStaState(it, this.attrProvider)
            )
            attrTriggerManager.addTrigger(
                RoomTempTrigger(this.attrProvider),
                RoomTempState(it, this.attrProvider)
            )
            attrTriggerManager.addTrigger(
                AircSetTempTrigger(this.attrProvider),
                AircSetTempState(it, this.attrProvider)
            )
            attrTriggerManager.addTrigger(
                AircModeTrigger(this.attrProvider),
                AircModeState(it, this.attrProvider)
            )
            attrTriggerManager.addTrigger(
                AircWindSpeedTrigger(this.attrProvider),
                AircWindSpeedState(it, this.attrProvider)
            )
            attrTriggerManager.addTrigger(
                CopperPipeNtcFaultStaTrigger(this.attrProvider),
                CopperPipeNtcFaultStaState(it, this.attrProvider)
            )
            attrTriggerManager.addTrigger(
                AirPipeNtcFaultStaTrigger(this.attrProvider),
                AirPipeNtcFaultStaState(it, this.attrProvider)
            )
            attrTriggerManager.addTrigger(
                RoomNtcFaultStaTrigger(this.attrProvider),
                RoomNtcFaultStaState(it, this.attrProvider)
            )
            // The view becomes the listener only after all nine trigger/state pairs are added.
            attrTriggerManager.setTriggerListener(it)
        }
    }

    // Toggles power from the cached value: "0" becomes "1", and any other value, including "1",
    // becomes "0". If the provider has no power attribute, nothing is sent.
    override fun exchangeAircSw() {
        attrProvider.obtainAircSw()?.let {
            val value=if(it.deviceAttrValue=="0")"1" else "0"
            val data = setDeviceAttr(attr_AircSw,value)
            executeOnView {
                commonObserver(it, data)
            }
        }
    }

    override fun setWindowSta(attrValue: String) {
        // The window is driven through a service call with an {Action:value} payload rather than
        // an attribute write. Unlike the air-conditioner setters, it is not gated on power.
        val data= invokeDeviceService(service_WindowCtr,"{Action:${attrValue}}")
        executeOnView {
            commonObserver(it, data)
        }
    }

    override fun setAircSetTemp(attrValue: String) {
        // Power is checked first, so a switched-off unit shows only the power-off tip and never a
        // mode tip.
        if(!isAirCtlOpen()){return}
        if(!isAirTempeEnable()){
            // Only dehumidify-labelled "4" and fan-labelled "5" produce a tip. Any other mode
            // where temperature is disabled, including an empty mode, returns silently.
            when(getAirModeValue()){
                "4"->{
                    SnackbarExtUtils.showTipView("温度在除湿模式下不可控制")
                }
                "5"->{
                    SnackbarExtUtils.showTipView("温度在送风模式下不可控制")
                }
            }
            return
        }
        val data = setDeviceAttr(attr_AircSetTemp,attrValue)
        executeOnView {
            commonObserver(it, data)
        }
    }

    override fun setAircMode(attrValue: String) {
        if(!isAirCtlOpen()){return}
        val data = setDeviceAttr(attr_AircMode,attrValue)
        executeOnView {
            commonObserver(it, data)
        }
    }

    override fun setAircWindSpeed(attrValue: String) {
        if(!isAirCtlOpen()){return}
        // Fan speed is accepted only in modes "2", "3" and "5". Other modes return without any
        // tip.
        if(!isAirSpeedEnable()){return}
        val data = setDeviceAttr(attr_AircWindSpeed,attrValue)
        executeOnView {
            commonObserver(it, data)
        }
    }

    override fun setAirTempJia() {
        if(!isAirCtlOpen()){return}
        if(!isAirTempeEnable()){
            when(getAirModeValue()){
                "4"->{
                    SnackbarExtUtils.showTipView("温度在除湿模式下不可控制")
                }
                "5"->{
                    SnackbarExtUtils.showTipView("温度在送风模式下不可控制")
                }
            }
            return
        }
        attrProvider.obtainAircSetTemp()?.let {
            // The set point must parse as a float, or toFloat throws. At 30.0 or above, the user
            // is told it is already at maximum.
            val value = it.deviceAttrValue.toFloat()
            if (value >= 30.0f) {
                SnackbarExtUtils.showTipView("当前已是最大温度")
                return
            }
            // The value is rounded to one decimal before stepping. For example, 25.0 becomes
            // "25.0", then 25.5 is sent as "25.5". A value of 29.8 would give 30.3, which is
            // clamped and sent as "30.0".
            var temp = String.format(Locale.US, "%.1f", it.deviceAttrValue.toFloat())
            var add = temp.toFloat() + 0.5f
            if (add >= 30.0f) {
                add = 30.0f
            }
            temp = String.format(Locale.US, "%.1f", add)
            // Routing through setAircSetTemp repeats the power and mode checks and performs the
            // actual write.
            setAircSetTemp(temp)
        }
    }

    override fun setAirTempJian() {
        if(!isAirCtlOpen()){return}
        if(!isAirTempeEnable()){
            when(getAirModeValue()){
                "4"->{
                    SnackbarExtUtils.showTipView("温度在除湿模式下不可控制")
                }
                "5"->{
                    SnackbarExtUtils.showTipView("温度在送风模式下不可控制")
                }
            }
            return
        }
        attrProvider.obtainAircSetTemp()?.let {
            val value = it.deviceAttrValue.toFloat()
            // The lower bound mirrors the upper one. At 16.0 or below, only the minimum tip is
            // shown.
            if (value <= 16.0f) {
                SnackbarExtUtils.showTipView("当前已是最小温度")
                return
            }
            var temp = String.format(Locale.US, "%.1f", it.deviceAttrValue.toFloat())
            var add = temp.toFloat() - 0.5f
            // For example, 16.3 steps to 15.8, which is clamped so "16.0" is sent.
            if (add <= 16.0f) {
                add = 16.0f
            }
            temp = String.format(Locale.US, "%.1f", add)
            setAircSetTemp(temp)
        }
    }



    override fun isAirCtlOpen(): Boolean {
        // A missing power attribute compares as not "1", so it counts as off and shows the
        // power-off tip.
        val r = attrProvider.obtainAircSw()?.deviceAttrValue=="1"
        if (!r) {
            SnackbarExtUtils.showTipView("空调关机，不可操作")
        }
        return r
    }

    override fun isAirSpeedEnable(): Boolean {
        // The return inside let exits the whole function, so let only scopes the value. A null
        // mode matches none of the codes and yields false.
        return attrProvider.obtainAircMode()?.deviceAttrValue.let {
            return it=="2"||it=="3"||it=="5"
        }
    }

    // Temperature can be set only in modes "1" and "3". setAircSetTemp and both step methods use
    // this check.
    override fun isAirTempeEnable(): Boolean {
        return attrProvider.obtainAircMode()?.deviceAttrValue.let {
            return it=="3"||it=="1"
        }
    }

    // Reports true for modes "1", "3" and "4", and false for any other or missing mode.
    override fun suportAutoWin(): Boolean {
        return attrProvider.obtainAircMode()?.deviceAttrValue.let {
            return it=="1"||it=="3"||it=="4"
        }

    }

    override fun getAirModeValue(): String {
        // Returns an empty string if the provider has no mode attribute, so callers show no
        // mode tip.
        return attrProvider.obtainAircMode()?.deviceAttrValue ?: ""
    }
}
