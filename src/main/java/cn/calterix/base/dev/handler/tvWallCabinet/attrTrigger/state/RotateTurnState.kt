/*
 * Mirrors a rotate-turn switch change into the provider's cached attribute and the view, with no
 * conversion of the value.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView

class RotateTurnState constructor(view: TvWallCabinetView, attrProvider: TvWallCabinetAttrProvider) :
    BaseAttrState<TvWallCabinetView, TvWallCabinetAttrProvider>(view, attrProvider) {

    /**
     * When obtainRotateTurn returns null, only the assignment inside apply is skipped; the view
     * still gets data.deviceAttrValue.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainRotateTurn()?.apply { deviceAttrValue = data.deviceAttrValue }
        view.onUpdateRotateTurnSwitch(data.deviceAttrValue)
    }
}
