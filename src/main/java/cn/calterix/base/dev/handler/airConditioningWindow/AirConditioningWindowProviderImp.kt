/*
 * Caches the attributes of a remote air-conditioning/track window device from a DeviceAttrBean.
 * parse hands the bean to BaseProvider first, then looks up each of the nine key strings declared
 * at the top with getAttrByKey and stores the results in fields. The obtain getters only return
 * those stored items. They are therefore null until parse has run, and reflect only the most
 * recent parse.
 */
package cn.calterix.base.dev.handler.airConditioningWindow

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

/**
 * Top-level attribute key strings. The first nine are the exact names that parse passes to
 * getAttrByKey.
 */
val attr_AircSw = "AircSw"
val attr_WindowSta = "WindowSta"
val attr_RoomTemp = "RoomTemp"
val attr_AircSetTemp = "AircSetTemp"
val attr_AircMode = "AircMode"
val attr_AircWindSpeed = "AircWindSpeed"
val attr_CopperPipeNtcFaultSta = "CopperPipeNtcFaultSta"
val attr_AirPipeNtcFaultSta = "AirPipeNtcFaultSta"
val attr_RoomNtcFaultSta = "RoomNtcFaultSta"
val service_WindowCtr = "WindowCtr"

class AirConditioningWindowProviderImp constructor(device: CommonlyUsedDevice) : BaseProvider(device),
        AirConditioningWindowProvider {

    /**
     * Each field holds the item found for its key in the last parse. It is null before the first
     * parse, or whenever getAttrByKey gives null.
     */
    private var AircSw: DeviceAttrBeanItem? = null

    private var WindowSta: DeviceAttrBeanItem? = null

    private var RoomTemp: DeviceAttrBeanItem? = null

    private var AircSetTemp: DeviceAttrBeanItem? = null

    private var AircMode: DeviceAttrBeanItem? = null

    private var AircWindSpeed: DeviceAttrBeanItem? = null

    private var CopperPipeNtcFaultSta: DeviceAttrBeanItem? = null

    private var AirPipeNtcFaultSta: DeviceAttrBeanItem? = null

    private var RoomNtcFaultSta: DeviceAttrBeanItem? = null


    /**
     * Calls super.parse before the lookups, so each getAttrByKey call comes after the base class
     * has handled the same bean. Every field is reassigned on each call, so items from an earlier
     * bean are replaced.
     */
    override fun parse(deviceAttrBean: DeviceAttrBean) {
        super.parse(deviceAttrBean)

        AircSw = getAttrByKey(attr_AircSw)
        WindowSta = getAttrByKey(attr_WindowSta)
        RoomTemp = getAttrByKey(attr_RoomTemp)
        AircSetTemp = getAttrByKey(attr_AircSetTemp)
        AircMode = getAttrByKey(attr_AircMode)
        AircWindSpeed = getAttrByKey(attr_AircWindSpeed)
        CopperPipeNtcFaultSta = getAttrByKey(attr_CopperPipeNtcFaultSta)
        AirPipeNtcFaultSta = getAttrByKey(attr_AirPipeNtcFaultSta)
        RoomNtcFaultSta = getAttrByKey(attr_RoomNtcFaultSta)
    }

    /**
     * Returns the cached item without a fresh lookup. A change in the bean shows up here only
     * after parse runs again.
     */
    override fun obtainAircSw(): DeviceAttrBeanItem? {
        return AircSw
    }

    override fun obtainWindowSta(): DeviceAttrBeanItem? {
        return WindowSta
    }

    override fun obtainRoomTemp(): DeviceAttrBeanItem? {
        return RoomTemp
    }

    override fun obtainAircSetTemp(): DeviceAttrBeanItem? {
        return AircSetTemp
    }

    override fun obtainAircMode(): DeviceAttrBeanItem? {
        return AircMode
    }

    override fun obtainAircWindSpeed(): DeviceAttrBeanItem? {
        return AircWindSpeed
    }

    /**
     * The three fault-status getters behave like the others: they return whatever the last parse
     * stored, which may be null.
     */
    override fun obtainCopperPipeNtcFaultSta(): DeviceAttrBeanItem? {
        return CopperPipeNtcFaultSta
    }
    override fun obtainAirPipeNtcFaultSta(): DeviceAttrBeanItem? {
        return AirPipeNtcFaultSta
    }
    override fun obtainRoomNtcFaultSta(): DeviceAttrBeanItem? {
        return RoomNtcFaultSta
    }

}
