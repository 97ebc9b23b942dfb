// Stand-in for the cloud backend (test scope only): the generic device attribute paths, answered
// from the Store's device and attribute maps; a property set is stored and pushed over the WebSocket.
package stubs.server.routes

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Reply
import stubs.server.Routes
import stubs.server.StubServer

object DeviceRoutes : Routes {
    const val NO_DEVICE = "001007"

    /** String fields of the app's DeviceDetailBean, given as "" when the device record has none. */
    private val DETAIL_STRINGS = listOf("activeTimeDatatimeStr", "createBy", "createTime", "deviceId", "deviceName",
        "deviceSecret", "gatewayId", "gatewayName", "gmtModified", "homeId", "homeName", "id", "identifier", "iotId",
        "isDisable", "lastOnlineTimeStr", "name", "nickName", "productKey", "productName", "productTypeName",
        "productGroupName", "roomId", "roomName", "status", "statusStr", "updateBy", "updateTime", "commonlyDevice")

    override fun handle(call: Call): MockResponse? {
        call.match("openApi/iot/deviceAttr/listDeviceAttr/{id}")?.let { p ->
            val id = p.getValue("id")
            return if (store.devices.containsKey(id)) ok(store.attrItems(id)) else error(NO_DEVICE, "设备不存在")
        }
        call.match("openApi/iot/device/loadData/{id}")?.let { p ->
            val d = store.devices[p.getValue("id")] ?: return error(NO_DEVICE, "设备不存在")
            val out: Rec = LinkedHashMap<String, Any?>()
            for (k in DETAIL_STRINGS) out[k] = ""
            out.putAll(d)
            out["deviceAttrList"] = store.attrItems(d["id"] as String)
            out["relationDeviceList"] = store.devices.values.filter { it["parentId"] == d["id"] }
            return ok(out)
        }
        if (call.match("openApi/iot/device/setDeviceProperty") != null) {
            val d = store.deviceByName(call.param("productKey"), call.param("deviceName"))
                ?: return error(NO_DEVICE, "设备不存在")
            val items = parse(call.param("items")) ?: return error(Reply.FAIL, "items 不是 JSON 对象")
            setProperties(d["id"] as String, items)
            return ok()
        }
        if (call.match("openApi/iot/device/invokeThingService") != null) {
            val d = store.deviceByName(call.param("productKey"), call.param("deviceName"))
                ?: return error(NO_DEVICE, "设备不存在")
            store.invocations.add(linkedMapOf("deviceId" to d["id"], "productKey" to d["productKey"],
                "deviceName" to d["deviceName"], "identifier" to call.param("identifier"), "args" to call.param("args")))
            WardrobeRoutes.onService(d, call.param("identifier"), call.param("args"))
            return ok()
        }
        return null
    }

    /** A JSON object text as key → value text (nested values kept as JSON text). */
    private fun parse(text: String?): Map<String, String>? {
        if (text.isNullOrBlank()) return null
        val e: JsonElement = try { JsonParser.parseString(text) } catch (ex: Exception) { return null }
        if (!e.isJsonObject) return null
        return e.asJsonObject.entrySet().associate { (k, v) ->
            k to if (v.isJsonPrimitive) v.asString else if (v.isJsonNull) "" else v.toString()
        }
    }

    /**
     * Stores [values] on the device and pushes them as an "aliIot.property" message, whose "data"
     * is the list of changed attributes in the app's DeviceChangeProperties shape, then as an
     * "aliIot.property.convert" message, whose "data" holds the device and a "propertiesList" of
     * key, value and convertValue (the name the attribute's value specs give the value, a wind
     * direction's name, else the value). Tests may call it to play a change reported by the device
     * itself.
     */
    fun setProperties(deviceId: String, values: Map<String, Any?>): Int {
        val (message, convert) = synchronized(store) {
            val d = store.devices[deviceId] ?: return 0
            store.setAttrs(deviceId, values)
            val changed = values.map { (k, v) -> store.attrItem(d, k, v?.toString() ?: "") }
            val converted = changed.map { a ->
                @Suppress("UNCHECKED_CAST") val specs = a["dataSpecsList"] as List<Rec>
                linkedMapOf("key" to a["deviceAttrKey"], "value" to a["deviceAttrValue"], "convertValue" to
                    (specs.firstOrNull { it["value"] == a["deviceAttrValue"] }?.get("name")
                        ?: if (a["deviceAttrKey"] == "WindDirection") ControllerRoutes.windLabel(a["deviceAttrValue"].toString())
                        else a["deviceAttrValue"]))
            }
            Reply.gson.toJson(linkedMapOf("code" to "aliIot.property", "data" to changed)) to
                Reply.gson.toJson(linkedMapOf("code" to "aliIot.property.convert", "data" to linkedMapOf(
                    "deviceId" to deviceId, "productKey" to d["productKey"], "deviceName" to d["deviceName"],
                    "propertiesList" to converted)))
        }
        return StubServer.push(message).also { StubServer.push(convert) }
    }
}
