/*
 * Controls a right-side light group. It turns view requests into a group command, records that
 * command in the attribute provider and sends it through the device service. The result is then
 * handed back to the view. While attributes are loading, or between the before and after change
 * callbacks, the volatile isTrigger flag is set, and control requests then return without effect.
 * setupAttrTrigger registers the handler as the trigger listener.
 */
package cn.calterix.base.dev.handler.metting.light.right

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.metting.LightGroupCtrl
import cn.calterix.base.dev.handler.metting.light.LightAttrProvider
import cn.calterix.base.dev.handler.metting.light.LightAttrProviderImp
import cn.calterix.base.dev.handler.metting.light.LightHandler
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager
import cn.calterix.base.dev.handler.tvStand.base.trigger.OnTriggerListener

import com.blankj.utilcode.util.GsonUtils

class RightLightHandlerImp(
    val leftAttrProvider: LightAttrProvider,
    view: RightLightView,
    device: CommonlyUsedDevice
) : BaseAttrHandler<RightLightView, LightAttrProvider>(view, device),
    LightHandler,
    OnTriggerListener<LightAttrProvider> {

    /**
     * 是否是 attr 触发
     */
    @Volatile
    override var isTrigger = false

    override fun createAttrProvider(device: CommonlyUsedDevice): LightAttrProvider {
        return LightAttrProviderImp(device)
    }

    override fun setupAttrTrigger(attrTriggerManager: AttrTriggerManager<LightAttrProvider>) {
        attrTriggerManager.setTriggerListener(this)
    }

    override fun getAttrProvider(): LightAttrProvider {
        return attrProvider
    }

    override fun onLoadAttrBefore(attrProvider: AttrProvider) {
        super.onLoadAttrBefore(attrProvider)
        // Set before loading so that control calls made while attributes are filled in are
        // ignored; onLoadAttrFinish clears it.
        isTrigger = true
    }

    override fun onLoadAttrFinish(attrProvider: LightAttrProvider) {
        super.onLoadAttrFinish(attrProvider)
        isTrigger = false
    }

    override fun onBeforeAttrChanged(attrProvider: LightAttrProvider) {
        // Stays raised until onAfterAttrChanged, so controlLightByGroup drops requests made while
        // device changes are applied.
        isTrigger = true
        getView()?.onBeforeAttrChanged(attrProvider)
    }

    override fun onAfterAttrChanged(attrProvider: LightAttrProvider) {
        isTrigger = false
        getView()?.onAfterAttrChanged(attrProvider)
    }

    override fun changeMainSwitch(isOpen: Boolean, colorTemper: Int, groupIndex: Int, loopIndex: Int) {
        val msg: Int
        val brightness: Int
        // Open sends switch 1 with brightness 100, and closed sends 0 with 0; the colour
        // temperature passes through unchanged.
        if (isOpen) {
            msg = "1".toInt();brightness = 100
        } else {
            msg = "0".toInt();brightness = 0
        }
        controlLightByGroup(groupIndex, loopIndex, msg, brightness, colorTemper)
    }

    override fun changeLight(brightness: Int, colorTemper: Int, groupIndex: Int, loopIndex: Int) {
        var value = brightness
        // Clamps brightness to 0..100, but the switch value below comes from the raw input: 150
        // gives brightness 100 and switch 1, while -5 gives 0 and 0.
        if (brightness > 100) value = 100
        else if (brightness < 0) value = 0
        val msg = (if (brightness <= 0) "0" else "1").toInt()
        controlLightByGroup(groupIndex, loopIndex, msg, value, colorTemper)
    }

    override fun isLightOpen(loopIndex: Int): Boolean {
        // A missing switch attribute counts as off, and only the exact string "1" counts as on.
        val switchAttr = getAttrProvider().obtainSwitchAttr(loopIndex) ?: return false
        return switchAttr.deviceAttrValue == "1"
    }

    override fun getBrightness(loopIndex: Int): String {
        // Returns "0" both when the attribute is missing and when its value is null.
        val brAttr = getAttrProvider().obtainBrightnessAttr(loopIndex) ?: return "0"
        return brAttr.deviceAttrValue ?: "0"
    }

    private fun controlLightByGroup(
        groupIndex: Int,
        loopIndex: Int,
        msg: Int,
        brightness: Int,
        colorTemp: Int
    ) {
        // Without network, or while isTrigger is set, nothing is stored or sent.
        if (!checkNetWork()) return//防止网络不通

        if (isTrigger) return//attr改变

        val lightGroupCtrl = LightGroupCtrl(groupIndex, msg, brightness, colorTemp)
        val jsonStr = GsonUtils.toJson(lightGroupCtrl)
        // Local attributes are written before the service call, so they keep the requested values
        // whatever the call returns.
        getAttrProvider().obtainColorTemperAttr(loopIndex)?.deviceAttrValue = jsonStr
        getAttrProvider().obtainSwitchAttr(loopIndex)?.deviceAttrValue = "$msg"
        getAttrProvider().obtainBrightnessAttr(loopIndex)?.deviceAttrValue = "$brightness"
        val data = invokeDeviceService("oneKeyGroupCtrCct", jsonStr)
        // The service result and the view go to the shared commonObserver.
        executeOnView { view ->
            BaseAttrHandler.commonObserver(view, data)
        }
    }


}
