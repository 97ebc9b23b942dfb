/*
 * Connects a curtain device's attributes to its view and turns user actions into device service
 * calls. The base class gets its attribute provider from createAttrProvider and wires six
 * trigger/state pairs in setupAttrTrigger, so attribute changes reach the view. Window and roller
 * commands send a JSON Action to a service whose name carries the attribute index. Light commands
 * read the current values from attrProvider to fill the fields they leave unchanged, then send the
 * whole argument object. Every command passes the invokeDeviceService result to commonObserver on
 * the view.
 */
package cn.calterix.base.dev.handler.curtain

import cn.calterix.base.data.model.curtain.AtmoLightArgs
import cn.calterix.base.data.model.curtain.OutlineLightArgs
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.curtain.attrTrigger.state.AtmoLightBrightnessState
import cn.calterix.base.dev.handler.curtain.attrTrigger.state.AtmoLightSwitchState
import cn.calterix.base.dev.handler.curtain.attrTrigger.state.AtmoLightWorkColorState
import cn.calterix.base.dev.handler.curtain.attrTrigger.state.AtmoLightWorkModeState
import cn.calterix.base.dev.handler.curtain.attrTrigger.state.OutlineLightBrightnessState
import cn.calterix.base.dev.handler.curtain.attrTrigger.state.OutlineLightSwitchState
import cn.calterix.base.dev.handler.curtain.attrTrigger.trigger.AtmoLightBrightnessTrigger
import cn.calterix.base.dev.handler.curtain.attrTrigger.trigger.AtmoLightSwitchTrigger
import cn.calterix.base.dev.handler.curtain.attrTrigger.trigger.AtmoLightWorkColorTrigger
import cn.calterix.base.dev.handler.curtain.attrTrigger.trigger.AtmoLightWorkModeTrigger
import cn.calterix.base.dev.handler.curtain.attrTrigger.trigger.OutlineLightBrightnessTrigger
import cn.calterix.base.dev.handler.curtain.attrTrigger.trigger.OutlineLightSwitchTrigger
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager

import com.blankj.utilcode.util.GsonUtils

/**
 * Binds the base handler to CurtainView and CurtainAttrProvider, so attrProvider and the view
 * passed to executeOnView have these types.
 */
