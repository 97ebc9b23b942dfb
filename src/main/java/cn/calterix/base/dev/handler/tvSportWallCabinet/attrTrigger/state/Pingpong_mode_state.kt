/*
 * Keeps the cached attribute from obtain_pingpong_mode_state in step with an incoming change, then
 * refreshes the view with the same value.
 */
package cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class Pingpong_mode_state(
    view: TvSportWallCabinetView,
    attrProvider: TvSportWallCabinetAttrProvider
) :
    BaseAttrState<TvSportWallCabinetView,
            TvSportWallCabinetAttrProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        val obtain = attrProvider.obtain_pingpong_mode_state()
        // The same data.deviceAttrValue goes to both the cache and the view with no conversion. A
        // null attribute only skips the cache.
        obtain?.deviceAttrValue = data.deviceAttrValue
        view.onUpdate_pingpong_mode_state(data.deviceAttrValue)
    }

}
