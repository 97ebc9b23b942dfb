/*
 * Matches a property change to the attribute that obtainYgCabinetOption returns, by key alone;
 * values are not compared.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class YgCabinetOptionTrigger(attrProvider: WardrobeAttrProvider) : BaseAttrTrigger<WardrobeAttrProvider>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // When the provider returns no attribute, the left side is null, and only a null key in
        // data matches.
        return attrProvider.obtainYgCabinetOption()?.deviceAttrKey == data.deviceAttrKey
    }
}
