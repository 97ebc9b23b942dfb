// Stand-in for the cloud backend (test scope only): the room-device paths of part G's screens
// (virtual-device detail of a bed and its related devices, the bed's timing schedules), answered
// from the Store's devices. A device names its parent with the field "parentId".
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Routes

object RoomRoutes : Routes {
    /** Bed schedules by device id (sleepBed/addScene, editScene, datagridScene). */
    val bedScenes = LinkedHashMap<String, MutableList<Rec>>()

    override fun handle(call: Call): MockResponse? {
        call.match("openApi/iot/device/getVirtualDeviceInfo/{id}")?.let { p ->
            val d = store.devices[p.getValue("id")] ?: return error(DeviceRoutes.NO_DEVICE, "设备不存在")
            return ok(virtualInfo(d))
        }
        if (call.match("openApi/iot/sleepBed/addScene") != null || call.match("openApi/iot/sleepBed/editScene") != null) {
            val devId = call.param("deviceId") ?: return error("001000", "deviceId")
            if (!store.devices.containsKey(devId)) return error(DeviceRoutes.NO_DEVICE, "设备不存在")
            val list = bedScenes.getOrPut(devId) { mutableListOf() }
            val id = call.param("sceneId") ?: store.nextId()
            list.removeAll { it["id"] == id }
            // a SceneData row: the rule holds the time and days, remark names the action (type 0 turns heating off)
            list.add(linkedMapOf("id" to id, "homeId" to call.param("homeId"), "roomId" to call.param("roomId"),
                "isDisable" to "N", "remark" to if (call.param("type") == "0") "关闭床垫加热" else "打开床垫加热",
                "sceneSetRuleVoList" to listOf(linkedMapOf("triggerTime" to call.param("triggerTime"),
                    "cycleTime" to call.param("cycleTime")))))
            return ok()
        }
        if (call.match("openApi/iot/sleepBed/datagridScene") != null) {
            val rows = bedScenes[call.param("deviceId")] ?: emptyList<Rec>()
            return ok(linkedMapOf("total" to 1, "records" to rows.size, "rows" to rows, "footer" to emptyList<Any>()))
        }
        return null
    }

    private fun virtualInfo(d: Rec): Rec {
        val out: Rec = LinkedHashMap()
        for (k in listOf("deviceName", "gatewayId", "gatewayName", "homeId", "homeName", "id", "name", "nickName",
                "place", "placeName", "productKey", "productName", "roomId", "roomName", "serialNumber", "status", "statusStr"))
            out[k] = ""
        out.putAll(d.filterKeys { it != "parentId" })
        out["deviceSecret"] = ""
        out["deviceAttrList"] = store.attrItems(d["id"] as String)
        out["relationDeviceList"] = store.devices.values.filter { it["parentId"] == d["id"] }.map { virtualInfo(it) }
        return out
    }
}
