// Stand-in for the cloud backend (test scope only): the entry door lock's users (incidentUser), its
// operation records and the emergency contacts of its users (urgentContacts). Users and records are
// made by the lock, so a test adds them ([addLockUser], [addOperateLog]); contacts are what the app
// stored; the family members offered as contacts are the family's, checked when already one. A user's
// scene is the scene stored with its incidentUserId (KitchenSceneRoutes.scenes).
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Reply
import stubs.server.Routes

object EntryDoorRoutes : Routes {
    /** The locks' users (DevUserListBeanItem fields). */
    val lockUsers = mutableListOf<Rec>()

    /** Operation records of the devices (Row fields), oldest first. */
    val operateLogs = mutableListOf<Rec>()

    /** Emergency contacts (Contact / UrgentContactsVo fields); incidentId names the lock user. */
    val contacts = mutableListOf<Rec>()

    fun reset() = synchronized(store) { lockUsers.clear(); operateLogs.clear(); contacts.clear() }

    /** A user the lock [deviceId] enrolled; [userType] 1 is an administrator, 4 an ordinary user. */
    fun addLockUser(deviceId: String, nickName: String, userType: Int = 4, keyType: Int = 1): Rec = synchronized(store) {
        val d = store.devices[deviceId]
        val index = lockUsers.count { it["deviceId"] == deviceId } + 1
        val u: Rec = linkedMapOf("id" to store.nextId(), "deviceId" to deviceId, "homeId" to (d?.get("homeId") ?: ""),
            "userId" to index.toString(), "userIndex" to index, "userNickName" to nickName, "userType" to userType,
            "keyType" to keyType, "isDisable" to "N", "createBy" to "", "createTime" to "", "updateBy" to "", "updateTime" to "")
        lockUsers += u
        u
    }

    /** A change the device [deviceId] reported (an attribute set, or an event such as "lockOpenRecord"). */
    fun addOperateLog(deviceId: String, key: String, value: String, eventIdentifier: String = "", time: String = ""): Rec =
        synchronized(store) {
            val d = store.devices[deviceId]
            val r: Rec = linkedMapOf("id" to store.nextId(), "deviceId" to deviceId, "deviceName" to (d?.get("deviceName") ?: ""),
                "deviceNickName" to (d?.get("nickName") ?: ""), "productKey" to (d?.get("productKey") ?: ""),
                "homeId" to (d?.get("homeId") ?: ""), "roomId" to (d?.get("roomId") ?: ""), "deviceAttrKey" to key,
                "deviceAttrName" to key, "deviceAttrValue" to value, "eventIdentifier" to eventIdentifier,
                "operateTimeStr" to time, "userName" to "")
            operateLogs += r
            r
        }

    private fun addContact(c: Map<String, Any?>) {
        contacts += linkedMapOf("id" to store.nextId(), "name" to c["name"], "mobile" to c["mobile"], "userId" to (c["userId"] ?: ""),
            "homeId" to c["homeId"], "deviceId" to c["deviceId"], "incidentId" to (c["incidentId"] ?: ""))
    }

    @Suppress("UNCHECKED_CAST")
    private fun list(call: Call): List<Rec> =
        call.jsonObject?.get("urgentContactsVoList")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.map { Reply.gson.fromJson(it, LinkedHashMap::class.java) as Rec } ?: emptyList()

    /** The scene stored for the lock user [id], if any. */
    private fun sceneOf(id: Any?): String? = KitchenSceneRoutes.scenes.values
        .firstOrNull { it.get("incidentUserId")?.takeIf { e -> !e.isJsonNull }?.asString == id }?.get("id")?.asString

    private fun view(u: Rec): Rec = LinkedHashMap(u).apply {
        this["urgentContactsCount"] = contacts.count { it["incidentId"] == u["id"] }
        this["sceneId"] = sceneOf(u["id"])
    }

    override fun handle(call: Call): MockResponse? {
        if (call.match("openApi/iot/incidentUser/datagrid") != null) {
            return ok(lockUsers.filter { it["deviceId"] == call.param("equalDeviceId") }.map(::view))
        }
        call.match("openApi/iot/incidentUser/loadData/{id}")?.let { p ->
            val u = lockUsers.firstOrNull { it["id"] == p["id"] } ?: return error("001000", "用户不存在")
            val d = store.devices[u["deviceId"]]
            return ok(view(u).apply {
                this["deviceName"] = d?.get("deviceName") ?: ""
                this["homeName"] = store.families[u["homeId"]]?.get("name") ?: ""
                this["urgentContactsVoList"] = contacts.filter { it["incidentId"] == u["id"] }
            })
        }
        if (call.match("openApi/iot/incidentUser/isChecked") != null) {
            // the family's members; one already an emergency contact of the lock user equalId is checked
            val picked = contacts.filter { it["incidentId"] == call.param("equalId") }
            return ok(store.members[call.param("equalHomeId")].orEmpty().map { m ->
                linkedMapOf("id" to m["id"], "homeId" to m["homeId"], "nickName" to (m["nickName"] ?: ""),
                    "mobile" to (m["mobile"] ?: ""), "relation" to (m["relation"] ?: ""),
                    "isChecked" to if (picked.any { it["userId"] == m["id"] }) "Y" else "N")
            })
        }
        if (call.match("openApi/iot/device/datagridDeviceOperateLogs") != null) {
            fun matches(r: Rec, field: String, param: String) =
                call.param(param).isNullOrEmpty() || r[field].toString() == call.param(param)
            val rows = operateLogs.filter { matches(it, "deviceId", "equalDeviceId") && matches(it, "homeId", "equalHomeId") }.reversed()
            return ok(linkedMapOf("footer" to emptyList<String>(), "records" to rows.size, "rows" to rows, "total" to 1))
        }
        val p = "openApi/iot/urgentContacts/"
        if (call.match(p + "datagrid") != null) {
            val rows = contacts.filter { it["homeId"] == call.param("equalHomeId") && it["deviceId"] == call.param("equalDeviceId") }
            return ok(linkedMapOf("records" to rows.size, "total" to 1, "rows" to rows))
        }
        if (call.match(p + "add") != null || call.match(p + "doorAdd") != null) {
            addContact(listOf("name", "mobile", "userId", "homeId", "deviceId", "incidentId").associateWith { call.param(it) })
            return ok()
        }
        if (call.match(p + "addList") != null || call.match(p + "doorAddList") != null) {
            list(call).forEach(::addContact)
            return ok()
        }
        call.match(p + "edit/{id}")?.let { m ->
            val c = contacts.firstOrNull { it["id"] == m["id"] } ?: return error("001000", "联系人不存在")
            for (k in listOf("name", "mobile")) call.param(k)?.let { c[k] = it }
            return ok()
        }
        call.match(p + "delete/{id}")?.let { m ->
            return if (contacts.removeAll { it["id"] == m["id"] }) ok() else error("001000", "联系人不存在")
        }
        return null
    }
}
