/*
 * Keeps the provider's neon light switch attribute current with a reported change and notifies the
 * view through its neon light switch callback.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView

class TurntableNeonLtSwState constructor(view: TvWallCabinetView, attrProvider: TvWallCabinetAttrProvider) :
    BaseAttrState<TvWallCabinetView, TvWallCabinetAttrProvider>(view, attrProvider) {

    /**
     * A null result from obtainTurntableNeonLtSw leaves the cache untouched, but
     * onUpdateTurntableNeonLtSw runs with the unconverted value anyway.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainTurntableNeonLtSw()?.apply { deviceAttrValue = data.deviceAttrValue }
        view.onUpdateTurntableNeonLtSw(data.deviceAttrValue)
    }
}
