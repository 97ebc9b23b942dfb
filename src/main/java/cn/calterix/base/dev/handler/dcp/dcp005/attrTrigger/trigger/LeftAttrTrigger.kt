/*
 * Decides whether a change concerns the left attribute by comparing its deviceAttrKey with the key
 * of the provider's left attribute.
 */
package cn.calterix.base.dev.handler.dcp.dcp005.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.dcp.dcp005.DcpAttrProvider005
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 * Function: 左侧属性触发判断
 */
class LeftAttrTrigger(
    attrProvider: DcpAttrProvider005
) : BaseAttrTrigger<DcpAttrProvider005>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // A missing left attribute gives null on the left side, so it matches only a null key.
        return attrProvider.obtainLeftAttr()?.deviceAttrKey == data.deviceAttrKey
    }
}
