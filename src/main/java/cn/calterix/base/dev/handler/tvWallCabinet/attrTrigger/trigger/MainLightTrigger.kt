/*
 * Checks whether a property change targets the main environment light attribute, using only the
 * attribute key the provider reports.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider

//主环境灯开关
class MainLightTrigger(attrProvider: TvWallCabinetAttrProvider) : BaseAttrTrigger<TvWallCabinetAttrProvider>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // If obtainMainEnvLight gives null, a change with a set key is not matched.
        return attrProvider.obtainMainEnvLight()?.deviceAttrKey == data.deviceAttrKey
    }
}
