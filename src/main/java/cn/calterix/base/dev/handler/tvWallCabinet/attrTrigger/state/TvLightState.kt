/*
 * Updates the provider's TV environment light attribute from a change event, then refreshes the
 * view's TV light state using the value as an Int.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView

class TvLightState constructor(view: TvWallCabinetView, attrProvider: TvWallCabinetAttrProvider) :
    BaseAttrState<TvWallCabinetView, TvWallCabinetAttrProvider>(view, attrProvider) {

    /**
     * The cache write is null-guarded by ?.apply while the view call is not, so the view is
     * refreshed even without a cached attribute.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainTvEnvLight()?.apply { deviceAttrValue = data.deviceAttrValue }
        view.onUpdateTVLightState(data.deviceAttrValue.toInt())
    }
}
