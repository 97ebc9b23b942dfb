/*
 * Provides a fixed set of meeting-room devices. Each property getter builds new Device objects
 * through createDevice from hard-coded ids, names and circuits, so the results do not depend on
 * parseDeviceList. parseDeviceList only stores the RoomDevice, and obtainDevice scans that stored
 * list by name prefix. The companion exposes the two light ids publicly, and the file also defines
 * scene id values at package level.
 */
package cn.calterix.base.dev.handler.metting

import cn.calterix.base.data.model.airControl.Device
import cn.calterix.base.data.model.airControl.RoomDevice

class DeviceListProviderImp : DeviceListProvider {

    companion object {
        val leftLightDeviceId = "8163375607890509824"
        val rightLightDeviceId = "8163375604558397440"
    }

    /**
     * Only parseDeviceList sets this. Reading it before that call, as obtainDevice does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var roomDevice: RoomDevice
    /**
     * These are name prefixes for obtainDevice; for example, "DBDL" matches
     * "DBDL-DL64A202112260002".
     */
    private val LIGHT_DEVICE = "DBDL"
    private val AC_DEVICE = "KQDK"
    private val CURTAIN_DEVICE = "CDKJ"
    private val AIR_EXHAUST_DEVICE = "LD-SDVWL"
    override fun parseDeviceList(roomDevice: RoomDevice) {
        this.roomDevice = roomDevice
    }

    /**
     * The getter runs on every read, so each access returns a new list holding two new Device
     * objects.
     */
    override val ACDevice: List<Device>
        get() = mutableListOf<Device>().apply {
            add(
                createDevice(
                    deviceId = "8171215034939670528", switchDeviceId = "8171215034939670528",
                    "KQDK-1001202201170001", cnName = "会议室空调1", "YOUR_AC_PRODUCT_KEY",
                    "KQDK-1001202201170001", 0
                )
            )
            // This entry has the same ids, name and key as the first; only cnName and circuit
            // differ, with 3 here and 0 there.
            add(
                createDevice(
                    deviceId = "8171215034939670528", switchDeviceId = "8171215034939670528",
                    "KQDK-1001202201170001", cnName = "会议室空调2", "YOUR_AC_PRODUCT_KEY",
                    "KQDK-1001202201170001", 3
                )
            )
        }

    // 左：8163375607890509824
    // 右 ： 8163375604558397440
    override val lightDevice: List<Device>
        get() = mutableListOf<Device>().apply {
            add(
                createDevice(
                    deviceId = leftLightDeviceId, switchDeviceId = leftLightDeviceId,
                    "DBDL-DL64A202112260002", cnName = "左基础照明", "YOUR_LIGHT_PRODUCT_KEY",
                    "DBDL-DL64A202112260002"
                )
            )

            add(
                createDevice(
                    deviceId = rightLightDeviceId, switchDeviceId = rightLightDeviceId,
                    "DBDL-DL64A202112260001", cnName = "右基础照明", "YOUR_LIGHT_PRODUCT_KEY",
                    "DBDL-DL64A202112260001"
                )
            )
        }

    /**
     * Unlike the other devices, the curtain's switchDeviceId differs from its deviceId.
     */
    override val curtainDevice: Device
        get() = createDevice(
            deviceId = "8165890090267901952", switchDeviceId = "269697af9a04f35779cb46dfdac9e653e",
            "CDKJ-0101A202201020003", cnName = "窗帘", "YOUR_CURTAIN_PRODUCT_KEY",
            "CDKJ-0101A202201020003"
        )

    override val airExhaustDevice: Device
        get() = createDevice(
            deviceId = "8114342175224299520", switchDeviceId = "8114342175224299520",
            "LD-SDVWL08B202108130005", cnName = "排风", "YOUR_AIR_EXHAUST_PRODUCT_KEY",
            "LD-SDVWL08B202108130005"
        )


    /**
     * circuit defaults to 0, so the lights, curtain and exhaust all get circuit 0.
     */
    private fun createDevice(
        deviceId: String,
        switchDeviceId: String,
        deviceName: String,
        cnName: String,
        masterPk: String,
        deviceKey: String,
        circuit: Int = 0
    )
            : Device {
        // The arguments are positional: switchDeviceId is 1st, deviceKey is 2nd and 15th, deviceId
        // is 6th, true is 7th, deviceName and cnName are 10th and 11th, masterPk is 14th and
        // circuit is 21st; every other slot gets an empty string.
        return Device(
            switchDeviceId,
            deviceKey,
            "",
            "",
            "",
            deviceId,
            true,
            "",
            "",
            deviceName,
            cnName,
            "",
            "",
            masterPk,
            deviceKey,
            "",
            "",
            "",
            "",
            "",
            circuit
        )
    }

    /**
     * Returns the first stored device whose deviceName starts with deviceType, or null if none
     * does.
     */
    private fun obtainDevice(deviceType: String): Device? {
        roomDevice.deviceList.forEach {
            if (it.deviceName.startsWith(deviceType)) {
                // forEach is inline, so this return leaves obtainDevice itself, not just the
                // lambda.
                return it
            }
        }
        return null
    }

}

/**
 * open  :开启
 * close  : 关闭
 */

val Scene_Talk = "8182529149851729920"

/**
 * These scene ids are top-level values, usable anywhere in the package without a
 * DeviceListProviderImp instance.
 */
val Scene_Projection = "8182528962972155904"
val Scene_Open_Projection = "8182528002263154688"
val Scene_Close_Projection = "8182528699559247872"

val Scene_Open_Air_Exhaust = "8132484803797123072"
val Scene_Close_Air_Exhaust = "8132533801499426816"

val Scene_Leave = "8182529427942080512"


val Scene_Open_Metting_Room = "8193692259804839936"

val Scene_Open_Temper = "8193699212828016640"
