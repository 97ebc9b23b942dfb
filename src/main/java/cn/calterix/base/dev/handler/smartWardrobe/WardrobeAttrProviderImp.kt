/*
 * Looks up a wardrobe device's attribute items from a DeviceAttrBean and keeps them for the
 * WardrobeAttrProvider getters. parse must run first. It calls the base parse, then fills each
 * private field through getAttrByKey using the key constants, swaps in a different run-switch key
 * for one product line, and builds a synthetic air-level item. The getters only return those
 * fields, so their results change only when parse runs again.
 */
package cn.calterix.base.dev.handler.smartWardrobe

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

/**
 * Bound to one CommonlyUsedDevice: its productName picks the run-switch key, and its productKey
 * backs the air-level item when the bean is empty.
 */
class WardrobeAttrProviderImp(device: CommonlyUsedDevice) : BaseProvider(device),
    WardrobeAttrProvider {

    /**
     * One field per interface getter, all null until the first parse. Each parse reassigns every
     * field, so a value from an earlier bean survives only if getAttrByKey returns it again.
     */
    private var YgRunModeSw: DeviceAttrBeanItem? = null
    private var YgAirQuality: DeviceAttrBeanItem? = null
    private var YgEnvTemp: DeviceAttrBeanItem? = null
    private var YgEnvHum: DeviceAttrBeanItem? = null
    private var YgEnvPM25: DeviceAttrBeanItem? = null
    private var YgEnvTVOC: DeviceAttrBeanItem? = null
    private var YgEnvCH2O: DeviceAttrBeanItem? = null
    private var YgEnvCO2: DeviceAttrBeanItem? = null
    private var YgRunMode: DeviceAttrBeanItem? = null
    private var YgCycleSta: DeviceAttrBeanItem? = null
    private var YgCabinetOption: DeviceAttrBeanItem? = null
    private var YgInnerWindSpeed: DeviceAttrBeanItem? = null
    private var YgOutWindSpeed: DeviceAttrBeanItem? = null
    private var YgDryingLev: DeviceAttrBeanItem? = null
    private var YgAntiAcarusLev: DeviceAttrBeanItem? = null
    private var YgAromaConc: DeviceAttrBeanItem? = null
    private var YgAnionSw: DeviceAttrBeanItem? = null
    private var YgDryingTimeLeft: DeviceAttrBeanItem? = null
    private var YgAntiAcaTimeLeft: DeviceAttrBeanItem? = null
    private var YgTripTimeLeft: DeviceAttrBeanItem? = null
    private var YgSterilizeSw: DeviceAttrBeanItem? = null
    private var YgWarmTemp: DeviceAttrBeanItem? = null
    private var YgAntiHumidity: DeviceAttrBeanItem? = null
    private var YgNoticeIcon: DeviceAttrBeanItem? = null
    private var YgWarnIcon: DeviceAttrBeanItem? = null
    private var YgErrorIcon: DeviceAttrBeanItem? = null

    /**
     * These three are read by parse like the Yg fields; WindSpeed uses a literal key that has no
     * constant in the interface file.
     */
    private var WindSpeed: DeviceAttrBeanItem? = null
    private var FaultCodeList: DeviceAttrBeanItem? = null
    private var YgFilterUseTime: DeviceAttrBeanItem? = null

    /**
     * Not tied to any key in the bean; parse builds it fresh each time.
     */
    private var airLevel: DeviceAttrBeanItem? = null

    /**
     * Reads keys from the bean just given. Calling it again replaces every field, so it can be
     * repeated with newer beans.
     */
    override fun parse(deviceAttrBean: DeviceAttrBean) {
        // The base parse goes first, so whatever it does with this bean is done before
        // getAttrByKey is called below.
        super.parse(deviceAttrBean)

        YgRunModeSw = getAttrByKey(Wardrobe_attr_YgRunModeSw)
        // This is a prefix test, so any product name beginning with ESNQ-24B, including one with a
        // suffix, takes ModeSw instead. The YgRunModeSw lookup above is then discarded. If ModeSw
        // is missing, the field takes whatever getAttrByKey returns for it, even when YgRunModeSw
        // was present.
        if (device.productName.startsWith("ESNQ-24B")) {
            YgRunModeSw = getAttrByKey("ModeSw")
        }
        YgAirQuality = getAttrByKey(Wardrobe_attr_YgAirQuality)
        YgEnvTemp = getAttrByKey(Wardrobe_attr_YgEnvTemp)
        YgEnvHum = getAttrByKey(Wardrobe_attr_YgEnvHum)
        YgEnvPM25 = getAttrByKey(Wardrobe_attr_YgEnvPM25)
        YgEnvTVOC = getAttrByKey(Wardrobe_attr_YgEnvTVOC)
        YgEnvCH2O = getAttrByKey(Wardrobe_attr_YgEnvCH2O)
        YgEnvCO2 = getAttrByKey(Wardrobe_attr_YgEnvCO2)

        YgRunMode = getAttrByKey(Wardrobe_attr_YgRunMode)
        YgCycleSta = getAttrByKey(Wardrobe_attr_YgCycleSta)

        YgCabinetOption = getAttrByKey(Wardrobe_attr_YgCabinetOption)

        YgInnerWindSpeed = getAttrByKey(Wardrobe_attr_YgInnerWindSpeed)
        YgOutWindSpeed = getAttrByKey(Wardrobe_attr_YgOutWindSpeed)

        YgDryingLev = getAttrByKey(Wardrobe_attr_YgDryingLev)
        YgAntiAcarusLev = getAttrByKey(Wardrobe_attr_YgAntiAcarusLev)
        YgAromaConc = getAttrByKey(Wardrobe_attr_YgAromaConc)
        YgAnionSw = getAttrByKey(Wardrobe_attr_YgAnionSw)
        YgDryingTimeLeft = getAttrByKey(Wardrobe_attr_YgDryingTimeLeft)
        YgAntiAcaTimeLeft = getAttrByKey(Wardrobe_attr_YgAntiAcaTimeLeft)
        YgTripTimeLeft = getAttrByKey(Wardrobe_attr_YgTripTimeLeft)
        YgSterilizeSw = getAttrByKey(Wardrobe_attr_YgSterilizeSw)
        YgWarmTemp = getAttrByKey(Wardrobe_attr_YgWarmTemp)
        YgAntiHumidity = getAttrByKey(Wardrobe_attr_YgAntiHumidity)

        YgNoticeIcon = getAttrByKey(Wardrobe_attr_YgNoticeIcon)
        YgWarnIcon = getAttrByKey(Wardrobe_attr_YgWarnIcon)
        YgErrorIcon = getAttrByKey(Wardrobe_attr_YgErrorIcon)

        // Looked up by a literal key rather than a constant, so editing this string changes what
        // obtainWindSpeed returns.
        WindSpeed = getAttrByKey("WindSpeed")
        FaultCodeList = getAttrByKey(Wardrobe_attr_FaultCodeList)
        YgFilterUseTime = getAttrByKey(Wardrobe_attr_YgFilterUseTime)

        // A synthetic item that is never looked up, so obtainAirLevel is non-null after any
        // completed parse. Its productKey comes from the first item, or from the device when the
        // bean has no items yet.
        airLevel = DeviceAttrBeanItem(
            deviceAttrKey = "airLevel",
            deviceAttrName = "空气质量",
            deviceName = "",
            productKey = deviceAttrBean.firstOrNull()?.productKey ?: device.productKey,
            status = ""
        )
    }

    /**
     * Each getter from here down returns its field unchanged: the item from the last parse, or
     * null before any parse.
     */
    override fun obtainYgRunModeSw(): DeviceAttrBeanItem? {
        return YgRunModeSw
    }

    override fun obtainYgAirQuality(): DeviceAttrBeanItem? {
        return YgAirQuality
    }

    override fun obtainYgEnvTemp(): DeviceAttrBeanItem? {
        return YgEnvTemp
    }

    override fun obtainYgEnvHum(): DeviceAttrBeanItem? {
        return YgEnvHum
    }

    override fun obtainYgEnvPM25(): DeviceAttrBeanItem? {
        return YgEnvPM25
    }

    override fun obtainYgEnvTVOC(): DeviceAttrBeanItem? {
        return YgEnvTVOC
    }

    override fun obtainYgEnvCH2O(): DeviceAttrBeanItem? {
        return YgEnvCH2O
    }

    override fun obtainYgEnvCO2(): DeviceAttrBeanItem? {
        return YgEnvCO2
    }

    override fun obtainYgRunMode(): DeviceAttrBeanItem? {
        return YgRunMode
    }

    override fun obtainYgCycleSta(): DeviceAttrBeanItem? {
        return YgCycleSta
    }

    override fun obtainYgCabinetOption(): DeviceAttrBeanItem? {
        return YgCabinetOption
    }

    override fun obtainYgInnerWindSpeed(): DeviceAttrBeanItem? {
        return YgInnerWindSpeed
    }

    override fun obtainYgOutWindSpeed(): DeviceAttrBeanItem? {
        return YgOutWindSpeed
    }

    override fun obtainYgDryingLev(): DeviceAttrBeanItem? {
        return YgDryingLev
    }

    override fun obtainYgAntiAcarusLev(): DeviceAttrBeanItem? {
        return YgAntiAcarusLev
    }

    override fun obtainYgAromaConc(): DeviceAttrBeanItem? {
        return YgAromaConc
    }

    override fun obtainYgAnionSw(): DeviceAttrBeanItem? {
        return YgAnionSw
    }

    override fun obtainYgDryingTimeLeft(): DeviceAttrBeanItem? {
        return YgDryingTimeLeft
    }

    override fun obtainYgAntiAcaTimeLeft(): DeviceAttrBeanItem? {
        return YgAntiAcaTimeLeft
    }

    override fun obtainYgTripTimeLeft(): DeviceAttrBeanItem? {
        return YgTripTimeLeft
    }

    override fun obtainYgSterilizeSw(): DeviceAttrBeanItem? {
        return YgSterilizeSw
    }

    override fun obtainYgWarmTemp(): DeviceAttrBeanItem? {
        return YgWarmTemp
    }

    override fun obtainYgAntiHumidity(): DeviceAttrBeanItem? {
        return YgAntiHumidity
    }

    override fun obtainYgNoticeIcon(): DeviceAttrBeanItem? {
        return YgNoticeIcon
    }

    override fun obtainYgWarnIcon(): DeviceAttrBeanItem? {
        return YgWarnIcon
    }

    override fun obtainYgErrorIcon(): DeviceAttrBeanItem? {
        return YgErrorIcon
    }

    override fun obtainWindSpeed(): DeviceAttrBeanItem? {
        return WindSpeed
    }

    override fun obtainFaultCodeList(): DeviceAttrBeanItem? {
        return FaultCodeList
    }

    override fun obtainYgFilterUseTime(): DeviceAttrBeanItem? {
        return YgFilterUseTime
    }

    /**
     * Null only before the first parse. Each parse makes a new item, so a reference held from an
     * earlier call is not updated.
     */
    override fun obtainAirLevel(): DeviceAttrBeanItem? {
        return airLevel
    }
}
