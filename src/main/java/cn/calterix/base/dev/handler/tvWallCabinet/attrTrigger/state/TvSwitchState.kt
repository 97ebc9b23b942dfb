/*
 * Mirrors a property change onto the TV switch: the value goes into the provider's switch
 * attribute first, then to the view's TV switch update.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView

class TvSwitchState(view: TvWallCabinetView, attrProvider: TvWallCabinetAttrProvider) : BaseAttrState<TvWallCabinetView, TvWallCabinetAttrProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        // A null attribute skips only this write; the view call after it still runs.
        attrProvider.obtainTvSwitch()?.apply {
            deviceAttrValue = data.deviceAttrValue
        }

        view.onUpdateTVSwitch(data.deviceAttrValue)
    }
}
