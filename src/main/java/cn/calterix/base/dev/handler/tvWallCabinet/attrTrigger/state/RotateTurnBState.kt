/*
 * Takes a B turntable switch change, writes it onto the attribute from obtainTurntableSwB and
 * forwards the raw value to the view's rotate-turn switch callback.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView

class RotateTurnBState constructor(view: TvWallCabinetView, attrProvider: TvWallCabinetAttrProvider) :
    BaseAttrState<TvWallCabinetView, TvWallCabinetAttrProvider>(view, attrProvider) {

    /**
     * Shares onUpdateRotateTurnSwitch with RotateTurnState, and only the value is passed, so the
     * call itself does not say which switch changed.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainTurntableSwB()?.apply { deviceAttrValue = data.deviceAttrValue }
        view.onUpdateRotateTurnSwitch(data.deviceAttrValue)
    }
}
