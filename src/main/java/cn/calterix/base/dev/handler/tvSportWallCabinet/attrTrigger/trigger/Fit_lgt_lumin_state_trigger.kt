/*
 * Decides whether a device property change belongs to the attribute that obtain_fit_lgt_lumin
 * returns, by comparing the two deviceAttrKey values.
 */
package cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class Fit_lgt_lumin_state_trigger(attrProvider:TvSportWallCabinetAttrProvider):BaseAttrTrigger<TvSportWallCabinetAttrProvider>(attrProvider){
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // If the provider gives null, the check matches only a change whose key is also null.
        return attrProvider.obtain_fit_lgt_lumin()?.deviceAttrKey==data.deviceAttrKey
    }
}
