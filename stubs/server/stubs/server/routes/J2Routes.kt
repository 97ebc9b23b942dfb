// Stand-in for the cloud backend (test scope only): the paths of the group-2 screens (the WuHeng
// comfort settings of a smart-environment device), answered from what was stored.
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Reply
import stubs.server.Routes
import stubs.server.StubServer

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
            val w = find(call) ?: return error(DeviceRoutes.NO_DEVICE, "设备不存在")
            val value = call.param("value")?.toIntOrNull() ?: return error("001000", "value")
            when (call.param("wuhengType")) {
                "temperature" -> w["settingTemperature"] = value
                "humidity" -> w["settingHumidity"] = value
                else -> return error("001000", "wuhengType")
            }
            push(w)
            return ok()
        }
        if (call.match("openApi/iot/userWuheng/switchModel") != null) {
            val w = find(call) ?: return error(DeviceRoutes.NO_DEVICE, "设备不存在")
            w["sw"] = (call.param("sw") ?: call.param("switchEnable"))?.toIntOrNull() ?: return error("001000", "sw")
            push(w)
            return ok()
        }
        return null
    }

    /** The device's settings, or (the room card sends roomId) those of the WuHeng device in that room. */
    private fun find(call: Call): Rec? = call.param("deviceId")?.let { wuheng[it] }
        ?: call.param("roomId")?.let { room -> wuheng.values.firstOrNull { (store.devices[it["deviceId"]]?.get("roomId") ?: it["roomId"]) == room } }

    /** Pushes the stored settings as the device reports them ("aliIot.property.wuheng"). */
    private fun push(w: Rec) = StubServer.push(Reply.gson.toJson(linkedMapOf("code" to "aliIot.property.wuheng", "data" to w)))
}
