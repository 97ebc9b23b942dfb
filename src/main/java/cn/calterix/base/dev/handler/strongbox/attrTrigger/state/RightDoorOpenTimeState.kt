/*
 * Handles a right door open-time change report. The value is stored on the provider's attribute
 * object first, and then the same value is pushed to the view.
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.strongbox.StrongboxView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 *@param RightDoorOpenTimeState 右门户打开时间
 */
class RightDoorOpenTimeState(view: StrongboxView,attrProvider: StrongboxProvider)
    :BaseAttrState<StrongboxView,StrongboxProvider>(view,attrProvider){
    override fun onUpdateState(data: DeviceChangeProperties) {
        // A null attribute skips only the store; the view callback below runs regardless, so the
        // view may show a value the provider does not hold.
        val rightDoorOpen= attrProvider.obtainRightDoorOpenTimeAttr()
        rightDoorOpen?.apply {
            deviceAttrValue = data.deviceAttrValue
        }
        view.onUpdateRightDoorOpenTime(data.deviceAttrValue)
    }
}
