/*
 * Drives an LED device by supplying its attribute provider and registering one trigger/state pair
 * per attribute. Commands become attribute writes, and each write's result is passed with the view
 * to commonObserver. Online changes are forwarded to the owning cabinet handler, mainHandler.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.led

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.audiovisualCabinet.AudiovisualCabinetHandler
import cn.calterix.base.dev.handler.audiovisualCabinet.led.attrTrigger.state.ScreenSwState
import cn.calterix.base.dev.handler.audiovisualCabinet.led.attrTrigger.state.WorkSeasonState
import cn.calterix.base.dev.handler.audiovisualCabinet.led.attrTrigger.trigger.ScreenSwTrigger
import cn.calterix.base.dev.handler.audiovisualCabinet.led.attrTrigger.trigger.WorkSeasonTrigger
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager

class LedHandlerImp(
    val mainHandler: AudiovisualCabinetHandler,
    view: LedView,
    device: CommonlyUsedDevice
) : BaseAttrHandler<LedView, LedAttrProvider>(view, device), LedHandler {

    /**
     * Each handler builds its own provider bound to the given device.
     */
    override fun createAttrProvider(device: CommonlyUsedDevice): LedAttrProvider = LedAttrProviderImp(device)

    /**
     * The trigger registrations and the online-change listener are all added inside the
     * executeOnView callback, with mainHandler as the listener.
     */
    override fun setupAttrTrigger(attrTriggerManager: AttrTriggerManager<LedAttrProvider>) {
        executeOnView { view ->
            attrTriggerManager.addTrigger(ScreenSwTrigger(attrProvider), ScreenSwState(view, attrProvider))
            attrTriggerManager.addTrigger(WorkSeasonTrigger(attrProvider), WorkSeasonState(view, attrProvider))
            attrTriggerManager.addOnlineChanged(mainHandler)
        }
    }

    override fun switchScreenSw() {
        // Toggle rule: a current value of "0" is written as "1", and any other value, including
        // "1", is written as "0". When the attribute is missing, nothing is written.
        attrProvider.obtainScreenSw()?.also { attrBeanItem ->
            val ln =
                setDeviceAttr(
                    ATTR_KEY_ScreenSw,
                    if (attrBeanItem.deviceAttrValue == "0") "1" else "0"
                )

            executeOnView { view -> commonObserver(view, ln) }
        }
    }

    override fun exchangeWorkSeason(attrValue: String) {
        attrProvider.obtainWorkSeason()?.also { attrBeanItem ->
            if (attrBeanItem.deviceAttrValue == attrValue){
                // Because also is inline, this return exits exchangeWorkSeason itself. An
                // unchanged season therefore sends no write, and neither does a missing attribute.
                return
            }
            val ln =
                setDeviceAttr(
                    ATTR_KEY_WorkSeason,
                    attrValue
                )
            executeOnView { view -> commonObserver(view, ln) }

        }
    }

    override fun openFurnace() {
        // Unlike switchScreenSw, this writes "1" without reading the current value, so it runs
        // even when the attribute is absent.
        val ln = setDeviceAttr(ATTR_KEY_ScreenSw, "1")
        executeOnView { view -> commonObserver(view, ln) }
    }
}
