/*
 * Matches a property change against the provider's leisure mode switch B attribute, using its
 * attribute key and ignoring the value.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider

/**
 * 休闲模式滑杆
 */
class LeisureModeBTrigger(attrProvider: TvWallCabinetAttrProvider) : BaseAttrTrigger<TvWallCabinetAttrProvider>(attrProvider) {
    /**
     * The key comes from obtainLeisureModeSwitchB, not from the plain leisure mode switch used by
     * the sibling trigger.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        //休闲模式
        return attrProvider.obtainLeisureModeSwitchB()?.deviceAttrKey == data.deviceAttrKey
    }
}
