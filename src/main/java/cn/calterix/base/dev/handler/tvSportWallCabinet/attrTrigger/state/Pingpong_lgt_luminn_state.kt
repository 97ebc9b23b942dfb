/*
 * Handles one property change by storing the new value on the attribute from
 * obtain_pingpong_lgt_lumin, then forwarding it to onUpdate_pingpong_lgt_lumin.
 */
package cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class Pingpong_lgt_luminn_state(
    view: TvSportWallCabinetView,
    attrProvider: TvSportWallCabinetAttrProvider
) :
    BaseAttrState<TvSportWallCabinetView,
            TvSportWallCabinetAttrProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        val obtain = attrProvider.obtain_pingpong_lgt_lumin()
        // The cache is written before the view call, so a view that reads the provider sees the
        // new value. The write is skipped when the attribute is null.
        obtain?.deviceAttrValue = data.deviceAttrValue
        view.onUpdate_pingpong_lgt_lumin(data.deviceAttrValue)
    }

}
