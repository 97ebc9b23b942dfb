// Stand-in for the cloud backend (test scope only): the bookcase paths (group j4). Books are kept
// here per bookcase device; a test adds them as the bookcase would have them stored. The book
// catalogue that a search looks in and the RFID tags a bookcase scanned come from outside the app:
// a test adds them ([addCatalogueBook], [addRfid]); tags and bound books are what the app stored.
package stubs.server.routes

import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Rec
import stubs.server.Routes

object J4Routes : Routes {

    /** Books (BookListItem fields), each with the deviceId and homeId of its bookcase. */
    val books = mutableListOf<Rec>()

    /** Books a search can find (SearchBookResult fields). */
    val catalogue = mutableListOf<Rec>()

    /** RFID tags the bookcases scanned (UnbindRFID fields); a tag a book holds is bound. */
    val rfids = mutableListOf<Rec>()

    /** Book tags (BookTagItem fields) in their order. */
    val tags = mutableListOf<Rec>()

    /** Adds a book with [title] to the bookcase [deviceId]; returns it with its id. */
    fun addBook(deviceId: String, title: String): Rec = synchronized(store) {
        bind(deviceId, linkedMapOf("id" to store.nextId(), "title" to title), books.size.toString(), "", "")
    }

    /** Adds a book to the catalogue a search looks in; returns it with its id. */
    fun addCatalogueBook(title: String, isbn13: String = "", author: String = ""): Rec = synchronized(store) {
        val b: Rec = linkedMapOf("id" to store.nextId(), "title" to title, "subTitle" to "", "author" to author,
            "pubdate" to "", "originTitle" to title, "binding" to "", "pages" to "", "imagesMedium" to "",
            "imagesLarge" to "", "publisher" to "", "isbn10" to "", "isbn13" to isbn13, "summary" to "", "price" to "",
            "fileLarges" to "", "filesMediums" to "", "createTime" to "", "tags" to "")
        catalogue += b
        b
    }

    /** A tag [rfid] the bookcase [deviceId] scanned. */
    fun addRfid(deviceId: String, rfid: String): Rec = synchronized(store) {
        val d = store.devices[deviceId]
        val r: Rec = linkedMapOf("id" to store.nextId(), "isDisable" to "N", "homeId" to (d?.get("homeId") ?: ""),
            "deviceId" to deviceId, "rfid" to rfid, "num" to rfids.count { it["deviceId"] == deviceId }.toString(), "status" to "0")
        rfids += r
        r
    }

    /** A book of the bookcase [deviceId] made from the catalogue entry [c], on the tag [rfid] in slot [num]. */
    private fun bind(deviceId: String, c: Rec, num: String, rfid: String, tags: String): Rec {
        val d = store.devices[deviceId]
        val info: Rec = linkedMapOf("id" to c["id"], "title" to c["title"], "author" to (c["author"] ?: ""),
            "publisher" to (c["publisher"] ?: ""), "summary" to (c["summary"] ?: ""), "pubdate" to (c["pubdate"] ?: ""),
            "createTime" to (c["createTime"] ?: ""), "isbn10" to (c["isbn10"] ?: ""), "isbn13" to (c["isbn13"] ?: ""),
            "imagesMedium" to (c["imagesMedium"] ?: ""), "rfid" to rfid, "isbn" to (c["isbn13"] ?: ""))
        val b: Rec = linkedMapOf("id" to store.nextId(), "bookId" to c["id"], "deviceId" to deviceId,
            "homeId" to (d?.get("homeId") ?: ""), "title" to c["title"], "name" to c["title"], "rfid" to rfid,
            "rfidNum" to (num.toIntOrNull() ?: 0), "isInBox" to true, "isStore" to "N", "tags" to tags, "info" to info)
        books += b
        return b
    }

