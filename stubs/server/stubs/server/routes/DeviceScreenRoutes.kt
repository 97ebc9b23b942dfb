// Stand-in for the cloud backend (test scope only): the IR remote paths (openApi/iot/deviceInfra/*)
// and the room edit path of the group-3 device screens, answered from what earlier calls stored; an air
// conditioner remote's key press pushes its new state (aliIot.infra.property).
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Reply
import stubs.server.Routes
import stubs.server.StubServer

object DeviceScreenRoutes : Routes {
    const val NO_REMOTE = "001008"

    /** Device types a remote can be added for (deviceTypeId as the keypad screens read it). */
    val deviceTypes: List<Rec> = listOf(
        linkedMapOf("deviceTypeId" to 1, "deviceName" to "空调", "icon" to ""),
        linkedMapOf("deviceTypeId" to 2, "deviceName" to "电视", "icon" to ""),
        linkedMapOf("deviceTypeId" to 5, "deviceName" to "风扇", "icon" to ""),
        linkedMapOf("deviceTypeId" to 6, "deviceName" to "空气净化器", "icon" to ""),
        linkedMapOf("deviceTypeId" to 8, "deviceName" to "投影仪", "icon" to ""))

    /** Learned key names of each model: a key's index in the list is the keyIndex the app sends. */
    val keys = LinkedHashMap<String, List<String>>().apply {
        put("m1", listOf("电源", "模式", "温度+", "温度-", "风速"))
        put("m2", listOf("电源", "音量+", "音量-", "菜单", "首页", "OK"))
    }

    /** Remotes bound to IR blasters, by remote id. */
    val remotes = LinkedHashMap<String, Rec>()

    /** Keys pressed: deviceId, modelId, keyIndex, id. */
    val presses = mutableListOf<Rec>()

    private var seq = 0

    fun reset() { remotes.clear(); presses.clear() }

    fun addRemote(deviceId: String, name: String, modelId: String, deviceTypeId: Int): Rec {
        val id = "rc" + (++seq)
        val r: Rec = linkedMapOf("id" to id, "sortNum" to "0", "isDisable" to "N", "createTime" to "",
            "createBy" to "", "updateBy" to "", "updateTime" to "", "deviceId" to deviceId, "name" to name,
            "modelId" to modelId, "deviceTypeId" to deviceTypeId, "brandId" to 0, "icon" to "")
        remotes[id] = r
        return r
    }

    private val modes = listOf("制冷", "制热", "自动", "除湿", "送风")
    private val winds = listOf("自动", "低风", "中风", "高风")

    /** The air conditioner state a remote's key presses left (AirConStatusBean fields), kept on the remote. */
    @Suppress("UNCHECKED_CAST")
    private fun airState(r: Rec): Rec = r.getOrPut("airStatus") {
        val d = store.devices[r["deviceId"]]
        linkedMapOf<String, Any?>("cmode" to modes[0], "cwind" to winds[0], "cwinddir" to "0", "conoff" to "OFF", "id" to r["id"],
            "productKey" to (d?.get("productKey") ?: ""), "deviceName" to (d?.get("deviceName") ?: ""), "ctemp" to "26℃")
    } as Rec

    /** A key of the air conditioner keypad changes the state as the air conditioner would. */
    private fun press(a: Rec, key: String) {
        val t = a["ctemp"].toString().dropLast(1).toInt()
        when (key) {
            "电源" -> a["conoff"] = if (a["conoff"] == "ON") "OFF" else "ON"
            "模式", "运作模式" -> a["cmode"] = modes[(modes.indexOf(a["cmode"]) + 1) % modes.size]
            "风速" -> a["cwind"] = winds[(winds.indexOf(a["cwind"]) + 1) % winds.size]
            "温度+" -> a["ctemp"] = "${minOf(t + 1, 30)}℃"
            "温度-" -> a["ctemp"] = "${maxOf(t - 1, 16)}℃"
        }
    }

    override fun handle(call: Call): MockResponse? {
        val p = "openApi/iot/deviceInfra/"
        if (!call.path.startsWith(p) && call.path != "openApi/iot/room/edit") return null
        when (call.path.removePrefix(p)) {
            "getDeviceTypes" -> return ok(deviceTypes)
            "getBrandList" -> return ok(listOf(linkedMapOf("id" to 1, "bn" to "Acme"), linkedMapOf("id" to 2, "bn" to "Brio")))
            "getModelList", "searchInfra" -> return ok(keys.keys.map { linkedMapOf("id" to it, "bn" to "Model $it") })
            "getKeyList" -> {
                val k = keys[call.param("modelId")] ?: return error(NO_REMOTE, "型号不存在")
                return ok(linkedMapOf("keylist" to k, "rtype" to "1"))
            }
            "findVoListBySo" -> return ok(remotes.values.filter { it["deviceId"] == call.param("equalDeviceId") })
            "add" -> return ok(addRemote(call.param("deviceId") ?: "", call.param("name") ?: "",
                call.param("modelId") ?: "", call.param("deviceTypeId")?.toIntOrNull() ?: 0))
            "pressButton" -> {
                val k = keys[call.param("modelId")] ?: return error(NO_REMOTE, "型号不存在")
                val i = call.param("keyIndex")?.toIntOrNull() ?: -1
                if (i !in k.indices) return error(NO_REMOTE, "按键不存在")
                presses.add(linkedMapOf("deviceId" to call.param("deviceId"), "modelId" to call.param("modelId"),
                    "keyIndex" to i, "id" to call.param("id")))
                remotes[call.param("id")]?.takeIf { it["deviceTypeId"] == 1 }?.let {
                    press(airState(it), k[i])
                    // the blaster reports the air conditioner's new state, which the keypad shows
                    StubServer.push(Reply.gson.toJson(linkedMapOf("code" to "aliIot.infra.property", "data" to airState(it))))
                }
                return ok()
            }
            "getAirStatus" -> {
                val r = remotes.values.firstOrNull { it["deviceId"] == call.param("deviceId") && it["modelId"] == call.param("modelId") }
                    ?: return error(NO_REMOTE, "遥控器不存在")
                return ok(airState(r))
            }
        }
        call.match(p + "edit/{id}")?.let { m ->
            val r = remotes[m.getValue("id")] ?: return error(NO_REMOTE, "遥控器不存在")
            r["name"] = call.param("name")
            return ok()
        }
        call.match(p + "delete/{id}")?.let { m ->
            return if (remotes.remove(m.getValue("id")) != null) ok() else error(NO_REMOTE, "遥控器不存在")
        }
        if (call.path == "openApi/iot/room/edit") return ok()
        return null
    }
}
