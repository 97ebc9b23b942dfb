// Stand-in for the cloud backend (test scope only): the paths of the legacy scene module
// (com.calterix.library.IFTTService), answered from stored floors, rooms, scenes and the Store's devices.
package stubs.server.routes

import com.google.gson.JsonElement
import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Reply
import stubs.server.Routes

object SceneLibRoutes : Routes {
    /** Floors by home id. A home asked for first gets one floor with a living room and a bedroom. */
    val floors = LinkedHashMap<String, MutableList<Rec>>()

    /** Rooms by home id; "floor" is the number of the floor they are on. */
    val rooms = LinkedHashMap<String, MutableList<Rec>>()

    /** Scenes by id, in the app's SceneData shape plus the list fields of Scence. */
    val scenes = LinkedHashMap<String, Rec>()

    /** What restoreDefault hands back, by scene id (a copy of the scene as first stored). */
    val defaults = HashMap<String, Rec>()

    /** Scene attributes, events and services of a device by device id (DeviceAttr / EventData / ServiceData shapes). */
    val deviceAttrs = HashMap<String, MutableList<Rec>>()
    val deviceEvents = HashMap<String, MutableList<Rec>>()
    val deviceServices = HashMap<String, MutableList<Rec>>()

    /** Service configurations by id (ServiceConfig shape). */
    val serviceConfigs = LinkedHashMap<String, Rec>()

    /** Scenes run and stopped, in order: "run:<id>", "stop:<id>". */
    val runs: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    fun reset() {
        floors.clear(); rooms.clear(); scenes.clear(); defaults.clear()
        deviceAttrs.clear(); deviceEvents.clear(); deviceServices.clear(); serviceConfigs.clear(); runs.clear()
    }

    fun floorsOf(homeId: String): MutableList<Rec> = floors.getOrPut(homeId) {
        val floor: Rec = linkedMapOf("id" to store.nextId(), "homeId" to homeId, "homeName" to "",
            "enterpriseId" to "", "isDisable" to "N", "name" to "一楼", "num" to 1, "sortNum" to 1)
        rooms.getOrPut(homeId) { mutableListOf() }.apply {
            add(room(homeId, "客厅", 1))
            add(room(homeId, "主卧", 1))
        }
        mutableListOf(floor)
    }

    fun room(homeId: String, name: String, floor: Int): Rec =
        linkedMapOf("id" to store.nextId(), "homeId" to homeId, "name" to name, "floor" to floor, "icon" to "")

    fun roomsOf(homeId: String): MutableList<Rec> {
        floorsOf(homeId)
        return rooms.getValue(homeId)
    }

    /** Stores a scene; [fields] follow the app's SceneData (isAuto "Y" for an automatic scene). */
    fun addScene(homeId: String, roomId: String, name: String, fields: Map<String, Any?> = emptyMap()): Rec {
        val id = store.nextId()
        val s: Rec = linkedMapOf("id" to id, "homeId" to homeId, "roomId" to roomId, "name" to name, "remark" to "",
            "isAuto" to "N", "isReuse" to "Y", "isDisable" to "N", "isShow" to "Y", "isInRoomHide" to "N",
            "commonlyScene" to "N", "sceneButtonId" to "", "icon" to "", "sndControl" to 0, "sceneType" to "",
            "applyType" to "", "linkageType" to "", "sysSceneId" to "", "userId" to "", "gatewayId" to "",
            "enterpriseId" to "", "exeClient" to "", "ruleGroupId" to "", "typeStr" to "",
            "sceneSetRuleVoList" to mutableListOf<Any?>(),
            "ruleGroupVoList" to mutableListOf<Any?>(linkedMapOf("name" to "", "id" to "", "enterpriseId" to "",
                "isDisable" to "0", "ruleVoList" to mutableListOf<Any?>(), "scenesSetList" to mutableListOf<Any?>())))
        s.putAll(fields)
        scenes[id] = s
        defaults[id] = Reply.gson.fromJson(Reply.gson.toJson(s), LinkedHashMap::class.java) as Rec
        return s
    }

    /** A scene attribute of a device with enum values (value to name), as the trigger and action pickers read it. */
    fun addDeviceAttr(deviceId: String, key: String, name: String, values: Map<Int, String>, type: String = "enum",
                      min: Int = 0, max: Int = 100): Rec {
        val a: Rec = linkedMapOf("id" to store.nextId(), "deviceId" to deviceId, "key" to key, "name" to name,
            "nickName" to name, "type" to type, "dataType" to type, "desc" to "", "productId" to "",
            "selectDatas" to "", "status" to "", "value" to (store.attrs[deviceId]?.get(key) ?: ""),
            "dataSpecs" to linkedMapOf("custom" to false, "dataType" to type, "max" to "$max", "min" to "$min",
                "step" to "1", "unit" to "", "unitName" to "", "defaultValue" to "$min", "len" to "", "isShow" to "Y"),
            "dataSpecsList" to values.map { (v, n) ->
                linkedMapOf("custom" to false, "dataType" to type, "name" to n, "value" to v, "defaultValue" to 0, "ext" to "1")
            })
        deviceAttrs.getOrPut(deviceId) { mutableListOf() }.add(a)
        return a
    }

