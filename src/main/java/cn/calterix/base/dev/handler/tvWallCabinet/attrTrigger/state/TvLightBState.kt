/*
 * Applies a B TV environment light change: the raw value goes onto the provider's B attribute and
 * an Int form goes to the view.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView

class TvLightBState constructor(view: TvWallCabinetView, attrProvider: TvWallCabinetAttrProvider) :
    BaseAttrState<TvWallCabinetView, TvWallCabinetAttrProvider>(view, attrProvider) {

    /**
     * Uses the same onUpdateTVLightState as TvLightState, so both TV lights drive one view method;
     * the cached attribute is where they differ.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainTvEnvLightB()?.apply { deviceAttrValue = data.deviceAttrValue }
        view.onUpdateTVLightState(data.deviceAttrValue.toInt())
    }
}
