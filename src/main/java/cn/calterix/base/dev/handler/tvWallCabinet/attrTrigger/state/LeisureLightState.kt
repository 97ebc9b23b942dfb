/*
 * Keeps the provider's leisure-light attribute in step with a reported change and refreshes the
 * view's leisure-light state with the value as an Int.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView

class LeisureLightState constructor(view: TvWallCabinetView, attrProvider: TvWallCabinetAttrProvider) :
    BaseAttrState<TvWallCabinetView, TvWallCabinetAttrProvider>(view, attrProvider) {

    /**
     * Caching is skipped when obtainLeisureLight yields null; the view is refreshed either way,
     * using toInt on the same value.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainLeisureLight()?.apply { deviceAttrValue = data.deviceAttrValue }
        view.onUpdateLeisureLightState(data.deviceAttrValue.toInt())
    }
}
