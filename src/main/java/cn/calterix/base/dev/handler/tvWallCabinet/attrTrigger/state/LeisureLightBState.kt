/*
 * Applies a B leisure-light change: the raw value is stored on the provider's B attribute, and an
 * Int form of it drives the view.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView

class LeisureLightBState constructor(view: TvWallCabinetView, attrProvider: TvWallCabinetAttrProvider) :
    BaseAttrState<TvWallCabinetView, TvWallCabinetAttrProvider>(view, attrProvider) {

    /**
     * The view takes an Int, so the value is converted with toInt only for the view call; the
     * provider keeps the unconverted value.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainLeisureLightB()?.apply { deviceAttrValue = data.deviceAttrValue }
        view.onUpdateLeisureLightStateB(data.deviceAttrValue.toInt())
    }
}
