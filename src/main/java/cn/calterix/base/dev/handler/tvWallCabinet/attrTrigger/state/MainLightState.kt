/*
 * Syncs the provider's main environment light attribute with an incoming change, then updates the
 * view's main-light state with the value as an Int.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView

class MainLightState constructor(view: TvWallCabinetView, attrProvider: TvWallCabinetAttrProvider) :
    BaseAttrState<TvWallCabinetView, TvWallCabinetAttrProvider>(view, attrProvider) {

    /**
     * The cache is written first and the view second; a null attribute skips only the cache write,
     * and toInt is applied just for the view argument.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainMainEnvLight()?.apply { deviceAttrValue = data.deviceAttrValue }
        view.onUpdateMainLightState(data.deviceAttrValue.toInt())
    }
}
