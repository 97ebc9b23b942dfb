// Stand-in for the cloud backend (test scope only): the app shell's paths (home page, scene buttons,
// rooms, profile, member permissions, account cancellation, gateway upgrade, the device "more"
// pages), answered from the in-memory Store. Rooms, scene buttons and event switches live in the
// family and device records, so Store.reset() clears them too.
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Routes

/**
 * Like the account routes, this returns null outside openApi/iot/ and otherwise takes the first
 * matching branch. It reuses AccountRoutes.currentUser and its error codes, and its own family
 * helper makes the same membership check. Rooms, scene buttons, event switches and granted-device
 * sets are created inside the family, device or member record the first time they are read,
 * through getOrPut, so later calls change that same stored collection. The ordering calls write
 * sortNum strings that homePage and orderSceneButtonList later sort by, treating a missing or
 * non-numeric value as 0.
 */
object AppShellRoutes : Routes {

    override fun handle(call: Call): MockResponse? = if (!call.path.startsWith("openApi/iot/")) null else when {
        // ---- home tab ----
        call.endsWith("homePage/viewHomePage") -> family(call, call.param("id")) { _, f -> ok(homePage(f)) }
        call.match("openApi/iot/sceneButton/actionScene/{id}") != null -> user(call) { u ->
            val id = call.match("openApi/iot/sceneButton/actionScene/{id}")!!["id"]
            val btn = store.families[u["homeId"]]?.let { buttons(it) }?.firstOrNull { it["id"] == id }
                ?: return@user error(AccountRoutes.NO_DEVICE, "场景不存在")
            btn["isLastExecute"] = "Y"
            ok(mapOf("id" to id))
        }
        call.endsWith("sceneButton/orderSceneButtonList") -> user(call) { u ->
            val buttons = store.families[u["homeId"]]?.let { buttons(it) } ?: mutableListOf()
            order(call, "orderSceneButtonList") { id -> buttons.firstOrNull { it["id"] == id } }
            buttons.sortBy { (it["sortNum"] as? String)?.toIntOrNull() ?: 0 }
            ok()
        }
        call.endsWith("device/orderDeviceList") -> user(call) {
            order(call, "orderDeviceList") { id -> store.devices[id] }
            ok()
        }

        // ---- rooms and the device "more" pages ----
        call.endsWith("room/queryRoomList") -> family(call, call.param("homeId")) { _, f -> ok(rooms(f)) }
        call.endsWith("room/addDevice") -> user(call) {
            val d = store.devices[call.param("id")] ?: return@user error(AccountRoutes.NO_DEVICE, "设备不存在")
            d["roomId"] = call.param("roomId") ?: ""
            d["roomName"] = store.families[d["homeId"]]?.let { f -> rooms(f).firstOrNull { it["id"] == d["roomId"] }?.get("name") } ?: ""
            ok()
        }
        call.endsWith("device/editList") -> user(call) {
            val list = call.jsonObject?.getAsJsonArray("deviceManageVoList") ?: return@user error(AccountRoutes.NO_DEVICE, "设备为空")
            for (e in list) {
                val o = e.asJsonObject
                val d = store.devices[o.get("id")?.asString] ?: continue
                d["commonlyDevice"] = o.get("commonlyDevice")?.takeIf { !it.isJsonNull }?.asString ?: "N"
            }
            ok(mapOf("id" to ""))
        }
        call.endsWith("eventControl/datagrid") -> user(call) {
            val d = store.devices[call.param("equalDeviceId")] ?: return@user error(AccountRoutes.NO_DEVICE, "设备不存在")
            ok(mapOf("rows" to events(d)))
        }
        call.endsWith("eventControl/eventSwitch") -> user(call) {
            val d = store.devices[call.param("deviceId")] ?: return@user error(AccountRoutes.NO_DEVICE, "设备不存在")
            val id = call.param("eventIdentifier")
            val e = events(d).firstOrNull { it["eventIdentifier"] == id }
                ?: linkedMapOf<String, Any?>("homeId" to d["homeId"], "roomId" to d["roomId"], "deviceId" to d["id"],
                    "eventIdentifier" to id, "eventName" to call.param("eventName")).also { events(d).add(it) }
            e["flag"] = call.param("flag")
            ok()
        }

        // ---- me tab ----
        call.endsWith("usersIot/editUser") -> user(call) { u ->
            for (k in listOf("nickName", "sex", "birthdayData", "headUrl")) call.param(k)?.let { u[k] = it }
            store.members.values.flatten().filter { it["id"] == u["id"] }.forEach { m ->
                m["nickName"] = u["nickName"]; m["nickname"] = u["nickName"]; m["headUrl"] = u["headUrl"]
            }
            ok()
        }
        call.endsWith("appVersion/updateAPK") -> ok(mapOf("isUpdate" to false, "version" to "", "remark" to "", "apk" to "", "isForcedUpdating" to "N"))
        call.endsWith("gateway/deviceUpdate") -> user(call) {
            val g = store.gateways.values.flatten().firstOrNull { it["deviceName"] == call.param("deviceName") }
                ?: return@user error(AccountRoutes.NO_DEVICE, "网关不存在")
            g["isUpgrade"] = "N"
            ok()
        }
        call.endsWith("homesUserBind/getMemberPermissionList") -> family(call, call.param("homeId")) { _, f ->
            val member = store.members[f["id"]]?.firstOrNull { it["id"] == call.param("userId") }
                ?: return@family error(AccountRoutes.NO_USER, "成员不存在")
            val granted = permissions(member)
            ok(rooms(f).map { r ->
                mapOf("roomId" to r["id"], "roomName" to r["name"], "deviceList" to store.devicesOf(f["id"] as String, r["id"] as String).map { d ->
                    mapOf("id" to d["id"], "name" to d["name"], "deviceName" to d["deviceName"], "isOperation" to if (d["id"] in granted) "Y" else "N")
                })
            })
        }
        call.endsWith("homesUserBind/setMemberPermission") -> family(call, call.param("homeId")) { u, f ->
            if (f["ownUserId"] != u["id"]) return@family error(AccountRoutes.NOT_OWNER, "只有户主可以操作")
            val member = store.members[f["id"]]?.firstOrNull { it["id"] == call.param("userId") }
                ?: return@family error(AccountRoutes.NO_USER, "成员不存在")
            val id = call.param("deviceId")
            if (call.param("isOperation") == "Y") permissions(member).add(id) else permissions(member).remove(id)
            ok()
        }

        // ---- account cancellation: hand over the homes one owns ----
        call.endsWith("home/getNeedTurnOverHome") -> user(call) { u ->
            ok(store.familiesOf(u["id"] as String).filter { it["ownUserId"] == u["id"] && (store.members[it["id"]]?.size ?: 0) > 1 }
                .map { mapOf("id" to it["id"], "name" to it["name"], "ownUserId" to it["ownUserId"], "wholeAddress" to it["wholeAddress"]) })
        }
        call.endsWith("homesUserBind/changeHomeOwnerList") -> user(call) { u ->
            val list = call.jsonObject?.getAsJsonArray("homesUserBindVoList") ?: return@user error(AccountRoutes.NO_FAMILY, "请选择新户主")
            for (e in list) {
                val o = e.asJsonObject
                val f = store.families[o.get("homeId")?.asString] ?: return@user error(AccountRoutes.NO_FAMILY, "家庭不存在")
                if (f["ownUserId"] != u["id"]) return@user error(AccountRoutes.NOT_OWNER, "只有户主可以操作")
                val newOwner = o.get("userId")?.asString
                if (store.members[f["id"]]?.none { it["id"] == newOwner } != false) return@user error(AccountRoutes.NO_USER, "成员不存在")
                f["ownUserId"] = newOwner
            }
            ok()
        }
        else -> null
    }

