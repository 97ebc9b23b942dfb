/*
 * One callback per sensor attribute, each taking the raw string value; the matching state class
 * calls it after storing that value in the provider.
 */
package cn.calterix.base.dev.handler.metting.sensor

import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView

interface SensorView: BaseDeviceView<SensorAttrProvider> {
     fun onUpdatePM25Attr(attrValue: String)
     fun onUpdateCO2Attr(attrValue: String)
     fun onUpdateHCHOAttr(attrValue: String)
     fun onUpdateTVOCAttr(attrValue: String)
     fun onUpdateTemperatureAttr(attrValue: String)
     fun onUpdateHumidityAttr(attrValue: String)
     fun onUpdateAirQualityAttr(attrValue: String)
}
