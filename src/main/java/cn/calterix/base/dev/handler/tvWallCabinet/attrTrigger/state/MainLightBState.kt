/*
 * Stores a B main environment light change on the provider and shows it through the view's
 * main-light callback after converting it to Int.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView

class MainLightBState constructor(view: TvWallCabinetView, attrProvider: TvWallCabinetAttrProvider) :
    BaseAttrState<TvWallCabinetView, TvWallCabinetAttrProvider>(view, attrProvider) {

    /**
     * onUpdateMainLightState is also MainLightState's callback, so either light's update lands in
     * the same view method; only the cached attribute differs.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainMainEnvLightB()?.apply { deviceAttrValue = data.deviceAttrValue }
        view.onUpdateMainLightState(data.deviceAttrValue.toInt())
    }
}
