/*
 * Declares the callbacks a wardrobe screen receives when a device attribute changes. Each state
 * class under attrTrigger first stores the new value in WardrobeAttrProvider and then calls one of
 * these methods with the same raw string. As both a BaseDeviceView and an OnTriggerListener over
 * WardrobeAttrProvider, it uses the same provider type as those states.
 */
package cn.calterix.base.dev.handler.smartWardrobe

import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView
import cn.calterix.base.dev.handler.tvStand.base.trigger.OnTriggerListener

interface WardrobeView:BaseDeviceView<WardrobeAttrProvider>,OnTriggerListener<WardrobeAttrProvider> {
    fun onUpdateYgDryingLev(value: String)
    fun onUpdateYgFilterUseTime(value: String)
    fun onUpdateYgWarmTemp(value: String)
    fun onUpdateYgSterilizeSw(value: String)
    fun onUpdateYgCabinetOption(value: String)
    fun onUpdateYgInnerWindSpeed(value: String)
    fun onUpdateYgOutWindSpeed(value:String)
    fun onUpdateYgAromaConc(value:String)
    fun onUpdateYgAntiHumidity(value:String)
    fun onUpdateYgAnionSw(value: String)
    fun onUpdateYgCycleSta(value:String)
    fun onUpdateYgAirQuality(value: String)
    fun onUpdateYgAntiAcarusLev(value:String)
    fun onUpdateYgRunMode(value:String)
    fun onUpdateYgRunModeSw(value:String)
    /**
     * The fault-code callback and the error, warning and notice icon callbacks also receive the
     * provider, so they can read other stored attributes. The other callbacks get only the string.
     */
    fun onUpdateFaultCodeList(value: String,attrProvider: WardrobeAttrProvider)
    /**
     * Time-left values arrive as unparsed strings, so any split into hours, minutes and seconds is
     * left to the implementation.
     */
    fun onUpdateYgDryingTimeLeft(value: String)
    fun onUpdateYgTripTimeLeft(value: String)
    fun onUpdateYgAntiAcaTimeLeft(value: String)
    fun onUpdateYgErrorIcon(value: String,attrProvider: WardrobeAttrProvider)
    fun onUpdateYgWarnIcon(value: String,attrProvider: WardrobeAttrProvider)
    fun onUpdateYgNoticeIcon(value: String,attrProvider: WardrobeAttrProvider)
    fun onUpdateWindSpeed(value: String)
    fun onUpdateAirLevel(value: String)
    /**
     * Environment readings also arrive as strings, so a view must convert them before doing any
     * numeric formatting or comparison.
     */
    fun onUpdateYgEnvTemp(value: String)
    fun onUpdateYgEnvHum(value: String)
    fun onUpdateYgEnvPM25(value: String)
    fun onUpdateYgEnvCO2(value: String)
    fun onUpdateYgEnvCH2O(value: String)
    fun onUpdateYgEnvTVOC(value: String)
}
