/*
 * Switch state sync. Applies an incoming property change to one exhaust fan switch. It first
 * writes the new value into the provider's cached attribute, so the next toggle inverts the
 * reported value. It then passes that value and the index to the view.
 */
package cn.calterix.base.dev.handler.metting.airExhaust.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.metting.airExhaust.AirExhaustAttrProvider
import cn.calterix.base.dev.handler.metting.airExhaust.AirExhaustView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * 开关状态同步
 */
class SwitchState(view: AirExhaustView, attrProvider: AirExhaustAttrProvider,val index: Int) : BaseAttrState<AirExhaustView, AirExhaustAttrProvider>(view, attrProvider){
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainSwitchAttr(index)?.let {
            it.deviceAttrValue=data.deviceAttrValue
        }

        // The view is notified even when the provider holds no attribute for this index.
        view.onUpdateSwitchAttr(data.deviceAttrValue,index)
    }

}
