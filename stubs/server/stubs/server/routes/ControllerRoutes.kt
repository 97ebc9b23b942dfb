// Stand-in for the cloud backend (test scope only): controllers and sensors. A product's services and
// the buttons set up for a device (userDeviceService) are configured outside the app, so a test adds
// them ([addProductService], [addUserService]) and the app edits their parameter values; loop names
// the app renames are kept in the Store, and a wind sensor's direction is labelled from its stored attribute.
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Routes

object ControllerRoutes : Routes {
    /** Services of the products (DeviceServiceInfo fields). */
    val productServices = mutableListOf<Rec>()

    /** Services set up for devices (UserDeviceServiceVo fields, with their serviceParamList). */
    val userServices = mutableListOf<Rec>()

    /** Attribute nicknames by the attribute id findVoBySo hands out ("<deviceId>-<key>"), kept in the Store. */
    val attrNickNames: MutableMap<String, String> get() = store.attrNickNames

    fun reset() = synchronized(store) { productServices.clear(); userServices.clear(); attrNickNames.clear() }

    fun addProductService(productKey: String, identifier: String, serviceName: String): Rec = synchronized(store) {
        val s: Rec = linkedMapOf("id" to store.nextId(), "productKey" to productKey, "productId" to productKey,
            "identifier" to identifier, "serviceName" to serviceName, "enterpriseId" to "", "sortNum" to productServices.size, "isDisable" to "N")
        productServices += s
        s
    }

    /** A service set up for [deviceId] from the product service [productServiceId], with its parameter values. */
    fun addUserService(deviceId: String, productServiceId: String, serviceName: String, params: Map<String, String>): Rec = synchronized(store) {
        val d = store.devices[deviceId]
        val ps = productServices.firstOrNull { it["id"] == productServiceId }
        val id = store.nextId()
        val s: Rec = linkedMapOf("id" to id, "deviceId" to deviceId, "deviceName" to (d?.get("deviceName") ?: ""),
            "homeId" to (d?.get("homeId") ?: ""), "productServiceId" to productServiceId, "identifier" to (ps?.get("identifier") ?: ""),
            "serviceName" to serviceName, "params" to stubs.server.Reply.gson.toJson(params), "isDisable" to "N",
            "sortNum" to userServices.size.toString(),
            "serviceParamList" to params.map { (k, v) -> linkedMapOf("id" to store.nextId(), "deviceServiceId" to id,
                "identifier" to k, "name" to k, "value" to v, "homeId" to (d?.get("homeId") ?: "")) })
        userServices += s
        s
    }

    private val directions = listOf("北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风")

    /** The wind direction in degrees as its name, in eight sectors of 45° (north from 337.5° to 22.5°). */
    fun windLabel(value: String): String =
        value.toDoubleOrNull()?.let { directions[(((it % 360 + 360) % 360 + 22.5) / 45).toInt() % 8] } ?: ""

    override fun handle(call: Call): MockResponse? {
        if (call.match("openApi/iot/productService/getProdServiceList") != null) {
            return ok(productServices.filter { it["productKey"] == call.param("equalProductKey") })
        }
        if (call.match("openApi/iot/userDeviceService/datagrid") != null) {
            fun matches(s: Rec, field: String, param: String) =
                call.param(param).isNullOrEmpty() || s[field].toString() == call.param(param)
            val rows = userServices.filter {
                matches(it, "deviceId", "equalDeviceId") && matches(it, "productServiceId", "equalProductServiceId") &&
                    matches(it, "homeId", "equalHomeId") && matches(it, "identifier", "equalIdentifier")
            }
            return ok(linkedMapOf("records" to rows.size, "total" to 1, "rows" to rows))
        }
        call.match("openApi/iot/userDeviceService/loadData/{id}")?.let { p ->
            return ok(userServices.firstOrNull { it["id"] == p["id"] } ?: return error("001000", "服务不存在"))
        }
        call.match("openApi/iot/serviceParam/editParam/{id}")?.let { p ->
            @Suppress("UNCHECKED_CAST")
            val s = userServices.firstOrNull { u -> (u["serviceParamList"] as List<Rec>).any { it["id"] == p["id"] } }
                ?: return error("001000", "参数不存在")
            @Suppress("UNCHECKED_CAST") val params = s["serviceParamList"] as List<Rec>
            params.first { it["id"] == p["id"] }["value"] = call.param("value") ?: return error("001000", "value")
            s["params"] = stubs.server.Reply.gson.toJson(params.associate { it["identifier"] to it["value"] })
            return ok()
        }
        call.match("openApi/iot/deviceAttr/editNickName/{id}")?.let { p ->
            attrNickNames[p.getValue("id")] = call.param("nickName") ?: return error("001000", "nickName")
            return ok()
        }
        call.match("openApi/iot/deviceAttr/listDeviceAttrWindConvert/{id}")?.let { p ->
            val id = p.getValue("id")
            if (!store.devices.containsKey(id)) return error(DeviceRoutes.NO_DEVICE, "设备不存在")
            val keys = call.params("windAttrKeys")
            return ok(store.attrItems(id).map { a ->
                if (a["deviceAttrKey"] in keys) LinkedHashMap(a).apply { this["windAttrLabel"] = windLabel(a["deviceAttrValue"].toString()) } else a
            })
        }
        return null
    }
}
