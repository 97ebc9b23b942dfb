/*
 * Stores an incoming property value on the attribute returned by obtain_tv_lgt_lumin, then shows
 * it through onUpdate_tv_lgt_lumin.
 */
package cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class Tv_lgt_luminn_state(
    view: TvSportWallCabinetView,
    attrProvider: TvSportWallCabinetAttrProvider
) :
    BaseAttrState<TvSportWallCabinetView,
            TvSportWallCabinetAttrProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        val obtain = attrProvider.obtain_tv_lgt_lumin()
        // The cache is updated first and the view second. Reversing the order would let a view
        // that reads the provider see the old value.
        obtain?.deviceAttrValue = data.deviceAttrValue
        view.onUpdate_tv_lgt_lumin(data.deviceAttrValue)
    }

}
