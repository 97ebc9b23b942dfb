/*
 * Connects Dcp002's view to the device attributes. It reports its configured dcp number and
 * registers two trigger and state pairs, one for the switch attribute and one for the fault code
 * list attribute, so that matching property changes reach the view.
 */
package cn.calterix.base.dev.handler.dcp.dcp002

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcpAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager
import cn.calterix.base.dev.handler.dcp.dcp002.attrTrigger.state.FaultCodeListAttrState
import cn.calterix.base.dev.handler.dcp.dcp002.attrTrigger.state.SwitchAttrState
import cn.calterix.base.dev.handler.dcp.dcp002.attrTrigger.trigger.FaultCodeListAttrTrigger
import cn.calterix.base.dev.handler.dcp.dcp002.attrTrigger.trigger.SwitchAttrTrigger

/**
 * **dcpNum**：Dcp序号（ dcp002、dcp003... ）
 */
class Dcp002HandlerImp(val dcpNum: String, view: DcpView002, device: CommonlyUsedDevice) :
    BaseDcpAttrHandler<DcpView002, DcpAttrProvider002>(view, device), DcpHandler002 {

    /**
     * This returns the name passed in, such as "Dcp002" when built by Dcp002's lazy handler.
     */
    override fun getConfigDcpNum(): String = dcpNum

    override fun setupAttrTrigger(triggerManager: AttrTriggerManager<DcpAttrProvider002>) {
        // Registration runs inside executeOnView, and its argument is the view handed to each
        // state.
        executeOnView {
            triggerManager.addTrigger(
                SwitchAttrTrigger(attrProvider), SwitchAttrState(it, attrProvider)
            )
            triggerManager.addTrigger(
                FaultCodeListAttrTrigger(attrProvider), FaultCodeListAttrState(it, attrProvider)
            )
        }
    }

    override fun changeSwitch() {
    }
}
