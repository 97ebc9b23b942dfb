/*
 * Mirrors one incoming device property change into the provider's cached attribute, then pushes
 * the same value to the view.
 */
package cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class Fit_lgt_luminn_state(
    view: TvSportWallCabinetView,
    attrProvider: TvSportWallCabinetAttrProvider
) :
    BaseAttrState<TvSportWallCabinetView,
            TvSportWallCabinetAttrProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        // If the provider returns null, the cache write below is skipped, but the view is still
        // updated.
        val obtain = attrProvider.obtain_fit_lgt_lumin()
        obtain?.deviceAttrValue = data.deviceAttrValue
        view.onUpdate_fit_lgt_lumin(data.deviceAttrValue)
    }

}
