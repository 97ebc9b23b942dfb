/*
 * Copies a changed property value into the attribute returned by obtain_fit_mode_state, then hands
 * that value to the view.
 */
package cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class Fit_mode_state(
    view: TvSportWallCabinetView,
    attrProvider: TvSportWallCabinetAttrProvider
) :
    BaseAttrState<TvSportWallCabinetView, TvSportWallCabinetAttrProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        val obtain = attrProvider.obtain_fit_mode_state()
        obtain?.deviceAttrValue = data.deviceAttrValue
        // This runs even when the provider returned null, so the view can show a value the cache
        // never stored.
        view.onUpdate_fit_mode_state(data.deviceAttrValue)
    }

}
