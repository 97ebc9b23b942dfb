/*
 * Keeps one push WebSocket per keeper. connect builds a URL from the token, type and device id and
 * opens it through OkHttp, and the listener stores the socket on open and forwards every event to
 * an optional SocketListener. While a socket is stored, KeepAliveHandler sends "ping" and
 * reschedules itself every 20 seconds. Closing, closed and failure events clear the stored socket
 * and the pending keep-alive message, which ends the loop.
 */
package com.iflytek.home.sdk.push

import android.net.Uri
import android.os.Handler
import android.os.Message
import com.iflytek.home.sdk.IFlyHome
import java.lang.ref.SoftReference
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

class SocketKeeper constructor(
    private val client: OkHttpClient,
    val type: String,
    val deviceId: String
) {

    /**
     * Set only in onOpen and reset to null by clear; while it is null, disconnect and
     * sendKeepAlive do nothing.
     */
    var webSocket: WebSocket? = null
    var socketListener: SocketListener? = null
    /**
     * Handler() with no Looper binds to the constructing thread's Looper, so the keeper must be
     * created on a thread that has one, such as the main thread.
     */
    val handler = KeepAliveHandler(this)

    /**
     * Example: with type ACCOUNT and device id d1, the query holds command=connect, the current
     * token, fromType=ACCOUNT and deviceId=d1.
     */
    private fun buildWsUrl(data: String, fromType: String): String {
        return Uri.parse(URL_WS_PUSH)
            .buildUpon()
            .appendQueryParameter("command", "connect")
            .appendQueryParameter("token", IFlyHome.token)
            .appendQueryParameter("fromType", fromType)
            .appendQueryParameter("deviceId", data)
            .build()
            .toString()
            .apply { log("Build url $this") }
    }

    fun connect() {
        val url = buildWsUrl(deviceId, type)
        val request = Request.Builder()
            .url(url)
            .build()
        // The returned socket is not kept here; it is stored only when onOpen fires, so until then
        // the keeper has no socket to ping or cancel.
        client.newWebSocket(request, listener)
    }

    fun disconnect() {
        webSocket?.let {
            log( "$it disconnect")
            it.cancel()
        }
    }

    /**
     * Compares against the stored socket so that an event from a socket other than the current one
     * leaves the stored socket and its keep-alive alone.
     */
    private fun clear(webSocket: WebSocket) {
        if (this.webSocket == webSocket) {
            log( "Clearing WebSocket $webSocket")
            this.webSocket = null
            handler.clear()
        } else {
            log( "WebSocket had cleared.")
        }
    }

    private fun sendKeepAlive() {
        this.webSocket?.let {
            log( "$it send ping")
            it.send("ping")
        } ?: log( "WebSocket is closed.")
    }

    private fun log(message: String, throwable: Throwable? = null) {
    }

    /**
     * The SoftReference lets the keeper be collected while messages are still queued; if it is
     * gone, a handled message does nothing.
     */
    class KeepAliveHandler(keeper: SocketKeeper) : Handler() {
        private val ref = SoftReference<SocketKeeper>(keeper)

        fun clear() {
            removeMessages(CODE_START_KEEP_ALIVE)
            // Once the keeper has no socket, a message that is already being handled sends no ping
            // and schedules no further one.
        }

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == CODE_START_KEEP_ALIVE) ref.get()?.takeIf { it.webSocket != null }?.run {
                sendKeepAlive()
                // Removing first leaves at most one keep-alive pending, even if onOpen queued
                // another meanwhile, which gives one ping every 20 seconds.
                removeMessages(CODE_START_KEEP_ALIVE)
                sendEmptyMessageDelayed(CODE_START_KEEP_ALIVE, DELAY_KEEP_ALIVE)
            }
        }
    }

    /**
     * These callbacks run on OkHttp's threads, while the keep-alive runs on the handler's Looper
     * thread, and both read the same webSocket var.
     */
    private val listener = object : WebSocketListener() {
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            log( "onClosed($webSocket, $code, $reason)")
            clear(webSocket)
            socketListener?.onClosed(this@SocketKeeper, code, reason)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
            log( "onClosing($webSocket, $code, $reason)")
            clear(webSocket)
            socketListener?.onClosing(this@SocketKeeper, code, reason)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            log( "onFailure($webSocket, $response)", t)
            clear(webSocket)
            socketListener?.onFailure(this@SocketKeeper, t, response)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            super.onMessage(webSocket, bytes)
            log( "onFailure($webSocket, $bytes)")
            socketListener?.onMessage(this@SocketKeeper, bytes)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            log( "onFailure($webSocket, $text)")
            socketListener?.onMessage(this@SocketKeeper, text)
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            log( "onOpen($webSocket, $response)")
            this@SocketKeeper.webSocket = webSocket
            // Starts the keep-alive at once: the first ping goes out when the handler thread
            // handles this message, then one follows every 20 seconds.
            handler.sendEmptyMessage(CODE_START_KEEP_ALIVE)
            socketListener?.onOpen(this@SocketKeeper, response)
        }
    }

    /**
     * Every callback defaults to doing nothing, so a subclass overrides only the events it needs.
     */
    abstract class SocketListener {
        open fun onOpen(keeper: SocketKeeper, response: Response) {
            // no-op
        }

        open fun onMessage(keeper: SocketKeeper, text: String) {
            // no-op
        }

        open fun onMessage(keeper: SocketKeeper, bytes: ByteString) {
            // no-op
        }

        open fun onClosing(keeper: SocketKeeper, code: Int, reason: String) {
            // no-op
        }

        open fun onClosed(keeper: SocketKeeper, code: Int, reason: String) {
            // no-op
        }

        open fun onFailure(keeper: SocketKeeper, t: Throwable, response: Response?) {
            // no-op
        }
    }

    companion object {
        private const val TAG = "SocketKeeper"
        private const val URL_WS_PUSH = "wss://api.iflyos.cn/web/push"

        const val TYPE_SUBSCRIBE_ACCOUNT = "ACCOUNT"
        const val TYPE_SUBSCRIBE_ALIAS = "ALIAS"

        private const val CODE_START_KEEP_ALIVE = 0x0
        private val DELAY_KEEP_ALIVE = TimeUnit.SECONDS.toMillis(20)
    }
}
