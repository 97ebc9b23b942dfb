/*
 * Decides whether a device property change concerns the curtain angle by comparing its key with
 * the key of the provider's angle attribute.
 */
package cn.calterix.base.dev.handler.dcp.dcp003.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.dcp.dcp003.DcpAttrProvider003
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 *
 * @Description:     窗帘百叶（开合角度）
 *
 */
class CurtainAngleAttrTrigger(attrProvider: DcpAttrProvider003) : BaseAttrTrigger<DcpAttrProvider003>(attrProvider) {

    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // With no angle attribute the left side is null, so any non-null incoming key gives false.
        if (attrProvider.obtainCurtainAngleAttr()?.deviceAttrKey == data.deviceAttrKey) {
            return true
        }
        return false
    }

}