    @Suppress("UNCHECKED_CAST")
    private fun body(call: Call, field: String): List<Rec> =
        call.jsonObject?.get(field)?.takeIf { it.isJsonArray }?.asJsonArray
            ?.map { stubs.server.Reply.gson.fromJson(it, LinkedHashMap::class.java) as Rec } ?: emptyList()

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
        if (call.match("openApi/iot/bookTag/list") != null) return ok(tags.filter { it["homeId"] == call.param("equalHomeId") })
        if (call.match("openApi/iot/bookTag/add") != null) {
            val t: Rec = linkedMapOf("id" to store.nextId(), "name" to call.param("name"), "homeId" to call.param("homeId"))
            tags += t
            return ok(t)
        }
        call.match("openApi/iot/bookTag/edit/{id}")?.let { p ->
            val t = tags.firstOrNull { it["id"] == p["id"] } ?: return error("001000", "标签不存在")
            t["name"] = call.param("name")
            return ok()
        }
        call.match("openApi/iot/bookTag/delete/{id}")?.let { p ->
            return if (tags.removeAll { it["id"] == p["id"] }) ok() else error("001000", "标签不存在")
        }
        if (call.match("openApi/iot/bookTag/batchEdit") != null) {
            // the tags sent, in their new order, after the home's others
            val sent = body(call, "bookTagVos")
            val moved = sent.mapNotNull { s -> tags.firstOrNull { it["id"] == s["id"] }?.also { it["name"] = s["name"] } }
            tags.removeAll(moved)
            tags.addAll(moved)
            return ok()
        }
        if (call.match("openApi/iot/bookRfid/listUnBindBookRfid") != null) {
            return ok(rfids.filter { r -> r["deviceId"] == call.param("equalDeviceId") && books.none { it["rfid"] == r["rfid"] } })
        }
        if (call.match("openApi/iot/book/searchBook") != null) {
            val isbn = call.param("equalIsbn").orEmpty()
            val title = call.param("equalTitle").orEmpty()
            return ok(catalogue.firstOrNull {
                (isbn.isNotEmpty() && (it["isbn13"] == isbn || it["isbn10"] == isbn)) || (title.isNotEmpty() && it["title"] == title)
            })
        }
        if (call.match("openApi/iot/deviceBook/add") != null) {
            val deviceId = call.param("deviceId").orEmpty()
            val c = catalogue.firstOrNull { it["id"] == call.param("bookId") } ?: return error("001000", "图书不存在")
            val r = rfids.firstOrNull { it["deviceId"] == deviceId && it["rfid"] == call.param("rfid") }
                ?: return error("001000", "RFID 不存在")
            return ok(bind(deviceId, c, r["num"].toString(), r["rfid"].toString(), call.param("tags").orEmpty()))
        }
        call.match("openApi/iot/deviceBook/findVoById/{id}")?.let { p ->
            return ok(books.firstOrNull { it["id"] == p["id"] } ?: return error("001000", "图书不存在"))
        }
        call.match("openApi/iot/deviceBook/edit/{id}")?.let { p ->
            val b = books.firstOrNull { it["id"] == p["id"] } ?: return error("001000", "图书不存在")
            @Suppress("UNCHECKED_CAST")
            val info = call.jsonObject?.get("info")?.let { stubs.server.Reply.gson.fromJson(it, LinkedHashMap::class.java) as Rec }
            if (info != null) {
                b["info"] = info
                b["title"] = info["title"]; b["name"] = info["title"]
            }
            b["tags"] = call.param("tags").orEmpty()
            return ok()
        }
        call.match("openApi/iot/deviceBook/delete/{id}")?.let { p ->
            return if (books.removeAll { it["id"] == p["id"] }) ok() else error("001000", "图书不存在")
        }
        if (call.match("openApi/iot/deviceBook/batchDelete") != null) {
            val ids = call.params("ids")
            books.removeAll { it["id"] in ids }
            return ok()
        }
        if (call.match("openApi/iot/bookUserCollect/isCollectBatch") != null) {
            for (c in body(call, "collects")) books.firstOrNull { it["id"] == c["deviceBookId"] }?.set("isStore", c["isCollect"])
            return ok()
        }
        if (call.match("openApi/iot/deviceBook/recommend") != null) {
            // the bookcase's other books that share a tag with this one
            val b = books.firstOrNull { it["id"] == call.param("id") }
            val mine = b?.get("tags")?.toString().orEmpty().split(",").filter { it.isNotEmpty() }
            val rows = books.filter { o ->
                o !== b && o["deviceId"] == call.param("equalDeviceId") && o["tags"].toString().split(",").any { it in mine }
            }
            return ok(linkedMapOf("total" to 1, "records" to rows.size, "rows" to rows))
        }
        if (call.match("openApi/iot/device/deviceListByHomeId") != null) {
            val name = call.param("productName") ?: ""
            return ok(store.devicesOf(call.param("homeId") ?: "").filter { name.isEmpty() || it["productName"] == name })
        }
        return null
    }
}
