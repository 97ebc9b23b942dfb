// Stand-in for the cloud backend (test scope only): the bookcase paths (group j4). Books are kept
// here per bookcase device; a test adds them as the bookcase would have them stored.
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Routes

object J4Routes : Routes {

    /** Books (BookListItem fields), each with the deviceId and homeId of its bookcase. */
    val books = mutableListOf<Rec>()

    /** Adds a book with [title] to the bookcase [deviceId]; returns it with its id. */
    fun addBook(deviceId: String, title: String): Rec = synchronized(store) {
        val d = store.devices[deviceId]
        val b: Rec = linkedMapOf("id" to store.nextId(), "deviceId" to deviceId, "homeId" to (d?.get("homeId") ?: ""),
            "title" to title, "name" to title, "rfidNum" to books.size, "isInBox" to true, "isStore" to "N", "tags" to "")
        books += b
        b
    }

    override fun handle(call: Call): MockResponse? {
        if (call.match("openApi/iot/deviceBook/datagrid") != null) {
            fun matches(b: Rec, field: String, param: String) =
                call.param(param).isNullOrEmpty() || b[field].toString() == call.param(param)
            val title = call.param("likeTitle") ?: ""
            val rows = books.filter {
                matches(it, "homeId", "equalHomeId") && matches(it, "deviceId", "equalDeviceId") &&
                    matches(it, "isStore", "equalIsStore") && it["title"].toString().contains(title)
            }
            return ok(linkedMapOf("rows" to rows, "total" to rows.size))
        }
        if (call.match("openApi/iot/bookTag/list") != null) return ok(emptyList<Rec>())
        if (call.match("openApi/iot/device/deviceListByHomeId") != null) {
            val name = call.param("productName") ?: ""
            return ok(store.devicesOf(call.param("homeId") ?: "").filter { name.isEmpty() || it["productName"] == name })
        }
        return null
    }
}