    override fun handle(call: Call): MockResponse? {
        val p = call.path.trim('/')
        if (!p.startsWith("openApi/iot/")) return null
        return when {
            call.endsWith("openApi/iot/floor/findVoListBySo") -> ok(floorsOf(home(call)))
            call.endsWith("openApi/iot/floor/findRoomByFloor") -> {
                val num = call.param("equalNum")?.toDoubleOrNull()?.toInt() ?: 0
                ok(roomsOf(home(call)).filter { num == 0 || (it["floor"] as Int) == num })
            }
            // Default scenes (sndControl 99) are the exclusive ones; the user's own are the intelligent ones.
            call.endsWith("openApi/iot/scene/intelligentDatagrid") -> page(listed(call).filter { !isDefault(it) })
            call.endsWith("openApi/iot/scene/exclusiveDatagrid") -> page(listed(call).filter(::isDefault))
            call.endsWith("openApi/iot/scene/datagrid") -> page(listed(call).filter {
                call.param("equalIsReuse").isNullOrEmpty() || it["isReuse"] == call.param("equalIsReuse")
            })
            call.endsWith("openApi/iot/scene/changeStatus") -> scene(call.param("id")) { s ->
                val hide = call.param("isInRoomHide")
                if (hide != null) s["isInRoomHide"] = hide
                else s["isDisable"] = if (s["isDisable"] == "N") "Y" else "N"
                ok()
            }
            call.endsWith("openApi/iot/scene/addScene") -> {
                val body = map(call.json)
                val s = addScene(body["homeId"]?.toString() ?: "", body["roomId"]?.toString() ?: "",
                    body["name"]?.toString() ?: "", fields(body))
                ok(s["id"])
            }
            call.endsWith("openApi/iot/scene/editScene") -> scene(call.param("id")) { s ->
                s.putAll(fields(map(call.json)))
                ok()
            }
            call.endsWith("openApi/iot/scene/deleteScene") -> scene(call.param("id")) { s ->
                scenes.remove(s["id"]); ok()
            }
            call.endsWith("openApi/iot/sceneButton/add") -> scene(call.param("sceneId")) { s ->
                s["sceneButtonId"] = s["id"]; s["commonlyScene"] = "Y"; ok()
            }
            call.endsWith("openApi/iot/device/getTriggerDeviceInRoom") ||
                call.endsWith("openApi/iot/device/getExecuteDeviceInRoom") -> {
                val roomId = call.param("equalRoomId")
                ok(store.devices.values.filter { roomId.isNullOrEmpty() || it["roomId"] == roomId }.map(::deviceInfo))
            }
            call.endsWith("openApi/iot/device/addDeviceServiceConfig") -> ok(serviceConfig(store.nextId(), call))
            else -> pathRoutes(call)
        }
    }

    private fun pathRoutes(call: Call): MockResponse? {
        call.match("openApi/iot/scene/actionScene/{id}")?.let { return run("run", it.getValue("id")) }
        call.match("openApi/iot/scene/stopScene/{id}")?.let { return run("stop", it.getValue("id")) }
        call.match("openApi/iot/sceneButton/actionScene/{id}")?.let { return run("run", it.getValue("id")) }
        call.match("openApi/iot/sceneButton/stopScene/{id}")?.let { return run("stop", it.getValue("id")) }
        call.match("openApi/iot/sceneButton/changeCommonlyScene/{id}")?.let {
            return scene(it.getValue("id")) { s -> s["commonlyScene"] = if (s["commonlyScene"] == "Y") "N" else "Y"; ok() }
        }
        call.match("openApi/iot/sceneButton/changeStatus/{id}")?.let {
            return scene(it.getValue("id")) { s -> call.param("isShow")?.let { v -> s["isShow"] = v }; ok() }
        }
        call.match("openApi/iot/scene/loadData/{id}")?.let { return scene(it.getValue("id")) { s -> ok(s) } }
        call.match("openApi/iot/scene/loadDataForNew/{id}")?.let { return scene(it.getValue("id")) { s -> ok(s) } }
        call.match("openApi/iot/scene/restoreDefault/{id}")?.let {
            val id = it.getValue("id")
            val d = defaults[id] ?: return null
            val copy = Reply.gson.fromJson(Reply.gson.toJson(d), LinkedHashMap::class.java) as Rec
            scenes[id] = copy
            return ok(copy)
        }
        call.match("openApi/iot/device/getDeviceInfoAttrTrig/{id}")?.let { return attrInfo(it.getValue("id"), true) }
        call.match("openApi/iot/device/getDeviceInfoAttrExec/{id}")?.let { return attrInfo(it.getValue("id"), false) }
        call.match("openApi/iot/device/v2/loadDataUserDeviceService/{id}")?.let {
            return ok(serviceConfigs[it.getValue("id")] ?: serviceConfig(it.getValue("id"), call))
        }
        call.match("openApi/iot/device/editDeviceServiceConfig/{id}")?.let { return ok(serviceConfig(it.getValue("id"), call)) }
        return null
    }

