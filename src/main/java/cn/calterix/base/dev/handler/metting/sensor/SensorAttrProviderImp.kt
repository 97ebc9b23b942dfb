/*
 * Looks up one device's sensor attributes by string key through the inherited getAttrByKey and
 * keeps each item it finds in its own field. Every obtain method looks up the item the first time
 * it is needed and then keeps returning that same object. The state classes write new values into
 * that object in place.
 */
package cn.calterix.base.dev.handler.metting.sensor

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

/**
 * Keys passed to getAttrByKey, one per obtain method; renaming a key changes which item that
 * method finds.
 */
const val ATTR_KEY_AirQuality = "AirQuality"
const val ATTR_KEY_CO2 = "CO2"
const val ATTR_KEY_HCHO = "HCHO"
const val ATTR_KEY_PM25 = "PM25"
const val ATTR_KEY_Humidity = "Humidity"
const val ATTR_KEY_TVOC = "TVOC"
const val ATTR_KEY_Temperature = "Temperature"

class SensorAttrProviderImp(device: CommonlyUsedDevice) :
    BaseProvider(device),
    SensorAttrProvider {


    /**
     * One cache per attribute, null until a lookup finds something. Once set, a field is never
     * replaced, so the first item found is kept for the life of this provider.
     */
    private var PM25Attr: DeviceAttrBeanItem? = null
    private var CO2Attr: DeviceAttrBeanItem? = null
    private var HCHOAttr: DeviceAttrBeanItem? = null
    private var TVOCAttr: DeviceAttrBeanItem? = null
    private var TemperatureAttr: DeviceAttrBeanItem? = null
    private var HumidityAttr: DeviceAttrBeanItem? = null
    private var AirQualityAttr: DeviceAttrBeanItem? = null


    /**
     * A null lookup leaves the field null, so the key is searched again on the next call instead
     * of being cached as missing. The other six obtain methods work the same way.
     */
    override fun obtainAirQualityAttr(): DeviceAttrBeanItem? {
        if (AirQualityAttr == null) {
            AirQualityAttr = getAttrByKey(ATTR_KEY_AirQuality)
        }
        return AirQualityAttr
    }

    override fun obtainCO2Attr(): DeviceAttrBeanItem? {
        if (CO2Attr == null) {
            CO2Attr = getAttrByKey(ATTR_KEY_CO2)
        }
        return CO2Attr
    }

    override fun obtainHCHOAttr(): DeviceAttrBeanItem? {
        if (HCHOAttr == null) {
            HCHOAttr = getAttrByKey(ATTR_KEY_HCHO)
        }
        return HCHOAttr
    }

    override fun obtainHumidityAttr(): DeviceAttrBeanItem? {
        if (HumidityAttr == null) {
            HumidityAttr = getAttrByKey(ATTR_KEY_Humidity)
        }
        return HumidityAttr
    }

    override fun obtainPM25Attr(): DeviceAttrBeanItem? {
        if (PM25Attr == null) {
            PM25Attr = getAttrByKey(ATTR_KEY_PM25)
        }
        return PM25Attr
    }

    override fun obtainTVOCAttr(): DeviceAttrBeanItem? {
        if (TVOCAttr == null) {
            TVOCAttr = getAttrByKey(ATTR_KEY_TVOC)
        }
        return TVOCAttr
    }

    override fun obtainTemperatureAttr(): DeviceAttrBeanItem? {
        if (TemperatureAttr == null) {
            TemperatureAttr = getAttrByKey(ATTR_KEY_Temperature)
        }
        return TemperatureAttr
    }

}
