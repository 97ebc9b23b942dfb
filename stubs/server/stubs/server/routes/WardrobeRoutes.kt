// Stand-in for the cloud backend (test scope only): the wardrobe and smart wardrobe paths. A device's
// timed services (deviceService/*, the warm-clothes scene of bedroomTreasure/* and scene/getSceneDetail)
// are kept here as the app sent them; the air level and the cabinet options come from the device's
// stored attributes and value specs; a mode the app starts (device/invokeThingService) is reported back
// by the wardrobe as it would: its switch, its run mode and, for a timed mode, the time left. A
// wardrobe's attribute list carries all it reports: the time left of a timed mode is 0 while it doesn't run.
// scene/changeStatus switches a warm-clothes booking off and on.
package stubs.server.routes

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Routes

object WardrobeRoutes : Routes {
    /** Timed services of devices, by id, in the app's WcTDetailBean shape (sceneVo as sent). */
    val serviceScenes = LinkedHashMap<String, Rec>()

    /** Run mode code a started service puts the wardrobe in (the app's YgRunMode). */
    private val RUN_MODES = mapOf("StartCleanMode" to 1, "StartStewardMode" to 2, "StartSterilizeMode" to 4,
        "StartAromaMode" to 5, "StartDryingMode" to 6, "StartWarmMode" to 7, "StartTripMode" to 8,
        "StartAntiAcaMode" to 9, "StartAntiHumMode" to 10)

    /** Timed modes: the attribute that reports the time left, and the programme's length in minutes. */
    private val TIME_LEFT = mapOf("StartDryingMode" to ("YgDryingTimeLeft" to 120),
        "StartAntiAcaMode" to ("YgAntiAcaTimeLeft" to 90), "StartTripMode" to ("YgTripTimeLeft" to 60))

    /** Scene id → the device record it was made for (a store reset makes new records under old ids). */
    private val owners = HashMap<String, Rec>()

    fun reset() { serviceScenes.clear(); owners.clear() }

    /** A service the app invoked on device [d]: a wardrobe mode starts and is reported as running. */
    fun onService(d: Rec, identifier: String?, args: String?) {
        val mode = RUN_MODES[identifier] ?: return
        if (store.attrs[d["id"]]?.containsKey("YgRunMode") != true) return
        val values = LinkedHashMap<String, Any?>()
        val a = args?.let { try { JsonParser.parseString(it) } catch (e: Exception) { null } }
        if (a != null && a.isJsonObject) for ((k, v) in a.asJsonObject.entrySet()) if (v.isJsonPrimitive) values[k] = v.asString
            else if (v.isJsonArray) values[k] = v.toString()
        values["YgRunModeSw"] = 1
        values["YgRunMode"] = mode
        TIME_LEFT[identifier]?.let { (key, minutes) ->
            values[key] = """{"LeftHour":${minutes / 60},"LeftMin":${minutes % 60},"LeftSec":0}"""
        }
        DeviceRoutes.setProperties(d["id"] as String, values)
    }

