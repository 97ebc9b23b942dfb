/*
 * Reflects a leisure-mode switch change in the provider's cached attribute and in the view,
 * sending the raw value to both.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView

class LeisureModeState constructor(view: TvWallCabinetView, attrProvider: TvWallCabinetAttrProvider) :
    BaseAttrState<TvWallCabinetView, TvWallCabinetAttrProvider>(view, attrProvider) {

    /**
     * The null-safe call means a provider with no leisure-mode attribute loses only the cache
     * write; onUpdateLeisureModeSwitch is called regardless.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainLeisureModeSwitch()?.apply { deviceAttrValue = data.deviceAttrValue }
        view.onUpdateLeisureModeSwitch(data.deviceAttrValue)
    }
}