class CurtainHandlerImp(view: CurtainView, device: CommonlyUsedDevice)
    : BaseAttrHandler<CurtainView, CurtainAttrProvider>(view, device), CurtainHandler {

    /**
     * The base class calls this factory to build the attrProvider that every method below reads
     * from.
     */
    override fun createAttrProvider(device: CommonlyUsedDevice): CurtainAttrProvider = CurtainAttrProviderImp(device)

    /**
     * Sets the view as the trigger listener before adding the pairs. Each pair shares the same
     * attrProvider, so the trigger and its state read the same attribute values.
     */
    override fun setupAttrTrigger(attrTriggerManager: AttrTriggerManager<CurtainAttrProvider>) {
        executeOnView { view ->
            attrTriggerManager.setTriggerListener(view)
            //灯带灯光亮度
            attrTriggerManager.addTrigger(AtmoLightBrightnessTrigger(attrProvider),
                    AtmoLightBrightnessState(view, attrProvider))
            //灯带开关
            attrTriggerManager.addTrigger(AtmoLightSwitchTrigger(attrProvider),
                    AtmoLightSwitchState(view, attrProvider))
            //灯带工作颜色
            attrTriggerManager.addTrigger(AtmoLightWorkColorTrigger(attrProvider),
                    AtmoLightWorkColorState(view, attrProvider))
            //灯带工作模式
            attrTriggerManager.addTrigger(AtmoLightWorkModeTrigger(attrProvider),
                    AtmoLightWorkModeState(view, attrProvider))
            //轮廓灯灯光亮度
            attrTriggerManager.addTrigger(OutlineLightBrightnessTrigger(attrProvider),
                    OutlineLightBrightnessState(view, attrProvider))
            //轮廓灯开关
            attrTriggerManager.addTrigger(OutlineLightSwitchTrigger(attrProvider),
                    OutlineLightSwitchState(view, attrProvider))
        }
    }

    override fun changeWindowSwitch(attrItem: DeviceAttrBeanItem) {
        // Toggles the value: "0" becomes "1", and any other value, "1" included, becomes "0". If
        // getAttrIndex returns 2, the service name is "WindonwCtr2" and the payload is
        // {"Action":1} when the value was "0".
        var action = if (attrItem.deviceAttrValue == "0") "1" else "0"
        val data = invokeDeviceService("WindonwCtr" + attrProvider.getAttrIndex(attrItem.deviceAttrKey),
            "{\"Action\":" + action + "}")
        executeOnView { view ->
            commonObserver(view, data)
        }
    }

    override fun changeRollerSwitch(attrItem: DeviceAttrBeanItem) {
        // Same toggle as the window switch, sent to the "RollerCurtainCtr" service with the same
        // index suffix.
        var action = if (attrItem.deviceAttrValue == "0") "1" else "0"
        val data = invokeDeviceService("RollerCurtainCtr" + attrProvider.getAttrIndex(attrItem.deviceAttrKey),
            "{\"Action\":" + action + "}")
        executeOnView { view ->
            commonObserver(view, data)
        }
    }

    override fun pauseWindow(attrItem: DeviceAttrBeanItem) {
        // Action 2 is a third code beside the 0/1 toggle and is sent no matter what the
        // attribute's value is.
        val data = invokeDeviceService("WindonwCtr" + attrProvider.getAttrIndex(attrItem.deviceAttrKey),
            "{\"Action\":2}")
        executeOnView { view ->
            commonObserver(view, data)
        }
    }

    override fun pauseRoller(attrItem: DeviceAttrBeanItem) {
        val data = invokeDeviceService("RollerCurtainCtr" + attrProvider.getAttrIndex(attrItem.deviceAttrKey),
            "{\"Action\":2}")
        executeOnView { view ->
            commonObserver(view, data)
        }
    }

    /**
     * A missing switch attribute gives null, which is not equal to "1", so the light counts as
     * closed.
     */
    override fun isAtmoLightOpen() = attrProvider.obtainAtmoLightSwitch()?.deviceAttrValue == "1"

    override fun isOutlineLightOpen() = attrProvider.obtainOutlineLightSwitch()?.deviceAttrValue == "1"

    /**
     * If the switch attribute is missing it becomes "", which is not "0", so the else branch sends
     * the off command. Turning on sends mode 0, action 1 and brightness 100. Turning off sends
     * mode 0, action 0 and brightness 0.
     */
    override fun changeAtmoLightSwitch() {
        val atmoLightWorkColor = attrProvider.obtainAtmoLightWorkColor()?.deviceAttrValue ?: ""
        val atmoLightSwitch = attrProvider.obtainAtmoLightSwitch()?.deviceAttrValue ?: ""
        if (atmoLightSwitch == "0") {
            controlAtmoLight(atmoLightWorkColor, "0", "1", "100")
        } else {
            controlAtmoLight(atmoLightWorkColor, "0", "0", "0")
        }
    }

    /**
     * Both branches set mode 1. When isOpenAtmo is true the command sends action 0 and brightness
     * 0. When it is false it sends action 1 and brightness 100.
     */
    override fun changeAtmoLightWorkMode(isOpenAtmo: Boolean) {
        val atmoLightWorkColor = attrProvider.obtainAtmoLightWorkColor()?.deviceAttrValue ?: ""
        if (isOpenAtmo) {
            controlAtmoLight(atmoLightWorkColor, "1", "0", "0")
        } else {
            controlAtmoLight(atmoLightWorkColor, "1", "1", "100")
        }
    }

    override fun changeAtmoLightWorkColor(workColor: String) {
        // Only the color changes here. Brightness, switch and mode are resent as currently stored,
        // so the device keeps them.
        val atmoLightBrightness = attrProvider.obtainAtmoLightBrightness()?.deviceAttrValue ?: ""
        val atmoLightSwitch = attrProvider.obtainAtmoLightSwitch()?.deviceAttrValue ?: ""
        val atmoLightWorkMode = attrProvider.obtainAtmoLightWorkMode()?.deviceAttrValue ?: ""
        controlAtmoLight(workColor, atmoLightWorkMode, atmoLightSwitch, atmoLightBrightness)
    }

    override fun changeAtmoLightBrightness(brightness: Int) {
        val atmoLightWorkColor = attrProvider.obtainAtmoLightWorkColor()?.deviceAttrValue ?: ""
        val atmoLightWorkMode = attrProvider.obtainAtmoLightWorkMode()?.deviceAttrValue ?: ""
        // The action comes from the brightness. For example, 45 sends action 1 with brightness 45,
        // while 0 or -5 sends action 0 with brightness 0 or -5.
        controlAtmoLight(atmoLightWorkColor, atmoLightWorkMode, if (brightness <= 0)"0" else "1", brightness.toString())
    }

    override fun changeOutlineLightSwitch() {
        // If the switch attribute is missing, no command is sent at all.
        attrProvider.obtainOutlineLightSwitch()?.let {
            val outlineLightSwitch = it.deviceAttrValue
            if (outlineLightSwitch == "0") {
                controlOutlineLight("1", "100")
            } else {
                controlOutlineLight("0", "0")
            }
        }
    }

    override fun changeOutlineLightBrightness(brightness: Int) {
        // The switch value is not read here, but the command is sent only when the switch
        // attribute exists. A brightness of 0 or below sends action 0.
        attrProvider.obtainOutlineLightSwitch()?.let {
            controlOutlineLight(if (brightness <= 0)"0" else "1", brightness.toString())
        }
    }


    /**
     * Every argument is parsed as a decimal string. A missing attribute becomes "" in the
     * callers, and any value that does not parse is sent as 0.
     */
    private fun controlAtmoLight(colorOption: String,
                                     workMode: String,
                                     action: String,
                                     brightness: String) {
        // Field order follows the constructor: color, mode, action, brightness, then three fields
        // that are always 0. GsonUtils serializes the object to the JSON payload.
        val atmoLightArgs = AtmoLightArgs(
                colorOption.toIntOrNull() ?: 0,
                workMode.toIntOrNull() ?: 0,
                action.toIntOrNull() ?: 0,
                brightness.toIntOrNull() ?: 0,
                "0".toInt(),
                "0".toInt(),
                "0".toInt())
        val data = invokeDeviceService("AtmoLightCtrl", GsonUtils.toJson(atmoLightArgs))
        executeOnView { view ->
            commonObserver(view, data)
        }
    }

    private fun controlOutlineLight(action: String, brightness: String) {
        // Uses toInt with no fallback. The callers pass only literals or the result of
        // Int.toString, so these strings parse.
        val outlineLightArgs = OutlineLightArgs(action.toInt(),
                brightness.toInt(),
                "0".toInt(),
                "0".toInt(),
                "0".toInt())
        val data = invokeDeviceService("OutlineLightCtrl", GsonUtils.toJson(outlineLightArgs))
        executeOnView { view ->
            commonObserver(view, data)
        }
    }
}
