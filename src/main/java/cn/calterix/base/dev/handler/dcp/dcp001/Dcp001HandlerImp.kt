/*
 * Connects a device that has open, pause and close actions to its view. Each action sends a
 * one-field JSON command through the provider's service, and the returned data goes to the shared
 * observer. Property changes reported by the device reach the view through three trigger and state
 * pairs registered on the trigger manager.
 */
package cn.calterix.base.dev.handler.dcp.dcp001

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.dcp.dcp001.attrTrigger.state.CloseAttrState
import cn.calterix.base.dev.handler.dcp.dcp001.attrTrigger.state.OpenAttrState
import cn.calterix.base.dev.handler.dcp.dcp001.attrTrigger.state.PauseAttrState
import cn.calterix.base.dev.handler.dcp.dcp001.attrTrigger.trigger.CloseAttrTrigger
import cn.calterix.base.dev.handler.dcp.dcp001.attrTrigger.trigger.OpenAttrTrigger
import cn.calterix.base.dev.handler.dcp.dcp001.attrTrigger.trigger.PauseAttrTrigger
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcpAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager

class Dcp001HandlerImp(val dcpNum: String, view: DcpView001, device: CommonlyUsedDevice) :
    BaseDcpAttrHandler<DcpView001, DcpAttrProvider001>(view, device), DcpHandler001 {
    override fun getConfigDcpNum(): String {
        return dcpNum
    }

    /**
     * Each trigger is paired with the state that writes the new value into the matching provider
     * attribute and refreshes the view. All three pairs share the same attrProvider.
     */
    override fun setupAttrTrigger(triggerManager: AttrTriggerManager<DcpAttrProvider001>) {
        executeOnView { view ->
            triggerManager.addTrigger(
                OpenAttrTrigger(attrProvider),
                OpenAttrState(view, attrProvider)
            )
            triggerManager.addTrigger(
                PauseAttrTrigger(attrProvider),
                PauseAttrState(view, attrProvider)
            )
            triggerManager.addTrigger(
                CloseAttrTrigger(attrProvider),
                CloseAttrState(view, attrProvider)
            )
        }
    }

    override fun open() {
        controlDevice(attrProvider.openActionValue)
    }

    override fun pause() {
        controlDevice(attrProvider.pauseActionValue)
    }

    override fun close() {
        controlDevice(attrProvider.closeActionValue)
    }

    /**
     * The key is quoted but actionValue is inserted as-is, so actionValue must already be a valid
     * JSON literal. For example, a key of action and a value of 2 give {"action":2}.
     */
    private fun controlDevice(actionValue: String) {
        val argActionName = attrProvider.argActionName
        val data =
            invokeDeviceService(attrProvider.serviceIdentifier, "{\"$argActionName\":$actionValue}")
        // The view handling uses the data returned by the service call above, so it runs only
        // after that call.
        executeOnView { view ->
            BaseAttrHandler.commonObserver(view, data, true, true)
        }
    }
}
