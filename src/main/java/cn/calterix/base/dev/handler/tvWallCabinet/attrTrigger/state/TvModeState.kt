/*
 * Copies the value of a device property change into the provider's TV mode switch attribute, then
 * hands the same value to the view so it can refresh.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView

class TvModeState(view: TvWallCabinetView, attrProvider: TvWallCabinetAttrProvider) : BaseAttrState<TvWallCabinetView, TvWallCabinetAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // If the provider returns null, nothing is stored, but the view below is still updated.
        attrProvider.obtainTvModeSwitch()?.apply {
            deviceAttrValue = data.deviceAttrValue
        }

        view.onUpdateTvModeSwitch(data.deviceAttrValue)
    }
}
