// Stand-in for the cloud backend (test scope only): the paths of part F's jobs. Recipes, their
// categories, favourites and meal choices (openApi/cms), cook-tool timers, scenes, scene buttons
// and voice commands, the scene device tree, rooms, and the voice box set-up calls.
package stubs.server.routes

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Reply
import stubs.server.Routes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps recipes, recipe categories, favourites, meal choices, cook-tool timers, scenes, scene
 * buttons, voice commands, rooms and bound voice boxes in in-memory maps, and answers the app's
 * calls from them. `reset` clears every map and seeds two top-level categories and four recipes;
 * `init` runs it once. `handle` picks a handler by path prefix (`cms`, `scene`, `ifly`) or by
 * exact path (device tree, room list), and returns null for any path it does not know. Ids come
 * from the shared `store` via `nextId`, and the device tree reads that store's devices and
 * attributes. `roomsOf` creates three default rooms the first time a non-empty home id is asked
 * for, and the device tree reuses them. Toggling a favourite adds or removes the menu id, and a
 * timer is listed only while its start time plus duration is still ahead of now.
 */
object KitchenSceneRoutes : Routes {
    /** menu id → recipe (CookbookDetailInfo fields plus menuTypeId). */
    val menus = LinkedHashMap<String, Rec>()
    /** recipe categories, two levels (LevelType fields). */
    val menuTypes = mutableListOf<Rec>()
    /** user id (or "" when none is sent) → collected menu ids. */
    val collected = LinkedHashMap<String, LinkedHashSet<String>>()
    /** alter (meal preparation) id → chosen recipe (foodId, foodName, imageUrl). */
    val alterMenus = LinkedHashMap<String, Rec>()
    /** timer id → cook-tool timer (id, homeId, name, startTime, duration in seconds). */
    val timers = LinkedHashMap<String, Rec>()
    /** scene id → scene (SceneWrapInfo fields as posted). */
    val scenes = LinkedHashMap<String, JsonObject>()
    /** scene button id → button (SceneButtonInfo fields). */
    val sceneButtons = LinkedHashMap<String, Rec>()
    /** voice command id → command (SceneAudioCommandInfo fields). */
    val audioCommands = LinkedHashMap<String, Rec>()
    /** home id → rooms (RoomListBeanItem fields). */
    val rooms = LinkedHashMap<String, MutableList<Rec>>()
    /** voice boxes bound to a home (clientId, ifyosDeviceId, homeId, roomId). */
    val boundBoxes = mutableListOf<Rec>()

    init {
        reset()
    }

    @Synchronized
    fun reset() {
        menus.clear(); menuTypes.clear(); collected.clear(); alterMenus.clear(); timers.clear()
        scenes.clear(); sceneButtons.clear(); audioCommands.clear(); rooms.clear(); boundBoxes.clear()
        fun type(id: String, parent: String, name: String, level: Int, children: List<Rec> = emptyList()): Rec =
            linkedMapOf("id" to id, "parentId" to parent, "name" to name, "level" to level, "children" to children)
        menuTypes += type("t1", "0", "家常菜", 1, listOf(type("t11", "t1", "热菜", 2), type("t12", "t1", "凉菜", 2)))
        menuTypes += type("t2", "0", "汤羹", 1, listOf(type("t21", "t2", "汤", 2)))
        fun menu(id: String, name: String, typeId: String, steps: List<String>) {
            menus[id] = linkedMapOf("id" to id, "name" to name, "menuTypeId" to typeId, "menuTypeName" to "",
                "imageUrl" to "", "desc" to "$name 的做法", "difficulty" to "简单", "completionTime" to "20分钟",
                "mainMenuAndFoodIngredientList" to listOf(linkedMapOf("ingredientName" to "鸡蛋", "weight" to "2个", "ingredientId" to "i1")),
                "minorMenuAndFoodIngredientList" to emptyList<Rec>(),
                "menuProductionStepList" to steps.map { linkedMapOf("desc" to it, "imageUrl" to "", "title" to "") })
        }
        menu("m1", "番茄炒蛋", "t11", listOf("番茄切块", "鸡蛋打散炒熟", "合炒调味"))
        menu("m2", "拍黄瓜", "t12", listOf("黄瓜拍碎", "加蒜和醋拌匀"))
        menu("m3", "紫菜蛋花汤", "t21", listOf("水烧开", "放紫菜", "淋蛋液"))
        menu("m4", "番茄牛腩", "t11", listOf("牛腩焯水", "加番茄炖煮"))
    }

