/*
 * Controls the left light panel. It builds a light attribute provider for the device and registers
 * a switch, brightness and colour-temperature trigger, each with a matching state, for each of
 * five loop indices. User changes go out as one group-control service call. Device load and
 * attribute-change callbacks raise isTrigger for their duration and copy it to the right handler;
 * while it is raised, control calls are dropped, so updates coming from the device are not sent
 * back. Before each call, the provider's cached values are overwritten, so reads such as
 * isLightOpen reflect the request at once.
 */
package cn.calterix.base.dev.handler.metting.light.left

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.metting.LightGroupCtrl
import cn.calterix.base.dev.handler.metting.light.LightAttrProvider
import cn.calterix.base.dev.handler.metting.light.LightAttrProviderImp
import cn.calterix.base.dev.handler.metting.light.LightHandler
import cn.calterix.base.dev.handler.metting.light.Loop_Index_External_spotlight
import cn.calterix.base.dev.handler.metting.light.Loop_Index_Internal_light
import cn.calterix.base.dev.handler.metting.light.Loop_Index_Light_belt
import cn.calterix.base.dev.handler.metting.light.Loop_Index_Porch_light
import cn.calterix.base.dev.handler.metting.light.Loop_Index_Track_light
import cn.calterix.base.dev.handler.metting.light.SERVICE_oneKeyGroupCtrCct
import cn.calterix.base.dev.handler.metting.light.left.state.LeftBrightnessState
import cn.calterix.base.dev.handler.metting.light.left.state.LeftColorTemperState
import cn.calterix.base.dev.handler.metting.light.left.state.LeftSwitchState
import cn.calterix.base.dev.handler.metting.light.trigger.BrightnessTrigger
import cn.calterix.base.dev.handler.metting.light.trigger.ColorTemperTrigger
import cn.calterix.base.dev.handler.metting.light.trigger.SwitchTrigger
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager
import cn.calterix.base.dev.handler.tvStand.base.trigger.OnTriggerListener

import com.blankj.utilcode.util.GsonUtils

