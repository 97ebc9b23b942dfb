// Stand-in for the cloud backend (test scope only): an in-memory server on 127.0.0.1:18080 that
// answers the app's openApi paths from what earlier calls stored, and pushes over a WebSocket.
package stubs.server

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import stubs.server.routes.AccountRoutes
import stubs.server.routes.AppShellRoutes
import stubs.server.routes.DeviceRoutes
import stubs.server.routes.SafetyRoutes
import stubs.server.routes.SceneLibRoutes
import stubs.server.routes.DeviceScreenRoutes
import stubs.server.routes.RoomRoutes
import java.net.BindException
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

object StubServer {
    const val HOST = "127.0.0.1"
    const val PORT = 18080
    const val WS_PATH = "aihm/ws/nettyPush"
    /** The push paths the app's environments name (DEV uses the second). */
    val WS_PATHS = listOf(WS_PATH, "aihm/ws/ws")

    /** The route groups, asked in order; each part adds its own object here, one per line. */
    val routes: MutableList<Routes> = mutableListOf(
        AccountRoutes,
        stubs.server.routes.T1Routes,
        stubs.server.routes.WardrobeRoutes,
        DeviceRoutes,
        SafetyRoutes,
        SceneLibRoutes,
        AppShellRoutes,
        stubs.server.routes.KitchenSceneRoutes,
        DeviceScreenRoutes,
        stubs.server.routes.FurnitureRoutes,
        RoomRoutes,
        stubs.server.routes.J1Routes,
        stubs.server.routes.J4Routes,
        stubs.server.routes.J7Routes,
        stubs.server.routes.J2Routes,
        stubs.server.routes.T5Routes,
        stubs.server.routes.U3Routes,
        stubs.server.routes.U2Routes,
        stubs.server.routes.FaultRoutes,
        stubs.server.routes.StrongboxRoutes,
        stubs.server.routes.EntryDoorRoutes,
        stubs.server.routes.ControllerRoutes,
        stubs.server.routes.TmallRoutes,
    )

    val store = Store()

    /** Open push sockets (clients connected at [WS_PATH]). */
    val sockets: MutableList<WebSocket> = CopyOnWriteArrayList()

    /** Texts the clients sent over the push socket (registerChannel, heartBeat, subscriptions). */
    val received: MutableList<String> = CopyOnWriteArrayList()

    private var server: MockWebServer? = null

    val baseUrl: String get() = "http://$HOST:$PORT/"

    /** Starts the server once per process; returns its base url ("http://127.0.0.1:18080/"). */
    @Synchronized
    fun start(): String {
        server?.let { return baseUrl }
        // The port is fixed (the app's server_url setting names it); wait a while if another
        // process holds it.
        var tries = 0
        var s: MockWebServer
        while (true) {
            s = MockWebServer()
            s.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = dispatchCall(request)
            }
            try {
                s.start(InetAddress.getByName(HOST), PORT)
                break
            } catch (e: BindException) {
                if (++tries > 600) throw e
                log("port $PORT busy, waiting")
                Thread.sleep(1000)
            }
        }
        server = s
        log("started at $baseUrl")
        return baseUrl
    }

    /** Sends [json] to every connected push client; returns how many got it. */
    fun push(json: String): Int {
        var n = 0
        for (ws in sockets) if (ws.send(json)) n++
        log("push to $n: $json")
        return n
    }

    private fun dispatchCall(request: RecordedRequest): MockResponse {
        val call = Call.of(request)
        if (call.path in WS_PATHS) {
            return MockResponse().withWebSocketUpgrade(pushListener)
        }
        expired(call)?.let { return it }
        for (r in routes) {
            val reply = try {
                synchronized(store) { r.handle(call) }
            } catch (e: Exception) {
                log("error in ${r.javaClass.simpleName} for $call: $e")
                e.printStackTrace()
                return Reply.error("001500", e.toString())
            }
            if (reply != null) return reply
        }
        log("404 no route for $call")
        return Reply.json("""{"code":"001404","msg":"no stub route for /${call.path}","data":null}""", 404)
    }

    /**
     * A request carrying a token that [Store.expiredTokens] holds gets the app's expiry code:
     * 011410004 for an access token, 013009802 for a login token. The token paths pass.
     */
    private fun expired(call: Call): MockResponse? {
        if (store.expiredTokens.isEmpty() || call.path.contains("iot/login/")) return null
        val access = call.param("accessToken") ?: call.header("accessToken")
        val login = call.param("token") ?: call.header("token")
        return when {
            access != null && access in store.expiredTokens -> Reply.error("011410004", "accessToken expired")
            login != null && login in store.expiredTokens -> Reply.error("013009802", "token expired")
            else -> null
        }
    }

    private val pushListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            sockets.add(webSocket)
            log("push socket open (${sockets.size})")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            received.add(text)
            // Answer a sendType with a message of that code, which the app takes as acknowledged.
            val type = try {
                Reply.gson.fromJson(text, Map::class.java)?.get("sendType") as? String
            } catch (e: Exception) {
                null
            }
            if (type != null) webSocket.send(Reply.gson.toJson(mapOf("code" to type)))
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sockets.remove(webSocket)
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            sockets.remove(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sockets.remove(webSocket)
        }
    }

    fun log(msg: String) = println("[StubServer] $msg")
}

/** Starts the stand-in server and blocks, for manual runs. */
object StubServerMain {
    @JvmStatic
    fun main(args: Array<String>) {
        StubServer.start()
        Thread.currentThread().join()
    }
}
