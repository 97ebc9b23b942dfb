/*
 * Handles a bracket location change by storing the new value on the provider's bracket-location
 * attribute and showing it through the view's location callback.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView

class BracketLocationState constructor(view: TvWallCabinetView, attrProvider: TvWallCabinetAttrProvider) :
    BaseAttrState<TvWallCabinetView, TvWallCabinetAttrProvider>(view, attrProvider) {

    /**
     * A null attribute from the provider only skips the store; the view update still runs with the
     * same value.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainBracketLocation()?.apply { deviceAttrValue = data.deviceAttrValue }
        view.onUpdateLocationState(data.deviceAttrValue)
    }
}