class LeftLightHandlerImp(view: LeftLightView, device: CommonlyUsedDevice)
    : BaseAttrHandler<LeftLightView, LightAttrProvider>(view, device), LightHandler,
    OnTriggerListener<LightAttrProvider> {

    /**
     * Volatile, so a write made in one thread is seen by control calls made on another.
     */
    @Volatile
    override var isTrigger = false
    /**
     * Each flag update copies isTrigger into it. It stays null when the room has no second light.
     */
    var rightLightHandler: LightHandler? = null
    override fun createAttrProvider(device: CommonlyUsedDevice): LightAttrProvider {
        return LightAttrProviderImp(device)
    }

    /**
     * Registers this handler as the trigger listener, then creates triggers and states inside
     * executeOnView because each state holds the view; five indices with three pairs each gives
     * fifteen registrations.
     */
    override fun setupAttrTrigger(attrTriggerManager: AttrTriggerManager<LightAttrProvider>) {
        attrTriggerManager.setTriggerListener(this)
        executeOnView { view ->
            intArrayOf(
                Loop_Index_Light_belt, Loop_Index_Porch_light, Loop_Index_Track_light,
                Loop_Index_Internal_light, Loop_Index_External_spotlight
            ).forEach { addLightTrigger(view, attrTriggerManager, attrProvider, it) }
        }
    }

    override fun onLoadAttrBefore(attrProvider: AttrProvider) {
        super.onLoadAttrBefore(attrProvider)
        // Stays raised for the whole load, so view updates made during loading cannot produce
        // outgoing commands.
        isTrigger = true
        updateRightHandlerTrigger()
    }

    override fun onLoadAttrFinish(attrProvider: LightAttrProvider) {
        super.onLoadAttrFinish(attrProvider)
        isTrigger = false
        updateRightHandlerTrigger()
    }

    override fun onBeforeAttrChanged(attrProvider: LightAttrProvider) {
        // The view is notified before the flag is raised, and onAfterAttrChanged notifies it
        // before clearing the flag, so the flag covers the whole change.
        getView()?.onBeforeAttrChanged(attrProvider)
        isTrigger = true
        updateRightHandlerTrigger()
    }

    override fun onAfterAttrChanged(attrProvider: LightAttrProvider) {
        getView()?.onAfterAttrChanged(attrProvider)
        isTrigger = false
        updateRightHandlerTrigger()
    }

    private fun updateRightHandlerTrigger() {
        // Keeps both handlers' flags equal; this does nothing until rightLightHandler is assigned.
        rightLightHandler?.isTrigger = isTrigger
    }

    private fun addLightTrigger(
        view: LeftLightView,
        attrTriggerManager: AttrTriggerManager<LightAttrProvider>,
        attrProvider: LightAttrProvider,
        loopIndex: Int
    ) {
        attrTriggerManager.addTrigger(
            SwitchTrigger(attrProvider, loopIndex),
            LeftSwitchState(view, attrProvider, loopIndex)
        )
        attrTriggerManager.addTrigger(
            BrightnessTrigger(attrProvider, loopIndex),
            LeftBrightnessState(view, attrProvider, loopIndex)
        )
        attrTriggerManager.addTrigger(
            ColorTemperTrigger(attrProvider, loopIndex),
            LeftColorTemperState(view, attrProvider, loopIndex)
        )
    }

    /**
     * Opening sends switch 1 at brightness 100, and closing sends switch 0 at brightness 0; the
     * colour temperature is passed through unchanged either way.
     */
    override fun changeMainSwitch(isOpen: Boolean, colorTemper: Int, groupIndex: Int, loopIndex: Int) {
        val switch = if (isOpen) 1 else 0
        controlLightByGroup(
            groupIndex = groupIndex,
            loopIndex = loopIndex,
            switch = switch,
            brightness = if (isOpen) 100 else 0,
            colorTemp = colorTemper,
        )
    }

    override fun changeLight(brightness: Int, colorTemper: Int, groupIndex: Int, loopIndex: Int) {
        // Brightness is clamped to 0..100, while the switch follows the raw value: 150 sends
        // switch 1 with brightness 100, and -5 sends switch 0 with brightness 0.
        val ltValue = brightness.coerceAtLeast(0).coerceAtMost(100)
        controlLightByGroup(
            groupIndex = groupIndex,
            loopIndex = loopIndex,
            switch = if (brightness > 0) 1 else 0,
            brightness = ltValue,
            colorTemp = colorTemper,
        )
    }

    override fun getAttrProvider(): LightAttrProvider {
        return attrProvider
    }

    override fun isLightOpen(loopIndex: Int): Boolean {
        // True only for the exact string "1"; a missing attribute counts as closed.
        return "1" == attrProvider.obtainSwitchAttr(loopIndex)?.deviceAttrValue
    }

    override fun getBrightness(loopIndex: Int): String {
        // A missing brightness attribute reads as "0".
        return attrProvider.obtainBrightnessAttr(loopIndex)?.deviceAttrValue ?: "0"
    }

    private fun controlLightByGroup(
        groupIndex: Int,
        loopIndex: Int,
        switch: Int,
        brightness: Int,
        colorTemp: Int,
    ) {
        // Nothing is cached or sent without network, or while isTrigger is set by a load or
        // attribute change in progress.
        if (!checkNetWork()) return
        if (isTrigger) return
        // The request is serialized once and reused both as the cached colour-temperature value
        // and as the service argument.
        val v = GsonUtils.toJson(LightGroupCtrl(groupIndex, switch, brightness, colorTemp))
        attrProvider.obtainColorTemperAttr(loopIndex)?.deviceAttrValue = v
        attrProvider.obtainSwitchAttr(loopIndex)?.deviceAttrValue = switch.toString()
        attrProvider.obtainBrightnessAttr(loopIndex)?.deviceAttrValue = brightness.toString()

        // The service result is passed to the view's common observer inside executeOnView.
        val data = invokeDeviceService(
            SERVICE_oneKeyGroupCtrCct, v
        )

        executeOnView { BaseAttrHandler.commonObserver(it, data) }
    }
}
