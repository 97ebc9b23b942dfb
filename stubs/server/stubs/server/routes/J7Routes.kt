// Stand-in for the cloud backend (test scope only): the paths of the group-7 device screens (light groups,
// the TV wall cabinet's sub-devices, the dimmer's attribute description, a box loop's name), answered from what was stored.
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Routes

object J7Routes : Routes {
    /** Light groups (TabDataBeanItem fields) per device id, as the light set screen lists them. */
    val lightGroups = LinkedHashMap<String, MutableList<Rec>>()

    /** Sub-device attributes (DeviceAttr fields) per main device id. */
    val subDevices = LinkedHashMap<String, MutableList<Rec>>()

    fun addLightGroup(deviceId: String, number: Int, name: String): Rec = synchronized(store) {
        val g: Rec = linkedMapOf("id" to store.nextId(), "deviceId" to deviceId, "name" to name,
            "number" to number, "sortNum" to number.toString(), "isDisable" to "N")
        lightGroups.getOrPut(deviceId) { mutableListOf() } += g
        g
    }

    override fun handle(call: Call): MockResponse? {
        if (call.match("openApi/iot/lightingGroup/findVoListBySo") != null) {
            return ok(lightGroups[call.param("equalDeviceId") ?: ""] ?: emptyList<Rec>())
        }
        call.match("openApi/iot/device/getMainAndSubDevInfo/{id}")?.let { p ->
            val d = store.devices[p.getValue("id")] ?: return error(DeviceRoutes.NO_DEVICE, "设备不存在")
            return ok(LinkedHashMap(d).apply { put("deviceAttrList", subDevices[d["id"] as String] ?: emptyList<Rec>()) })
        }
        if (call.match("openApi/iot/deviceAttr/findVoBySo") != null) {
            val d = store.deviceByName(call.param("productKey"), call.param("deviceName"))
                ?: return error(DeviceRoutes.NO_DEVICE, "设备不存在")
            val key = call.param("deviceAttrKey") ?: ""
            val nick = ControllerRoutes.attrNickNames["${d["id"]}-$key"]
            return ok(linkedMapOf("id" to "${d["id"]}-$key", "deviceId" to d["id"], "key" to key, "name" to (nick ?: key),
                "isDisable" to "N", "createBy" to "", "createTime" to "", "nickName" to nick))
        }
        return null
    }
}
