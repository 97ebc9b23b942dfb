/*
 * Matches a device property change against the sensor's TVOC attribute by comparing attribute
 * keys.
 */
package cn.calterix.base.dev.handler.metting.sensor.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.metting.sensor.SensorAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class TVOCTrigger(attrProvider: SensorAttrProvider): BaseAttrTrigger<SensorAttrProvider>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // With no TVOC item the left side is null, so only a null incoming key matches.
        return attrProvider.obtainTVOCAttr()?.deviceAttrKey == data.deviceAttrKey
    }
}
