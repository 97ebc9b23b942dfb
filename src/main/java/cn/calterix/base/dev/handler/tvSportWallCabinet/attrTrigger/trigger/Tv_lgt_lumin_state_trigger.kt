/*
 * Decides whether a device property change belongs to the attribute that obtain_tv_lgt_lumin
 * returns, by comparing the two deviceAttrKey values.
 */
package cn.calterix.base.dev.handler.tvSportWallCabinet.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvSportWallCabinet.TvSportWallCabinetAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class Tv_lgt_lumin_state_trigger(attrProvider:TvSportWallCabinetAttrProvider):BaseAttrTrigger<TvSportWallCabinetAttrProvider>(attrProvider){
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // A null item from the provider makes the left side null, so only a null key on the change
        // would match.
        return attrProvider.obtain_tv_lgt_lumin()?.deviceAttrKey==data.deviceAttrKey
    }
}