    override fun handle(call: Call): MockResponse? {
        val p = "openApi/iot/"
        when (call.path.removePrefix(p)) {
            "deviceService/addDevServiceScene" -> {
                val o = call.jsonObject ?: return error("001000", "body")
                val d = store.devices[call.param("deviceId")] ?: return error(DeviceRoutes.NO_DEVICE, "设备不存在")
                val sceneVo = o.getAsJsonObject("sceneVo") ?: JsonObject()
                addScene(d, call.param("identifier") ?: "", call.param("serviceName") ?: "", sceneVo,
                    o.getAsJsonArray("serviceParamList") ?: JsonArray())
                return ok()
            }
            "deviceService/editDeviceServiceScene" -> {
                val o = call.jsonObject ?: return error("001000", "body")
                val s = serviceScenes[call.param("id")] ?: return error(NO_SCENE, "预约不存在")
                val sceneVo = s["sceneVo"] as JsonObject
                o.getAsJsonObject("sceneVo")?.entrySet()?.forEach { (k, v) -> if (k != "id") sceneVo.add(k, v) }
                o.getAsJsonArray("serviceParamList")?.let { setParams(s, it) }
                return ok()
            }
            "deviceService/queryDeviceService" ->
                return ok(find(call.param("equalDeviceId"), call.param("equalIdentifier")))
            "bedroomTreasure/addScene" -> {
                val d = store.devices[call.param("deviceId")] ?: return error(DeviceRoutes.NO_DEVICE, "设备不存在")
                val sceneVo = JsonObject().apply {
                    addProperty("name", "暖衣预约")
                    addProperty("homeId", call.param("homeId"))
                    addProperty("roomId", call.param("roomId"))
                    add("sceneSetRuleVoList", JsonArray().apply { add(rule(call)) })
                }
                addScene(d, "StartTripMode", "启用出行模式", sceneVo, JsonArray())
                return ok()
            }
            "bedroomTreasure/modifyScene" -> {
                val s = serviceScenes.values.firstOrNull { it["sceneId"] == call.param("sceneId") }
                    ?: return error(NO_SCENE, "预约不存在")
                (s["sceneVo"] as JsonObject).add("sceneSetRuleVoList", JsonArray().apply { add(rule(call)) })
                return ok()
            }
            "scene/getSceneDetail" ->
                return ok(find(call.param("deviceId"), call.param("serviceIdentifier"))?.get("sceneVo"))
            "scene/changeStatus" -> {
                // a booking is switched by its scene id; any other scene is left to the scene routes
                val s = serviceScenes.values.lastOrNull {
                    it["sceneId"] == call.param("id") && owners[it["id"]] === store.devices[it["deviceId"]]
                } ?: return null
                s["isDisable"] = if (s["isDisable"] == "N") "Y" else "N"
                (s["sceneVo"] as JsonObject).addProperty("isDisable", s["isDisable"] as String)
                return ok()
            }
        }
        call.match(p + "deviceAttr/listDeviceAttr/{id}")?.let { m ->
            val id = m.getValue("id")
            val a = store.attrs[id]?.takeIf { it.containsKey("YgRunMode") } ?: return null
            // a wardrobe reports all its properties from the start: no time left while its timed modes don't run
            synchronized(a) { for ((key, _) in TIME_LEFT.values) a.putIfAbsent(key, """{"LeftHour":0,"LeftMin":0,"LeftSec":0}""") }
            return ok(store.attrItems(id))
        }
        call.match(p + "deviceService/deleteDeviceServiceScene/{id}")?.let { m ->
            return if (serviceScenes.remove(m.getValue("id")) != null) ok() else error(NO_SCENE, "预约不存在")
        }
        call.match(p + "deviceAttr/listDeviceAttrAirLevel/{id}")?.let { m ->
            val id = m.getValue("id")
            if (!store.devices.containsKey(id)) return error(DeviceRoutes.NO_DEVICE, "设备不存在")
            // the air quality attribute, its value given as the level name its specs hold
            return ok(store.attrItems(id).filter { it["deviceAttrKey"] == "YgAirQuality" }.map { a ->
                @Suppress("UNCHECKED_CAST") val specs = a["dataSpecsList"] as List<Rec>
                LinkedHashMap(a).apply {
                    specs.firstOrNull { it["value"] == a["deviceAttrValue"] }?.let { this["deviceAttrValue"] = it["name"] }
                }
            })
        }
        call.match(p + "ygCabinet/findListByDeviceId/{id}")?.let { m ->
            val id = m.getValue("id")
            if (!store.devices.containsKey(id)) return error(DeviceRoutes.NO_DEVICE, "设备不存在")
            // one option per value spec of the cabinet choice: its name and the cabinets its value lists
            return ok(store.attrSpecs[id]?.get("YgCabinetOption").orEmpty().map { s ->
                val v = s["value"].toString()
                linkedMapOf("name" to s["name"], "fun_index" to
                    if (v.trim().startsWith("[")) JsonParser.parseString(v) else listOfNotNull(v.toDoubleOrNull()))
            })
        }
        return null
    }

    const val NO_SCENE = "001009"

    private fun rule(call: Call): JsonObject = JsonObject().apply {
        addProperty("triggerType", "2")
        addProperty("triggerTime", call.param("triggerTime"))
        addProperty("cycleTime", call.param("cycleTime"))
    }

    private fun find(deviceId: String?, identifier: String?): Rec? =
        serviceScenes.values.lastOrNull {
            it["deviceId"] == deviceId && it["identifier"] == identifier && owners[it["id"]] === store.devices[deviceId]
        }

    private fun addScene(d: Rec, identifier: String, serviceName: String, sceneVo: JsonObject, params: JsonArray): Rec {
        val id = store.nextId()
        val sceneId = store.nextId()
        sceneVo.addProperty("id", sceneId)
        sceneVo.addProperty("isDisable", "N")
        if (!sceneVo.has("homeId")) sceneVo.addProperty("homeId", d["homeId"]?.toString())
        val s: Rec = linkedMapOf("id" to id, "deviceId" to d["id"], "deviceName" to d["deviceName"],
            "identifier" to identifier, "serviceName" to serviceName, "sceneId" to sceneId, "isDisable" to "N",
            "sceneVo" to sceneVo)
        setParams(s, params)
        serviceScenes[id] = s
        owners[id] = d
        return s
    }

    private fun setParams(s: Rec, params: JsonElement) {
        s["serviceParamList"] = params
        s["userDeviceServiceVo"] = linkedMapOf("id" to s["id"], "deviceId" to s["deviceId"], "identifier" to s["identifier"],
            "serviceName" to s["serviceName"], "serviceParamList" to params)
    }
}
