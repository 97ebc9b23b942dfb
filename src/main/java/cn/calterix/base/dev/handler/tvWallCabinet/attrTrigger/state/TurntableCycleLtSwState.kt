/*
 * Records a turntable cycle light switch change on the provider attribute returned by
 * obtainTurntableCycleLtSwB and passes the raw value on to the view.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetView

class TurntableCycleLtSwState constructor(view: TvWallCabinetView, attrProvider: TvWallCabinetAttrProvider) :
    BaseAttrState<TvWallCabinetView, TvWallCabinetAttrProvider>(view, attrProvider) {

    /**
     * The value is not converted here, unlike the light states that call toInt before it reaches
     * the view.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainTurntableCycleLtSwB()?.apply { deviceAttrValue = data.deviceAttrValue }
        view.onUpdateTurntableCycleLtSw(data.deviceAttrValue)
    }
}
