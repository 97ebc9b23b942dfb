// Stand-in for the cloud backend (test scope only): the fault paths (faultInfo/findVoBySo,
// faultInfo/findVoListBySo, device/getFaultInfoVoListByDeviceManageId/{id}). A fault is computed from
// the device's stored fault attributes: a "...FaultSta" attribute whose value is not "0" (code = the
// attribute key), and each code set to 1 in the JSON map of "FaultCodeList"; its name is the name the
// attribute's value specs give that value or code.
package stubs.server.routes

import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Routes

object FaultRoutes : Routes {
    override fun handle(call: Call): MockResponse? {
        call.match("openApi/iot/device/getFaultInfoVoListByDeviceManageId/{id}")?.let { p ->
            if (!store.devices.containsKey(p.getValue("id"))) return error(DeviceRoutes.NO_DEVICE, "设备不存在")
            return ok(faultsOf(p.getValue("id")))
        }
        if (call.match("openApi/iot/faultInfo/findVoBySo") != null) {
            val value = call.param("matchValue")
            return ok(ofProduct(call.param("equalProductName")).firstOrNull {
                it["identifier"] == call.param("equalIdentifier") && (value.isNullOrEmpty() || it["matchValue"] == value)
            })
        }
        if (call.match("openApi/iot/faultInfo/findVoListBySo") != null) {
            val codes = call.params("inCodeList")
            return ok(ofProduct(call.param("equalProductName")).filter { codes.isEmpty() || it["code"] in codes }.distinctBy { it["code"] })
        }
        return null
    }

    private fun ofProduct(productName: String?): List<Rec> =
        store.devices.values.filter { it["productName"] == productName }.flatMap { faultsOf(it["id"] as String) }

    /** The device's active faults in the app's FaultBean / FaultData shape. */
    fun faultsOf(deviceId: String): List<Rec> {
        val d = store.devices[deviceId] ?: return emptyList()
        val out = mutableListOf<Rec>()
        for (a in store.attrItems(deviceId)) {
            val key = a["deviceAttrKey"] as String
            val value = a["deviceAttrValue"] as String
            @Suppress("UNCHECKED_CAST") val specs = a["dataSpecsList"] as List<Rec>
            fun name(v: String) = specs.firstOrNull { it["value"] == v }?.get("name")?.toString() ?: v
            if (key.endsWith("FaultSta") && value != "0" && value.isNotEmpty()) {
                out += fault(d, key, key, name(value), value)
            } else if (key == "FaultCodeList" && value.trim().startsWith("{")) {
                for ((code, flag) in JsonParser.parseString(value).asJsonObject.entrySet())
                    if (flag.isJsonPrimitive && flag.asString == "1") out += fault(d, key, code, name(code), "1")
            }
        }
        return out
    }

    private fun fault(d: Rec, identifier: String, code: String, name: String, value: String): Rec {
        val f: Rec = linkedMapOf("id" to "${d["id"]}-$identifier-$code", "identifier" to identifier, "code" to code,
            "name" to name, "level" to "二级", "levelNum" to 2, "matchValue" to value, "matchType" to "",
            "productName" to (d["productName"] ?: ""))
        for (k in listOf("reason", "customerSolution", "internalSolution", "influence", "updateTime", "dataFlag",
                "targetType", "isDisable", "createBy", "createTime", "updateBy", "triggerPushType", "enterpriseId"))
            f[k] = ""
        return f
    }
}
