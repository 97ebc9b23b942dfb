// Stand-in for the cloud backend (test scope only): the paths of the furniture, storage and door
// screens (part H). Lock events are kept here per device; a test adds them as the lock would report them.
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Routes

object FurnitureRoutes : Routes {
    const val NO_EVENT = "001008"

    /** Lock events (EventItem fields), in the order reported. */
    val lockEvents = mutableListOf<Rec>()

    /** Records an event the lock of [deviceId] reported; returns it with its id. */
    fun addLockEvent(deviceId: String, keyType: Int, content: String): Rec = synchronized(store) {
        val d = store.devices[deviceId]
        val home = d?.get("homeId")?.let { store.families[it] }
        val e: Rec = linkedMapOf("id" to store.nextId(), "deviceId" to deviceId, "homeId" to (d?.get("homeId") ?: ""),
            "homeName" to (home?.get("name") ?: ""), "roomName" to (d?.get("roomName") ?: ""),
            "keyType" to keyType, "content" to content, "createTime" to "2026-01-01 08:00:00")
        lockEvents += e
        e
    }

    override fun handle(call: Call): MockResponse? {
        call.match("openApi/iot/lockRecord/loadData/{id}")?.let { p ->
            val e = lockEvents.firstOrNull { it["id"] == p.getValue("id") } ?: return error(NO_EVENT, "事件不存在")
            return ok(e)
        }
        if (call.match("openApi/iot/lockRecord/datagrid") != null) {
            fun matches(e: Rec, field: String, param: String) =
                call.param(param).isNullOrEmpty() || e[field].toString() == call.param(param)
            val rows = lockEvents.filter {
                matches(it, "homeId", "equalHomeId") && matches(it, "deviceId", "equalDeviceId") && matches(it, "keyType", "equalKeyType")
            }
            return ok(linkedMapOf("rows" to rows.reversed(), "total" to rows.size))
        }
        return null
    }

    fun reset() = lockEvents.clear()
}
