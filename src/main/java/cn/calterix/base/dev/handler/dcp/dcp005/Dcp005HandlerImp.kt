/*
 * Connects a Dcp005 view to attribute changes. It reports the dcp number passed in as its config
 * number and registers two trigger/state pairs, so changes to the left and right attributes reach
 * the view.
 */
package cn.calterix.base.dev.handler.dcp.dcp005

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.dcp.base.BaseDcpAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager
import cn.calterix.base.dev.handler.dcp.dcp005.attrTrigger.state.LeftAttrState
import cn.calterix.base.dev.handler.dcp.dcp005.attrTrigger.state.RightAttrState
import cn.calterix.base.dev.handler.dcp.dcp005.attrTrigger.trigger.LeftAttrTrigger
import cn.calterix.base.dev.handler.dcp.dcp005.attrTrigger.trigger.RightAttrTrigger

class Dcp005HandlerImp(val dcpNum: String, view: DcpView005, device: CommonlyUsedDevice) :
    BaseDcpAttrHandler<DcpView005, DcpAttrProvider005>(view, device), DcpHandler005 {
    override fun getConfigDcpNum(): String = dcpNum

    override fun setupAttrTrigger(triggerManager: AttrTriggerManager<DcpAttrProvider005>) {
        // Each trigger is paired with a state built on the same provider and the view given as it.
        // The trigger selects a matching change, and its paired state applies it.
        executeOnView {
            triggerManager.addTrigger(LeftAttrTrigger(attrProvider), LeftAttrState(it,attrProvider))
            triggerManager.addTrigger(RightAttrTrigger(attrProvider),RightAttrState(it,attrProvider))
        }
    }

}
