/*
 * Handler built on BaseAttrHandler. It supplies the provider, registers a trigger and state pair
 * for the TurntableAllSw attribute, and turns openAll and closeAll into writes of that attribute.
 */
package cn.calterix.base.dev.handler.tableSideBoard

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tableSideBoard.attrTrigger.state.TurntableAllState
import cn.calterix.base.dev.handler.tableSideBoard.attrTrigger.trigger.TurntableAllTrigger
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager

class TableSideBoardHandlerImp(view: TableSideBoardView, device: CommonlyUsedDevice) :
    BaseAttrHandler<TableSideBoardView, TableSideBoardAttrProvider>(view, device),
    TableSideBoardHandler {

    override fun createAttrProvider(device: CommonlyUsedDevice): TableSideBoardAttrProviderImp =
        TableSideBoardAttrProviderImp(device)


    override fun setupAttrTrigger(attrTriggerManager: AttrTriggerManager<TableSideBoardAttrProvider>) {
        // Registration happens inside executeOnView because the state object needs the view passed
        // into the block.
        executeOnView {
            attrTriggerManager.addTrigger(
                TurntableAllTrigger(attrProvider),
                TurntableAllState(it, attrProvider)
            )
        }
    }

    override fun openAll() {
        // "1" and "0" are the attribute values written for switching on and off.
        controlSwitchImp("1")
    }

    override fun closeAll() {
        controlSwitchImp("0")
    }

    private fun controlSwitchImp(attrValue: String) {
        // The result of setDeviceAttr is passed to commonObserver together with the view, so the
        // view is involved in handling the outcome of the write.
        val data = setDeviceAttr(ATTR_KEY_TURN_TABLE_ALL_SW, attrValue)
        executeOnView { view ->
            commonObserver(view, data)
        }
    }
}