    override fun handle(call: Call): MockResponse? {
        val p = call.path
        return when {
            p.startsWith("openApi/cms/") -> cms(call)
            p.startsWith("openApi/iot/scene") -> scene(call)
            p.startsWith("openApi/iot/ifyos") -> ifly(call)
            p == "openApi/iot/device/deviceTreeList" || p == "openApi/iot/device/deviceServiceTreeList" ->
                ok(deviceTree(call.param("equalHomeId") ?: ""))
            p == "openApi/iot/room/queryRoomList" -> ok(roomsOf(call.param("homeId") ?: ""))
            else -> null
        }
    }

    // ---- recipes ----

    private fun cookData(m: Rec): Rec {
        val alter = alterMenus.entries.firstOrNull { it.value["foodId"] == m["id"] }
        return linkedMapOf("id" to m["id"], "menuId" to m["id"], "name" to m["name"], "imageUrl" to m["imageUrl"],
            "tags" to listOf(m["difficulty"], m["completionTime"]),
            "alterId" to (alter?.key ?: ""), "isSelected" to (alter != null))
    }

    private fun cms(call: Call): MockResponse? {
        call.match("openApi/cms/menu/getMenuInfo/{id}")?.let { a ->
            val m = menus[a.getValue("id")] ?: return error(Reply.FAIL, "菜谱不存在")
            return ok(LinkedHashMap(m).apply { this["isSign"] = collected.values.any { it.contains(m["id"]) } })
        }
        call.match("openApi/cms/mealPreparation/query/{id}")?.let { a ->
            val now = System.currentTimeMillis()
            return ok(timers.values.filter {
                it["homeId"] == a.getValue("id") && startMillis(it) + (it["duration"] as Int) * 1000L > now
            })
        }
        return when (call.path.removePrefix("openApi/cms/")) {
            "menu/getMenuList" -> {
                val words = call.param("inIngredientNameOrMenuNameListStr").orEmpty().trim()
                val type = call.param("equalMenuTypeId").orEmpty()
                val rows = menus.values.filter { m ->
                    (type.isEmpty() || m["menuTypeId"] == type) && (words.isEmpty() || words.split(",", " ")
                        .filter { it.isNotEmpty() }.any { w -> (m["name"] as String).contains(w) })
                }.map { cookData(it) }
                ok(linkedMapOf("footer" to null, "records" to rows.size, "rows" to rows, "total" to rows.size))
            }
            "menu/getMenutypesInfo" -> ok(linkedMapOf("menuTypeList" to menuTypes))
            "menu/getRecipesUserInfo" -> ok(linkedMapOf("bgImg" to "", "menuStars" to stars(), "menuTypeList" to menuTypes,
                "relevanceUser" to emptyList<Rec>(), "user" to linkedMapOf("id" to "", "name" to "", "icon" to "")))
            "menu/getCollectionMenuInfo" -> ok(stars())
            "userMenuBind/collectionMenu" -> {
                val menuId = call.param("menuId").orEmpty()
                if (!menus.containsKey(menuId)) return error(Reply.FAIL, "菜谱不存在")
                val set = collected.getOrPut(call.param("userId").orEmpty()) { LinkedHashSet() }
                if (!set.remove(menuId)) set.add(menuId)
                ok("Success")
            }
            "prepareMenu/saveAlterMenu" -> {
                val id = store.nextId()
                alterMenus[id] = linkedMapOf("foodId" to call.param("foodId"), "foodName" to call.param("foodName"),
                    "imageUrl" to call.param("imageUrl"))
                Reply.body(Reply.OK, "已加入备餐", id)
            }
            "prepareMenu/delAlterMenu" ->
                if (alterMenus.remove(call.param("id").orEmpty()) != null) Reply.body(Reply.OK, "已移出备餐", null)
                else error(Reply.FAIL, "备餐不存在")
            "mealPreparation/getCookingMode" -> ok(listOf(
                linkedMapOf("name" to "蒸锅", "duration" to 900, "icon" to ""),
                linkedMapOf("name" to "烤箱", "duration" to 1800, "icon" to ""),
                linkedMapOf("name" to "煮蛋器", "duration" to 480, "icon" to "")))
            "mealPreparation/add" -> {
                val name = call.param("name").orEmpty()
                val duration = call.param("duration")?.toIntOrNull() ?: 0
                if (name.isEmpty() || duration <= 0) return error(Reply.FAIL, "参数错误")
                val id = store.nextId()
                timers[id] = linkedMapOf("id" to id, "homeId" to call.param("homeId"), "name" to name,
                    "startTime" to (call.param("startTime") ?: format(Date())), "duration" to duration)
                ok(id)
            }
            "mealPreparation/delete" ->
                if (timers.remove(call.param("id").orEmpty()) != null) ok() else error(Reply.FAIL, "计时不存在")
            else -> null
        }
    }

