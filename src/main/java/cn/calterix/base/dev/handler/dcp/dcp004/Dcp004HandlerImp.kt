/*
 * Turns a tap on either of two switches into a device command. Each exchange method reads the
 * current attribute from the provider, picks the opposite open or close value, and sends it either
 * as a plain attribute write or as a service call whose parameters are a one-key JSON object. Both
 * paths pass the returned LiveData to BaseAttrHandler.commonObserver along with the view.
 * setupAttrTrigger registers one trigger and state pair per side, all built on the same
 * attrProvider that the exchange methods read.
 */
package cn.calterix.base.dev.handler.dcp.dcp004

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.dcp.dcp004.attrTrigger.state.LeftSwitchAttrState
import cn.calterix.base.dev.handler.dcp.dcp004.attrTrigger.state.RightSwitchAttrState
import cn.calterix.base.dev.handler.dcp.dcp004.attrTrigger.trigger.LeftSwitchAttrTrigger
import cn.calterix.base.dev.handler.dcp.dcp004.attrTrigger.trigger.RightSwitchAttrTrigger
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcpAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager

class Dcp004HandlerImp(
    val dcpNum: String,
    view: DcpView004,
    device: CommonlyUsedDevice
) : BaseDcpAttrHandler<DcpView004, DcpAttrProvider004>(view, device), DcpHandler004 {

    /**
     * Returns the dcpNum given at construction, unchanged.
     */
    override fun getConfigDcpNum(): String = dcpNum

    override fun setupAttrTrigger(triggerManager: AttrTriggerManager<DcpAttrProvider004>) {
        // The states need the view, which arrives as it, so both pairs are added only inside
        // executeOnView's callback.
        executeOnView {
            triggerManager.addTrigger(
                LeftSwitchAttrTrigger(attrProvider),
                LeftSwitchAttrState(it, attrProvider)
            )
            triggerManager.addTrigger(
                RightSwitchAttrTrigger(attrProvider),
                RightSwitchAttrState(it, attrProvider)
            )
        }
    }

    override fun exchangeLeftSwitch() {
        // When the provider has no left attribute, no command is sent.
        attrProvider.obtainLeftSwitchAttr()?.let { switchAttr ->

            val targetValue = attrProvider.let { provider ->
                if (switchAttr.deviceAttrValue == provider.leftCloseActionValue) {
                    // Only an exact match with the close value yields open. With close "0" and
                    // open "1", a current "0" sends "1", while "1" or any other value sends "0".
                    provider.leftOpenActionValue
                } else {
                    provider.leftCloseActionValue
                }
            }
            val argActionName = attrProvider.leftArgActionName
            val leftServiceIdentifier = attrProvider.leftServiceIdentifier

            if (!attrProvider.isLeftServiceControl) {
                val liveData = setDeviceAttr(argActionName, targetValue)
                executeOnView { view ->
                    BaseAttrHandler.commonObserver(view, liveData, true, true)
                }
            } else {
                // The value is placed unquoted, so a name power with value 1 gives the body
                // {"power":1}.
                val liveData = invokeDeviceService(
                    leftServiceIdentifier,
                    "{\"$argActionName\":$targetValue}"
                )
                executeOnView { view ->
                    BaseAttrHandler.commonObserver(view, liveData, true, true)
                }
            }
        }
    }

    override fun exchangeRightSwitch() {
        // Products whose name starts with this prefix skip the attribute read and toggle. The
        // right service is called with an empty JSON object, and the method returns.
        if (device.productName.startsWith("MLTQ")) {
            val liveData = invokeDeviceService(
                attrProvider.rightServiceIdentifier,
                "{}"
            )
            executeOnView { view ->
                BaseAttrHandler.commonObserver(view, liveData, true, true)
            }
            return
        }

        // Uses the same toggle and routing as the left side, but with the right-side fields.
        attrProvider.obtainRightSwitchAttr()?.let { switchAttr ->

            val targetValue = attrProvider.let { provider ->
                if (switchAttr.deviceAttrValue == provider.rightCloseActionValue) {
                    provider.rightOpenActionValue
                } else {
                    provider.rightCloseActionValue
                }
            }
            val argActionName = attrProvider.rightArgActionName

            if (!attrProvider.isRightServiceControl) {
                val liveData = setDeviceAttr(argActionName, targetValue)
                executeOnView { view ->
                    BaseAttrHandler.commonObserver(view, liveData, true, true)
                }
            } else {
                val liveData = invokeDeviceService(
                    attrProvider.rightServiceIdentifier,
                    "{\"$argActionName\":$targetValue}"
                )
                executeOnView { view ->
                    BaseAttrHandler.commonObserver(view, liveData, true, true)
                }
            }
        }
    }
}
