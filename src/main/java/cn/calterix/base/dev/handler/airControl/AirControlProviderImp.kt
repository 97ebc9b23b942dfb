/*
 * Resolves the attributes of one air-control circuit from the device held by BaseProvider. Each
 * key is a base name with the bound circuit number appended. Each obtain method looks up its item
 * once and keeps it, so callers that change a returned item change the shared cached object.
 * bindAirControl must run before the first lookup, because binding again does not clear the cached
 * items.
 */
package cn.calterix.base.dev.handler.airControl

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

class AirControlProviderImp(device: CommonlyUsedDevice) : BaseProvider(device), AirControlProvider {

    /**
     * Null until bindAirControl runs. While it is null, every built key ends in the text "null",
     * for example "LoopSwnull".
     */
    private var circuitDevices: CommonlyUsedDevice? = null
    private var loopOnlineSta: DeviceAttrBeanItem? = null
    private var loopSw: DeviceAttrBeanItem? = null
    private var loopMode: DeviceAttrBeanItem? = null
    private var loopWindSpeed: DeviceAttrBeanItem? = null
    private var loopTemper: DeviceAttrBeanItem? = null

    override fun bindAirControl(circuitDevices: CommonlyUsedDevice) {
        this.circuitDevices = circuitDevices
    }

    // Attribute keys are suffixed with the circuit number of the bound device
    private fun getAttrByKeyByCircuit(attrKey: String): DeviceAttrBeanItem? {
        return getAttrByKey(attrKey + circuitDevices?.circuit)
    }

    override fun obtainLoopOnLineAttr(): DeviceAttrBeanItem? {
        // Only a non-null result is kept, so a missing attribute is looked up again on every call.
        if (loopOnlineSta == null) {
            loopOnlineSta = getAttrByKeyByCircuit(ATTR_LOOP_ONLINE_STA)
        }
        return loopOnlineSta
    }


    override fun obtainSwitchAttr(): DeviceAttrBeanItem? {
        if (loopSw == null) {
            loopSw = getAttrByKeyByCircuit(ATTR_LOOP_SW)
        }
        return loopSw
    }

    override fun obtainModeAttr(): DeviceAttrBeanItem? {
        if (loopMode == null) {
            loopMode = getAttrByKeyByCircuit(ATTR_LOOP_MODE)
        }
        return loopMode
    }

    override fun obtainWindSpeedAttr(): DeviceAttrBeanItem? {
        if (loopWindSpeed == null) {
            loopWindSpeed = getAttrByKeyByCircuit(ATTR_LOOP_WIND_SPEED)
        }
        return loopWindSpeed
    }

    override fun obtainTemperAttr(): DeviceAttrBeanItem? {
        if (loopTemper == null) {
            loopTemper = getAttrByKeyByCircuit(ATTR_LOOP_TEMPER)
        }
        return loopTemper
    }

    /**
     * This is the same key the switch lookup uses; circuit 2 gives "LoopSw2". It is rebuilt on
     * each read, so it follows a rebind, unlike the cached items.
     */
    override val switchAttrKey: String get() {
        return ATTR_LOOP_SW + circuitDevices?.circuit
    }

    override val modeAttrKey: String get() {
        return ATTR_LOOP_MODE + circuitDevices?.circuit
    }

    override val windSpeedAttrKey: String get() {
        return ATTR_LOOP_WIND_SPEED + circuitDevices?.circuit
    }

    override val temperAttrKey: String get() {
        return ATTR_LOOP_TEMPER + circuitDevices?.circuit
    }
}

/**
 * Private and without a key getter, unlike the other base names below.
 */
private const val ATTR_LOOP_ONLINE_STA = "LoopOnlineSta"

const val ATTR_LOOP_SW = "LoopSw"

const val ATTR_LOOP_MODE = "LoopMode"

const val ATTR_LOOP_WIND_SPEED = "LoopWindSpeed"//风速属性

const val ATTR_LOOP_TEMPER = "LoopTemper"//温度属性


const val attr_wind_speed_def_value = "2"//风速默认值 2
const val attr_mode_hot_value = "4"//默认制热模式 value 传4
const val attr_mode_cold_value = "1"//默认制冷模式 value 传1
