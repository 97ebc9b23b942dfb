// Stand-in for the cloud backend (test scope only): the energy box's electricity paths (its circuit
// tree, the use of a period, the live info of a sub box with its circuits, a circuit's rename),
// answered from the Store. A sub box names its box, a circuit its sub box, with "parentId"; a
// circuit carries "circuitId"; readings are attributes; the use of a period is seeded with [addUse].
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Routes

object U3Routes : Routes {
    /** Electricity used in each slot of a period, by "deviceId/circuitId/dateType/date" as the app sends them. */
    val use = LinkedHashMap<String, List<Double>>()

    @Synchronized
    fun addUse(deviceId: String, circuitId: String, dateType: String, date: String, values: List<Double>) {
        use["$deviceId/$circuitId/$dateType/$date"] = values
    }

    private fun children(d: Rec) = store.devices.values.filter { it["parentId"] == d["id"] }

    private fun name(d: Rec) = (d["nickName"] as? String).takeUnless { it.isNullOrEmpty() } ?: d["name"]

    /** The box, its sub boxes, their circuits (ElectricTree). */
    private fun tree(d: Rec): Rec = linkedMapOf("circuitId" to d["circuitId"]?.toString(), "deviceId" to d["id"],
        "name" to name(d), "electricTreeVoList" to children(d).map { tree(it) }.ifEmpty { null })

    /** A sub box or circuit with its readings (ElectricVo / ElectricInfoVo). */
    private fun info(d: Rec): Rec {
        val a = store.attrs[d["id"]].orEmpty()
        fun num(k: String) = a[k]?.toIntOrNull() ?: 0
        return linkedMapOf("id" to d["id"], "deviceName" to d["deviceName"], "nickName" to name(d), "deviceStatus" to d["status"],
            "power" to a["power"], "powerCapacity" to a["powerCapacity"], "temprature" to a["temprature"],
            "todayPwrConsmptTtl" to a["todayPwrConsmptTtl"], "switchVal" to num("switchVal"),
            "electricSwitchVo" to linkedMapOf("circuitId" to (d["circuitId"]?.toString()?.toIntOrNull() ?: 0),
                "deviceName" to d["deviceName"], "productKey" to d["productKey"],
                "remoteModeSta" to num("remoteModeSta"), "manualDownBrakeSta" to num("manualDownBrakeSta")),
            "branchElectricInfoVo" to children(d).map { info(it) })
    }

    override fun handle(call: Call): MockResponse? {
        val p = "openApi/iot/homeElectric/v3/"
        if (!call.path.startsWith(p)) return null
        call.match(p + "electricTree/{id}")?.let { m ->
            return ok(tree(store.devices[m.getValue("id")] ?: return error(DeviceRoutes.NO_DEVICE, "设备不存在")))
        }
        call.match(p + "getAllElectricInfoById/{id}")?.let { m ->
            return ok(info(store.devices[m.getValue("id")] ?: return error(DeviceRoutes.NO_DEVICE, "设备不存在")))
        }
        if (call.path == p + "editNickName") {
            val c = store.devices.values.firstOrNull { it["parentId"] == call.param("deviceId") && it["circuitId"]?.toString() == call.param("circuit") }
                ?: return error(DeviceRoutes.NO_DEVICE, "回路不存在")
            c["nickName"] = call.param("nickName")
            return ok()
        }
        if (call.path == p + "historyElectricConsumptionStatistic") {
            val date = call.param("date") ?: ""
            val values = synchronized(this) { use["${call.param("deviceId")}/${call.param("circuitId")}/${call.param("dateType")}/$date"] }.orEmpty()
            return ok(linkedMapOf("totalElectricConsumption" to values.sum().toString(),
                "avgElectricConsumption" to (if (values.isEmpty()) 0.0 else values.average()).toString(),
                "historyCircuitConsumptionList" to values.mapIndexed { i, v ->
                    linkedMapOf("name" to (i + 1).toString(), "singleValue" to v.toString(), "value" to v.toString(),
                        "startDate" to date, "endDate" to date)
                }))
        }
        return null
    }
}