    private fun isDefault(s: Rec) = s["sndControl"].toString().substringBefore('.') == "99"

    private fun home(call: Call): String = call.param("equalHomeId") ?: call.param("homeId") ?: ""

    /** The scenes of a home, and of one room when equalRoomId is given, in the Scence list shape. */
    private fun listed(call: Call): List<Rec> {
        val roomId = call.param("equalRoomId")
        return scenes.values.filter {
            it["homeId"] == home(call) && (roomId.isNullOrEmpty() || it["roomId"] == roomId)
        }
    }

    private fun page(rows: List<Rec>) = ok(linkedMapOf("total" to rows.size, "records" to rows.size,
        "rows" to rows, "footer" to emptyList<Any>()))

    /** A scene this object does not hold is left to the routes after it (other scene screens share these paths). */
    private fun scene(id: String?, block: (Rec) -> MockResponse): MockResponse? {
        val s = scenes[id ?: ""] ?: scenes.values.firstOrNull { id != null && it["sceneButtonId"] == id }
        return if (s == null) null else block(s)
    }

    private fun run(kind: String, id: String): MockResponse? = scene(id) { s ->
        runs.add("$kind:${s["id"]}")
        Reply.body(Reply.OK, if (kind == "run") "执行成功" else "已停止", null)
    }

    /** The fields a create or edit carries, without the token keys every body holds. */
    private fun fields(body: Rec): Rec =
        LinkedHashMap(body.filterKeys { it !in setOf("originCode", "accessToken", "token") })

    @Suppress("UNCHECKED_CAST")
    private fun map(json: JsonElement?): Rec =
        if (json != null && json.isJsonObject) Reply.gson.fromJson(json, LinkedHashMap::class.java) as Rec
        else LinkedHashMap()

    private fun deviceInfo(d: Rec): Rec = linkedMapOf(
        "id" to d["id"], "deviceName" to d["deviceName"], "gatewayId" to (d["gatewayId"] ?: ""),
        "homeId" to d["homeId"], "name" to ((d["name"] as? String)?.takeIf { it.isNotEmpty() } ?: d["deviceName"]),
        "nickName" to d["nickName"], "productKey" to d["productKey"], "productName" to (d["productName"] ?: ""),
        "roomId" to d["roomId"], "status" to d["status"], "statusStr" to "", "iconUrl" to "")

    private fun attrInfo(deviceId: String, trigger: Boolean): MockResponse? {
        val d = store.devices[deviceId] ?: return null
        val info = deviceInfo(d)
        info["deviceAttrList"] = deviceAttrs[deviceId] ?: emptyList<Rec>()
        info["eventList"] = if (trigger) deviceEvents[deviceId] ?: emptyList<Rec>() else emptyList<Rec>()
        info["productServiceList"] = if (trigger) emptyList<Rec>() else deviceServices[deviceId] ?: emptyList<Rec>()
        for (k in listOf("productGroupCode", "productGroupNameStr", "productType")) info[k] = ""
        return ok(info)
    }

    private fun serviceConfig(id: String, call: Call): Rec {
        val c: Rec = serviceConfigs.getOrPut(id) {
            linkedMapOf("id" to id, "deviceId" to (call.param("deviceId") ?: ""), "deviceName" to "", "enterpriseId" to "",
                "homeId" to (call.param("homeId") ?: ""), "identifier" to "", "isDisable" to "N", "params" to "",
                "productServiceConfigId" to "", "productServiceId" to "", "serviceName" to (call.param("serviceName") ?: ""),
                "serviceParamList" to emptyList<Rec>(), "sortNum" to "0", "userId" to "")
        }
        call.param("params")?.let { c["params"] = it }
        return c
    }
}
