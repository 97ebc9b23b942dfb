/*
 * Handles a left cabinet door status change. The value is stored on the provider's attribute, and
 * the whole change record, not just its value, is handed to the view.
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.strongbox.StrongboxView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 *@param LeftDoorState 左柜门当前状态
 */
class LeftDoorState(view: StrongboxView,attrProvider: StrongboxProvider)
    :BaseAttrState<StrongboxView,StrongboxProvider>(view,attrProvider){
    override fun onUpdateState(data: DeviceChangeProperties) {
        // The provider write comes before the view callback, so a view that reads the provider
        // during the callback sees the new value whenever the attribute exists.
        val leftDoor = attrProvider.obtainLeftCabinetDoorStaAttr()
        leftDoor?.apply {
            deviceAttrValue = data.deviceAttrValue
        }
        view.onLeftDoorStateUpdate(data)
    }
}
