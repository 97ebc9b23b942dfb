/*
 * Declares lookups for the seven sensor readings of one device, each returning its attribute item
 * or null; SensorAttrProviderImp implements them and the state classes call them.
 */
package cn.calterix.base.dev.handler.metting.sensor

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface SensorAttrProvider: AttrProvider {
    fun obtainAirQualityAttr(): DeviceAttrBeanItem?
    fun obtainCO2Attr(): DeviceAttrBeanItem?
    fun obtainHCHOAttr(): DeviceAttrBeanItem?
    fun obtainHumidityAttr(): DeviceAttrBeanItem?
    fun obtainPM25Attr(): DeviceAttrBeanItem?
    fun obtainTVOCAttr(): DeviceAttrBeanItem?
    fun obtainTemperatureAttr(): DeviceAttrBeanItem?
}
