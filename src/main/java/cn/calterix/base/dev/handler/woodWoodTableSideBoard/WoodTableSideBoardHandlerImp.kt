/*
 * Connects a sideboard view to its device. It builds the caching attribute provider, registers
 * trigger and state pairs that pass lamp and railing changes to the view, and sends toggle
 * commands. Each toggle reads the provider's current value, writes the opposite value to the
 * device, and hands the result to the shared observer with the view.
 */
package cn.calterix.base.dev.handler.woodWoodTableSideBoard

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tableSideBoard.attrTrigger.state.LampState
import cn.calterix.base.dev.handler.tableSideBoard.attrTrigger.state.RailingState
import cn.calterix.base.dev.handler.tableSideBoard.attrTrigger.trigger.LampTrigger
import cn.calterix.base.dev.handler.tableSideBoard.attrTrigger.trigger.RailingTrigger
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager
import cn.calterix.base.dev.handler.woodTableSideBoard.WoodTableSideBoardAttrProvider
import cn.calterix.base.dev.handler.woodTableSideBoard.WoodTableSideBoardAttrProviderImp
import cn.calterix.base.dev.handler.woodTableSideBoard.WoodTableSideBoardHandler
import cn.calterix.base.dev.handler.woodTableSideBoard.WoodTableSideBoardView

class WoodTableSideBoardHandlerImp constructor(view: WoodTableSideBoardView,
                                               device: CommonlyUsedDevice) :
    BaseAttrHandler<WoodTableSideBoardView, WoodTableSideBoardAttrProvider>(view, device),
    WoodTableSideBoardHandler {
    override fun createAttrProvider(device: CommonlyUsedDevice) =
        WoodTableSideBoardAttrProviderImp(device)

    override fun setupAttrTrigger(attrTriggerManager: AttrTriggerManager<WoodTableSideBoardAttrProvider>) {
        // Registration runs inside executeOnView, so the pairs are added only when that call runs
        // this block with a view. Each trigger decides whether a change matches, and its paired
        // state then acts on the view.
        executeOnView { view ->
            attrTriggerManager.apply {
                addTrigger(
                    LampTrigger(attrProvider),
                    LampState(view, attrProvider)
                )
                addTrigger(
                    RailingTrigger(attrProvider),
                    RailingState(view, attrProvider)
                )
            }
        }
    }

    override fun changeLampSwitch() {
        val attrItem = attrProvider.obtainLampAttr()
        // Elvis binds tighter than ==, so a missing item or value counts as "0". A value of "0"
        // sends "1", and any other value, such as "1", sends "0". The key literal matches the
        // provider's lamp key constant.
        val data = setDeviceAttr("oneKeyShadowlessSw", if(attrItem?.deviceAttrValue?:"0" == "0") "1" else "0")
        executeOnView {view ->
            commonObserver(view, data)
        }
    }

    override fun changeRailingState() {
        val attrItem = attrProvider.obtainRailingAttr()
        // Works the same way for the lifter key: a stored "0" or no value sends "1", and anything
        // else sends "0".
        val data = setDeviceAttr("oneKeyLifterUpSw", if(attrItem?.deviceAttrValue?:"0" == "0") "1" else "0")
        executeOnView {view ->
            commonObserver(view, data)
        }
    }
}
