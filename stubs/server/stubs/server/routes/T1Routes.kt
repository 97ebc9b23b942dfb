// Stand-in for the cloud backend (test scope only): the rooms browser's paths (floors of a home,
// one room's detail, adding and renaming a room, the room-type dictionary), answered from the
// family records' rooms (AppShellRoutes.rooms). A scene button belongs to a room through "roomId".
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Routes

object T1Routes : Routes {
    /** The dictionary "roomType" (desc = name shown, value = type key). */
    val roomTypes = listOf("客厅" to "livingroom", "卧室" to "bedroom", "书房" to "study")

    private fun roomById(id: String?): Pair<Rec, Rec>? = store.families.values.firstNotNullOfOrNull { f ->
        AppShellRoutes.rooms(f).firstOrNull { it["id"] == id }?.let { f to it }
    }

    override fun handle(call: Call): MockResponse? {
        if (call.path == "openApi/iot/room/findFoolCount") {
            val f = store.families[call.param("equalHomeId")] ?: return error("001000", "家庭不存在")
            val floors = AppShellRoutes.rooms(f).map { it["floor"].toString().toDouble().toInt().toString() }.distinct().sorted()
            return ok(linkedMapOf("foolCount" to floors.size, "foolList" to floors))
        }
        call.match("openApi/iot/room/loadData/{id}")?.let { p ->
            val (f, r) = roomById(p.getValue("id")) ?: return null
            val devices = store.devicesOf(f["id"] as String, r["id"] as String)
            val out: Rec = LinkedHashMap(r)
            out["homeName"] = f["name"]
            out["deviceNumber"] = devices.size.toString()
            out["deviceList"] = emptyList<Rec>()
            out["circuitDevices"] = emptyList<Rec>()
            out["deviceMap"] = linkedMapOf("productGroup_device" to devices, "productGroup_energy_sensor" to emptyList<Rec>(),
                "productGroup_envir_sensor" to emptyList<Rec>(), "productGroup_other" to emptyList<Rec>(), "productGroup_gateway" to emptyList<Rec>())
            val buttons = AppShellRoutes.buttons(f).filter { it["roomId"] == r["id"] }
            out["sceneButtonList"] = buttons
            out["sceneNumber"] = buttons.size.toString()
            out["envirSensorValue"] = emptyMap<String, String>()
            // The card of the room's climate (WuHeng) device, from its settings (J2Routes.wuheng); none: no card.
            val w = devices.firstNotNullOfOrNull { J2Routes.wuheng[it["id"]] }
            fun avg(k: String) = w?.get(k)?.toString()?.toDoubleOrNull()?.toInt() ?: 0
            out["wuhengAvg"] = w?.let { linkedMapOf("temperatureAvg" to avg("temperatureAvg"), "humidityAvg" to avg("humidityAvg")) }
            out["wuhengInfo"] = w?.let { linkedMapOf("hasWuheng" to true, "deviceId" to it["deviceId"], "homeId" to f["id"],
                "roomId" to r["id"], "productKey" to it["productKey"], "deviceName" to it["deviceName"], "deviceStatus" to it["deviceStatus"],
                "settingTemperature" to it["settingTemperature"], "settingHumidity" to it["settingHumidity"], "allEnable" to it["sw"],
                "temperatureEnable" to it["sw"], "humidityEnable" to it["sw"], "cleanEnable" to -1, "oxygenEnable" to -1, "quietEnable" to -1) }
            return ok(out)
        }
        if (call.path == "openApi/iot/room/add") {
            val f = store.families[call.param("homeId")] ?: return error("001000", "家庭不存在")
            val rooms = AppShellRoutes.rooms(f)
            val type = call.param("roomType") ?: ""
            val r: Rec = linkedMapOf("id" to store.nextId(), "homeId" to f["id"], "name" to call.param("name"),
                "floor" to (call.param("floor")?.toIntOrNull() ?: 1), "isSign" to (call.param("isSign") ?: "N"), "icon" to (call.param("icon") ?: ""),
                "backgroundIcon" to "", "type" to type, "typeStr" to (roomTypes.firstOrNull { it.second == type }?.first ?: ""), "index" to rooms.size)
            rooms.add(r)
            return ok(mapOf("id" to r["id"]))
        }
        if (call.path == "openApi/iot/room/edit") {
            val (_, r) = roomById(call.param("id")) ?: return null
            r["name"] = call.param("name")
            call.param("roomType")?.let { r["type"] = it }
            return ok()
        }
        if (call.path == "openApi/sys/dictionary/getDatas" && call.param("code") == "roomType") {
            return ok(roomTypes.mapIndexed { i, (name, value) ->
                linkedMapOf("id" to (i + 1).toString(), "code" to "roomType", "desc" to name, "discription" to name, "name" to name, "value" to value, "sortNum" to i)
            })
        }
        return null
    }
}
