/*
 * Applies one incoming property change to the attribute from obtain_pingpong_table_state, then
 * passes the value to the view.
 */
package cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class Pingpong_table_state(
    view: TvSportWallCabinetView,
    attrProvider: TvSportWallCabinetAttrProvider
) :
    BaseAttrState<TvSportWallCabinetView, TvSportWallCabinetAttrProvider>(view, attrProvider) {
    /**
     * The class holds no state of its own. Each call reads the attribute afresh from the provider,
     * so repeated calls simply overwrite the cached value.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        val obtain = attrProvider.obtain_pingpong_table_state()
        obtain?.deviceAttrValue = data.deviceAttrValue
        view.onUpdate_pingpong_table_state(data.deviceAttrValue)
    }

}
