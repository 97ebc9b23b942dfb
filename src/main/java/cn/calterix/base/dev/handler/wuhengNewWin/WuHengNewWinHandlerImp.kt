/*
 * Sets up attribute handling for this device. createAttrProvider supplies the provider that reads
 * air values per loop. setupAttrTrigger then registers triggers and matching states that share
 * that provider and the view. The view is made the trigger listener before any trigger is added.
 * Each trigger is paired with a state for the same reading and the same loop index, so each
 * reading on each loop is watched and shown on its own.
 */
package cn.calterix.base.dev.handler.wuhengNewWin

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager
import cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.state.XfAirInCH2OState
import cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.state.XfAirInCO2State
import cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.state.XfAirInHumState
import cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.state.XfAirInPM25State
import cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.state.XfAirInTVOCState
import cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.state.XfAirInTemState
import cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.trigger.XfAirInCH2OTrigger
import cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.trigger.XfAirInCO2Trigger
import cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.trigger.XfAirInHumTrigger
import cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.trigger.XfAirInPM25Trigger
import cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.trigger.XfAirInTVOCTrigger
import cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.trigger.XfAirInTemTrigger

/**
 * The generic arguments fix the view and provider types, so the inherited attrProvider and
 * executeOnView work with WuHengNewWinProvider and WuHengNewWinView.
 */
class WuHengNewWinHandlerImp(
    view: WuHengNewWinView, device: CommonlyUsedDevice
) : BaseAttrHandler<WuHengNewWinView, WuHengNewWinProvider>(view, device),
    WuHengNewWinHandler {


    /**
     * Builds the provider over the same device the handler was given.
     */
    override fun createAttrProvider(device: CommonlyUsedDevice): WuHengNewWinProvider =
        WuHengNewWinAttrProviderImp(device)

    // Registers a trigger/state pair for each air reading on loops 1 to 3
    override fun setupAttrTrigger(tiggerManager: AttrTriggerManager<WuHengNewWinProvider>) {
        // Registration happens only inside executeOnView, since every state needs the view
        // instance it updates.
        executeOnView { view ->
            tiggerManager.setTriggerListener(view)
            // Trigger and state get the same attrProvider and loop index, so keep both numbers
            // equal when editing or adding a pair.
            tiggerManager.addTrigger(XfAirInTemTrigger(attrProvider, 1), XfAirInTemState(view, attrProvider, 1))
            tiggerManager.addTrigger(XfAirInTemTrigger(attrProvider, 2), XfAirInTemState(view, attrProvider, 2))
            tiggerManager.addTrigger(XfAirInTemTrigger(attrProvider, 3), XfAirInTemState(view, attrProvider, 3))
            // The same three-loop pattern repeats for humidity, CH2O, PM25, TVOC and CO2;
            // supporting another loop means adding one pair per reading.
            tiggerManager.addTrigger(XfAirInHumTrigger(attrProvider, 1), XfAirInHumState(view, attrProvider, 1))
            tiggerManager.addTrigger(XfAirInHumTrigger(attrProvider, 2), XfAirInHumState(view, attrProvider, 2))
            tiggerManager.addTrigger(XfAirInHumTrigger(attrProvider, 3), XfAirInHumState(view, attrProvider, 3))
            tiggerManager.addTrigger(XfAirInCH2OTrigger(attrProvider, 1), XfAirInCH2OState(view, attrProvider, 1))
            tiggerManager.addTrigger(XfAirInCH2OTrigger(attrProvider, 2), XfAirInCH2OState(view, attrProvider, 2))
            tiggerManager.addTrigger(XfAirInCH2OTrigger(attrProvider, 3), XfAirInCH2OState(view, attrProvider, 3))
            tiggerManager.addTrigger(XfAirInPM25Trigger(attrProvider, 1), XfAirInPM25State(view, attrProvider, 1))
            tiggerManager.addTrigger(XfAirInPM25Trigger(attrProvider, 2), XfAirInPM25State(view, attrProvider, 2))
            tiggerManager.addTrigger(XfAirInPM25Trigger(attrProvider, 3), XfAirInPM25State(view, attrProvider, 3))
            tiggerManager.addTrigger(XfAirInTVOCTrigger(attrProvider, 1), XfAirInTVOCState(view, attrProvider, 1))
            tiggerManager.addTrigger(XfAirInTVOCTrigger(attrProvider, 2), XfAirInTVOCState(view, attrProvider, 2))
            tiggerManager.addTrigger(XfAirInTVOCTrigger(attrProvider, 3), XfAirInTVOCState(view, attrProvider, 3))
            tiggerManager.addTrigger(XfAirInCO2Trigger(attrProvider, 1), XfAirInCO2State(view, attrProvider, 1))
            tiggerManager.addTrigger(XfAirInCO2Trigger(attrProvider, 2), XfAirInCO2State(view, attrProvider, 2))
            tiggerManager.addTrigger(XfAirInCO2Trigger(attrProvider, 3), XfAirInCO2State(view, attrProvider, 3))
        }
    }

}
