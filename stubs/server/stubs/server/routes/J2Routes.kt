// Stand-in for the cloud backend (test scope only): the paths of the group-2 screens (the WuHeng
// comfort settings of a smart-environment device), answered from what was stored.
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Routes

object J2Routes : Routes {
    /** WuHeng settings (the app's WuHengData fields) per device id. */
    val wuheng = LinkedHashMap<String, Rec>()

    fun addWuheng(deviceId: String, fields: Map<String, Any?>): Rec = synchronized(store) {
        val d = store.devices[deviceId]
        val w: Rec = linkedMapOf("deviceId" to deviceId, "deviceName" to (d?.get("deviceName") ?: ""),
            "deviceStatus" to "online", "homeId" to (d?.get("homeId") ?: ""), "productKey" to (d?.get("productKey") ?: ""),
            "roomId" to "", "sw" to 0, "settingTemperature" to 26, "settingHumidity" to 50,
            "temperatureAvg" to null, "humidityAvg" to null)
        w.putAll(fields)
        wuheng[deviceId] = w
        w
    }

    override fun handle(call: Call): MockResponse? {
        call.match("openApi/iot/userWuheng/getWuheng/{deviceId}")?.let { p ->
            return ok(wuheng[p.getValue("deviceId")] ?: return error(DeviceRoutes.NO_DEVICE, "设备不存在"))
        }
        if (call.match("openApi/iot/userWuheng/setModelValue") != null) {
            val w = wuheng[call.param("deviceId") ?: ""] ?: return error(DeviceRoutes.NO_DEVICE, "设备不存在")
            val value = call.param("value")?.toIntOrNull() ?: return error("001000", "value")
            when (call.param("wuhengType")) {
                "temperature" -> w["settingTemperature"] = value
                "humidity" -> w["settingHumidity"] = value
                else -> return error("001000", "wuhengType")
            }
            return ok()
        }
        if (call.match("openApi/iot/userWuheng/switchModel") != null) {
            val w = wuheng[call.param("deviceId") ?: ""] ?: return error(DeviceRoutes.NO_DEVICE, "设备不存在")
            w["sw"] = call.param("sw")?.toIntOrNull() ?: return error("001000", "sw")
            return ok()
        }
        return null
    }
}
