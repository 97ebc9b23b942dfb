/*
 * Records a B leisure-mode switch change on the provider and reports it to the view, passing the
 * value through without conversion.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView

class LeisureModeBState constructor(view: TvWallCabinetView, attrProvider: TvWallCabinetAttrProvider) :
    BaseAttrState<TvWallCabinetView, TvWallCabinetAttrProvider>(view, attrProvider) {

    /**
     * The view callback is the same onUpdateLeisureModeSwitch that LeisureModeState uses, so the
     * view receives both switches' values through one method.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainLeisureModeSwitchB()?.apply { deviceAttrValue = data.deviceAttrValue }
        view.onUpdateLeisureModeSwitch(data.deviceAttrValue)
    }
}
