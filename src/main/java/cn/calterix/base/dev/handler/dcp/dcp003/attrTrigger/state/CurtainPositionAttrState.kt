/*
 * Handles a curtain position property change by writing its value into the provider's position
 * attribute, when the provider has one, and then passing the same value to the view.
 */
package cn.calterix.base.dev.handler.dcp.dcp003.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.dcp.dcp003.DcpAttrProvider003
import cn.calterix.base.dev.handler.dcp.dcp003.DcpView003
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 *
 * @Description:     窗帘百叶（开合幅度）
 *
 */
class CurtainPositionAttrState(view: DcpView003, attrProvider: DcpAttrProvider003) :
    BaseAttrState<DcpView003, DcpAttrProvider003>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainCurtainPositionAttr()?.let {
            it.deviceAttrValue=data.deviceAttrValue
        }
        // The view is updated even when the provider has no position attribute, so the display can
        // change while the cached attribute does not.
        view.onUpdatePosition(data.deviceAttrValue)
    }

}