    // ---- helpers ----

    private fun user(call: Call, block: (Rec) -> MockResponse): MockResponse =
        AccountRoutes.currentUser(call)?.let(block) ?: error(AccountRoutes.NOT_LOGGED_IN, "请先登录")

    private fun family(call: Call, id: String?, block: (Rec, Rec) -> MockResponse): MockResponse = user(call) { u ->
        val f = store.families[id]
        if (f == null || store.members[id]?.none { it["id"] == u["id"] } != false) error(AccountRoutes.NO_FAMILY, "家庭不存在")
        else block(u, f)
    }

    /** A family's rooms; a new family starts with a living room and a bedroom (made once, whichever thread asks first). */
    @Suppress("UNCHECKED_CAST")
    fun rooms(f: Rec): MutableList<Rec> = synchronized(f) { f.getOrPut("rooms") {
        java.util.concurrent.CopyOnWriteArrayList(listOf(room(f, "客厅", 0), room(f, "卧室", 1)))
    } } as MutableList<Rec>

    private fun room(f: Rec, name: String, index: Int): Rec = linkedMapOf("id" to store.nextId(), "homeId" to f["id"],
        "name" to name, "floor" to 1, "isSign" to "N", "icon" to "", "backgroundIcon" to "", "type" to "", "typeStr" to "", "index" to index)

