// Stand-in for the cloud backend (test scope only): the route interface and the reply helpers.
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.mockwebserver.MockResponse

/**
 * A group of paths. [handle] returns a reply for a call it knows, or null to let the next
 * group try. Each part writes its own object in routes/<Part>Routes.kt and adds it to
 * [StubServer.routes].
 */
interface Routes {
    fun handle(call: Call): MockResponse?

    /** The shared in-memory store. */
    val store: Store get() = StubServer.store

    fun ok(data: Any? = null): MockResponse = Reply.ok(data)
    fun error(code: String, msg: String = "error"): MockResponse = Reply.error(code, msg)
}

/** Replies in the app's Response shape {"code","msg","data"} (success: third char of code is '0'). */
object Reply {
    const val OK = "200"
    /** A plain business failure (third character '1'). */
    const val FAIL = "001000"

    val gson: Gson = GsonBuilder().serializeNulls().create()

    fun ok(data: Any? = null): MockResponse = body(OK, "ok", data)

    fun error(code: String = FAIL, msg: String = "error", data: Any? = null): MockResponse = body(code, msg, data)

    fun body(code: String, msg: String, data: Any?): MockResponse =
        json(gson.toJson(linkedMapOf("code" to code, "msg" to msg, "data" to data)))

    fun json(text: String, status: Int = 200): MockResponse = MockResponse()
        .setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(text)
}
