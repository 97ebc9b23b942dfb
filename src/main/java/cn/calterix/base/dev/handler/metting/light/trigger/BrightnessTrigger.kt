/*
 * Matches a reported property change against the brightness attribute of one light loop, chosen by
 * loopIndex, using the shared LightAttrProvider.
 */
package cn.calterix.base.dev.handler.metting.light.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.metting.light.LightAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class BrightnessTrigger(attrProvider: LightAttrProvider,val loopIndex: Int) : BaseAttrTrigger<LightAttrProvider>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        val obtainBrightnessAttr = attrProvider.obtainBrightnessAttr(loopIndex)
        // If the provider has no brightness attribute for this loop, the left side is null, so
        // only a change whose key is null could match.
        return obtainBrightnessAttr?.deviceAttrKey == data.deviceAttrKey
    }
}