    /** A family's scene buttons (the app's SceneButton fields); a test adds them with [addSceneButton]. */
    @Suppress("UNCHECKED_CAST")
    fun buttons(f: Rec): MutableList<Rec> = f.getOrPut("sceneButtons") { mutableListOf<Rec>() } as MutableList<Rec>

    fun addSceneButton(homeId: String, name: String): Rec {
        val f = store.families[homeId]!!
        val b: Rec = linkedMapOf("id" to store.nextId(), "homeId" to homeId, "name" to name, "sceneName" to name,
            "status" to "Y", "isDisable" to "N", "sortNum" to buttons(f).size.toString(), "isLastExecute" to "N")
        buttons(f).add(b)
        return b
    }

    @Suppress("UNCHECKED_CAST")
    private fun events(d: Rec): MutableList<Rec> = d.getOrPut("events") { java.util.concurrent.CopyOnWriteArrayList<Rec>() } as MutableList<Rec>

    @Suppress("UNCHECKED_CAST")
    private fun permissions(member: Rec): MutableSet<String?> = member.getOrPut("grantedDevices") { mutableSetOf<String?>() } as MutableSet<String?>

    /** Sets sortNum of each {id, sortNum} in the body's [key] list on the record [find] gives. */
    private fun order(call: Call, key: String, find: (String?) -> Rec?) {
        call.jsonObject?.getAsJsonArray(key)?.forEach { e ->
            val o = e.asJsonObject
            find(o.get("id")?.asString)?.set("sortNum", o.get("sortNum")?.asString ?: "0")
        }
    }

    /** The home page (HomePageBeanII) of [f]: its scene buttons and the devices marked frequently used. */
    private fun homePage(f: Rec): Rec {
        val devices = store.devicesOf(f["id"] as String).filter { it["commonlyDevice"] == "Y" }
            .sortedBy { (it["sortNum"] as? String)?.toIntOrNull() ?: 0 }
        return linkedMapOf(
            "homeName" to f["name"], "provinceId" to f["provinceId"], "provinceName" to f["provinceName"],
            "cityId" to f["cityId"], "cityName" to f["cityName"], "districtId" to f["districtId"],
            "districtName" to f["districtName"], "address" to f["address"], "temp" to "", "text" to "",
            "safetyStatus" to "safetyClose", "envirSensorValue" to emptyMap<String, String>(),
            "sceneButtonList" to buttons(f), "sceneNumber" to buttons(f).size.toString(),
            "commonlyUsedDeviceList" to devices, "deviceNumber" to store.devicesOf(f["id"] as String).size.toString()
        )
    }
}