    private fun stars(): List<Rec> = collected.values.flatten().distinct().mapNotNull { menus[it] }.map {
        linkedMapOf("id" to it["id"], "imageUrl" to it["imageUrl"], "name" to it["name"], "userIcon" to "", "userName" to "")
    }

    private fun format(d: Date) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(d)

    private fun startMillis(t: Rec): Long = try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).parse(t["startTime"] as String)?.time ?: 0
    } catch (e: Exception) {
        0
    }

    // ---- scenes ----

    private fun scene(call: Call): MockResponse? {
        call.match("openApi/iot/scene/loadData/{id}")?.let { a ->
            return scenes[a.getValue("id")]?.let { ok(it) } ?: error(Reply.FAIL, "场景不存在")
        }
        call.match("openApi/iot/scene/actionScene/{id}")?.let { a ->
            // the scene list runs scenes by id, the scene button tab by button id
            val id = a.getValue("id")
            return if (scenes.containsKey(id) || sceneButtons.containsKey(id)) ok() else error(Reply.FAIL, "场景不存在")
        }
        call.match("openApi/iot/scene/changeSndControlStatus/{id}")?.let { a ->
            val s = scenes[a.getValue("id")] ?: return error(Reply.FAIL, "场景不存在")
            s.addProperty("sndControl", if (s.get("sndControl")?.takeIf { !it.isJsonNull }?.asInt == 1) 0 else 1)
            return ok()
        }
        call.match("openApi/iot/sceneButton/delete/{id}")?.let { a ->
            return if (sceneButtons.remove(a.getValue("id")) != null) ok() else error(Reply.FAIL, "场景按钮不存在")
        }
        call.match("openApi/iot/sceneAlia/edit/{id}")?.let { a ->
            val c = audioCommands[a.getValue("id")] ?: return error(Reply.FAIL, "语音指令不存在")
            c["name"] = call.param("name"); return ok()
        }
        call.match("openApi/iot/sceneAlia/delete/{id}")?.let { a ->
            return if (audioCommands.remove(a.getValue("id")) != null) ok() else error(Reply.FAIL, "语音指令不存在")
        }
        return when (call.path.removePrefix("openApi/iot/")) {
            "scene/addScene", "scene/addSceneByInicdentUser" -> saveScene(call, null)
            "scene/editScene", "scene/editSceneByInicdentUser" -> {
                val id = call.jsonObject?.get("id")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
                if (!scenes.containsKey(id)) error(Reply.FAIL, "场景不存在") else saveScene(call, id)
            }
            "scene/deleteScene" ->
                if (scenes.remove(call.param("id").orEmpty()) != null) ok() else error(Reply.FAIL, "场景不存在")
            "scene/deleteSceneByInicdentUser" -> {
                val s = scenes[call.param("id").orEmpty()]
                if (s == null || s.get("incidentUserId")?.takeIf { !it.isJsonNull }?.asString != call.param("incidentUserId"))
                    error(Reply.FAIL, "场景不存在")
                else { scenes.remove(call.param("id")); ok() }
            }
            "scene/changeStatus" -> {
                val s = scenes[call.param("id").orEmpty()] ?: return error(Reply.FAIL, "场景不存在")
                s.addProperty("isDisable", if (s.get("isDisable")?.takeIf { !it.isJsonNull }?.asString == "N") "Y" else "N")
                ok()
            }
            "scene/datagrid" -> {
                val home = call.param("equalHomeId").orEmpty()
                val reuse = call.param("equalIsReuse").orEmpty()
                val rows = scenes.values.filter {
                    (home.isEmpty() || it.str("homeId") == home) && (reuse.isEmpty() || it.str("isReuse") == reuse) &&
                        it.str("incidentUserId").isEmpty()
                }
                ok(linkedMapOf("records" to rows.size, "total" to rows.size, "rows" to rows))
            }
            "scene/sysDatagrid" -> ok(linkedMapOf("records" to 0, "total" to 0, "rows" to emptyList<Rec>()))
            "sceneButton/listSceneButton" -> ok(sceneButtons.values.filter { it["homeId"] == call.param("homeId") }
                .map { b -> LinkedHashMap(b).apply { this["sceneVo"] = scenes[b["sceneId"]] } })
            "sceneButton/add", "sceneButton/edit" -> {
                val id = if (call.path.endsWith("edit")) call.param("id").orEmpty() else store.nextId()
                if (call.path.endsWith("edit") && !sceneButtons.containsKey(id)) return error(Reply.FAIL, "场景按钮不存在")
                sceneButtons[id] = linkedMapOf("id" to id, "name" to call.param("name"), "sceneId" to call.param("sceneId"),
                    "homeId" to call.param("homeId"), "roomId" to call.param("roomId"), "roomName" to call.param("roomName"))
                ok()
            }
            "sceneAlia/findVoListBySo" -> ok(audioCommands.values.filter { it["sceneId"] == call.param("equalSceneId") })
            "sceneAlia/checkSceneAlias" -> {
                val exists = audioCommands.values.any { it["name"] == call.param("name") }
                ok(linkedMapOf("isRepeat" to if (exists) "Y" else "N", "message" to if (exists) "语音指令已存在" else ""))
            }
            "sceneAlia/add" -> {
                val id = store.nextId()
                audioCommands[id] = linkedMapOf("id" to id, "sceneId" to call.param("sceneId"), "name" to call.param("name"))
                ok()
            }
            else -> null
        }
    }

    private fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    private fun saveScene(call: Call, editId: String?): MockResponse {
        val body = call.jsonObject ?: return error(Reply.FAIL, "参数错误")
        if (body.str("name").isEmpty()) return error(Reply.FAIL, "场景名称不能为空")
        val id = editId ?: store.nextId()
        body.addProperty("id", id)
        if (body.str("isDisable").isEmpty()) body.addProperty("isDisable", "N")
        scenes[id] = body
        return ok(id)
    }

    /** The family's devices by room, as SceneRoomInfo / SceneDeviceInfo, with their attributes. */
    private fun deviceTree(homeId: String): List<Rec> {
        val byRoom = store.devicesOf(homeId).groupBy { it["roomId"]?.toString().orEmpty() }
        return byRoom.map { (roomId, list) ->
            val room = roomsOf(homeId).firstOrNull { it["id"] == roomId }
            linkedMapOf("id" to roomId, "name" to (room?.get("name") ?: "默认房间"),
                "deviceManageVoList" to list.map { d ->
                    val id = d["id"] as String
                    linkedMapOf("id" to id, "nickName" to d["nickName"], "name" to d["name"],
                        "deviceName" to d["deviceName"], "productName" to d["productName"],
                        "deviceAttrList" to (store.attrs[id] ?: emptyMap<String, String>()).map { (k, v) ->
                            linkedMapOf("id" to "$id.$k", "deviceId" to id, "name" to k, "key" to k, "type" to "", "value" to v)
                        },
                        "productServiceList" to emptyList<Rec>(), "eventList" to emptyList<Rec>())
                })
        }
    }

    fun roomsOf(homeId: String): List<Rec> = rooms.getOrPut(homeId) {
        if (homeId.isEmpty()) mutableListOf() else listOf("客厅", "卧室", "厨房").mapIndexed { i, n ->
            linkedMapOf<String, Any?>("id" to "$homeId-r$i", "homeId" to homeId, "name" to n, "floor" to 1,
                "isSign" to "", "icon" to "", "backgroundIcon" to "", "type" to "", "typeStr" to "", "index" to i)
        }.toMutableList()
    }

    // ---- voice box (iFlyOS) set-up ----

    private fun ifly(call: Call): MockResponse? = when (call.path.removePrefix("openApi/iot/")) {
        "ifyosFunctionConfig/thirAppToken", "ifyosFunctionConfig/getIflyosToken" ->
            ok(linkedMapOf("access_token" to store.newToken(), "refresh_token" to store.newToken(),
                "token_type" to "bearer", "created_at" to System.currentTimeMillis() / 1000, "expires_in" to 7200))
        "ifyosFunctionConfig/getDeviceCode" ->
            if (call.param("ifyosDeviceId").isNullOrEmpty()) error(Reply.FAIL, "设备不存在")
            else ok(linkedMapOf("user_code" to "U" + call.param("ifyosDeviceId"), "device_code" to store.newToken(), "expires_in" to 600))
        "ifyosFunctionConfig/thirDeviceConfirm" -> ok()
        "ifyosFunctionConfig/checkConfirmStatus" -> ok(linkedMapOf("status" to "confirmed"))
        "ifyosHome/ifyosBindHome" -> {
            boundBoxes += linkedMapOf("clientId" to call.param("clientId"), "ifyosDeviceId" to call.param("ifyosDeviceId"),
                "homeId" to call.param("homeId"), "roomId" to call.param("roomId"))
            ok()
        }
        "ifyosFunctionConfig/unbindDevice" -> {
            boundBoxes.removeIf { it["ifyosDeviceId"] == call.param("ifyosDeviceId") }
            ok()
        }
        else -> null
    }
}
