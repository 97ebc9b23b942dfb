/*
 * Copies an auto-track change into the provider's cached attribute, then passes the raw value to
 * the cabinet view.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView

class AutoTrackState constructor(view: TvWallCabinetView, attrProvider: TvWallCabinetAttrProvider) :
    BaseAttrState<TvWallCabinetView, TvWallCabinetAttrProvider>(view, attrProvider) {

    /**
     * If obtainAutoTrack returns null, the ?.apply is skipped and nothing is cached, but the view
     * still gets the value.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainAutoTrack()?.apply { deviceAttrValue = data.deviceAttrValue }
        view.onUpdateAutoTrackState(data.deviceAttrValue)
    }
}
