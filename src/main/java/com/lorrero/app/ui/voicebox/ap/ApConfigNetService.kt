/*
 * connect opens the socket on an IO coroutine, stores it, tells the listeners, then stays blocked
 * in read, passing each chunk on until end of stream or an error. close clears the stored socket
 * before notifying onClosed. send writes to whichever socket is stored when it is called. Listener
 * callbacks run on IO threads, not the main thread.
 */
package com.lorrero.app.ui.voicebox.ap

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.IBinder
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps one TCP socket to the voice box while the phone is on the box's own AP: the box is the
 * Wi-Fi gateway and listens on [PORT]. Bound by the pages that talk to the box; the CONNECT and
 * SEND_MESSAGE actions reach it by startService before the binding is done.
 */
class ApConfigNetService : Service() {

    interface SocketListener {
        fun onOpen(socket: Socket)
        fun onClosed(socket: Socket, t: Throwable?)
        fun onMessage(socket: Socket, byteArray: ByteArray)
    }

    inner class ApServiceBinder : Binder() {
        fun getService(): ApConfigNetService = this@ApConfigNetService
    }

    private val binder = ApServiceBinder()
    /**
     * SupervisorJob keeps one failed connect or send from cancelling the rest of the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val listeners = CopyOnWriteArrayList<SocketListener>()
    /**
     * Makes connect attempts run one at a time, so two quick calls cannot both open a socket.
     */
    private val connectMutex = Mutex()
    /**
     * Volatile lets isConnected on the main thread see a socket stored by an IO thread.
     */
    @Volatile
    private var socket: Socket? = null

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_CONNECT -> connect()
            // With no socket, the send waits for the connect callback; if the connect fails the
            // message is dropped. A missing extra sends nothing.
            ACTION_SEND_MESSAGE -> intent.getStringExtra(EXTRA_MESSAGE)?.let { message ->
                if (isConnected()) send(message) else connect { send(message) }
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        close(null)
        scope.cancel()
        super.onDestroy()
    }

    fun addListener(listener: SocketListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: SocketListener) {
        listeners.remove(listener)
    }

    fun isConnected(): Boolean = socket?.let { it.isConnected && !it.isClosed } ?: false

    fun connect(onOpen: (() -> Unit)? = null) {
        // Returns without calling onOpen, so a caller that needs the callback checks isConnected
        // first, as onStartCommand does.
        if (isConnected()) return
        scope.launch {
            val s = Socket()
            var opened = false
            try {
                connectMutex.withLock {
                    // A connection made while this call waited for the lock counts as success; the
                    // new socket s is left unconnected.
                    if (isConnected()) {
                        onOpen?.invoke()
                        return@launch
                    }
                    // Blocks for up to TIMEOUT ms, which is 5000.
                    s.connect(InetSocketAddress(InetAddress.getByName(getCurrentGateway()), PORT), TIMEOUT)
                    socket = s
                    opened = true
                }
                // Runs outside the lock, so a slow listener does not hold up other connects; read
                // then keeps this coroutine busy for the socket's life.
                listeners.forEach { it.onOpen(s) }
                onOpen?.invoke()
                read(s)
            } catch (e: Exception) {
                LogUtils.e("ApConfigNetService", e)
                // If s is still stored, close reports it. If s never connected, the listeners hear
                // of the failure here. If s was opened but another close already cleared it, they
                // were told already.
                if (socket === s) close(e) else if (!opened) listeners.forEach { it.onClosed(s, e) }
            }
        }
    }

    fun send(message: String) {
        // The socket is captured now, and with none the message is dropped.
        val s = socket ?: return
        scope.launch {
            try {
                s.getOutputStream().apply {
                    write(message.toByteArray(Charsets.UTF_8))
                    flush()
                }
            } catch (e: Exception) {
                close(e)
            }
        }
    }

    private fun read(s: Socket) {
        val buffer = ByteArray(4096)
        val input = s.getInputStream()
        while (true) {
            val n = input.read(buffer)
            if (n < 0) break
            if (n > 0) {
                // Each call gets its own copy because buffer is reused by the next read; a
                // 6000-byte reply reaches listeners as at least two chunks.
                val bytes = buffer.copyOf(n)
                listeners.forEach { it.onMessage(s, bytes) }
            }
        }
        // read returns -1 at end of stream, which is reported as a normal close with a null
        // throwable.
        close(null)
    }

    private fun close(t: Throwable?) {
        val s = socket ?: return
        // Clearing the field first means a later close finds null and returns without notifying
        // again.
        socket = null
        try {
            s.close()
        } catch (ignored: Exception) {
        }
        listeners.forEach { it.onClosed(s, t) }
    }

    /** The gateway of the current Wi-Fi: the box's address while the phone is on its AP. */
    fun getCurrentGateway(): String {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val i = wifiManager.dhcpInfo?.gateway ?: 0
        return "${i and 0xFF}.${(i shr 8) and 0xFF}.${(i shr 16) and 0xFF}.${(i shr 24) and 0xFF}"
    }

    companion object {
        const val ACTION_CONNECT = "com.lorrero.app.ui.voicebox.ap.action.CONNECT"
        const val ACTION_SEND_MESSAGE = "com.lorrero.app.ui.voicebox.ap.action.SEND_MESSAGE"
        const val EXTRA_MESSAGE = "message"
        const val PORT = 8080
        /**
         * Applies to the connect only; no read timeout is set, so read waits until data, end of
         * stream or close.
         */
        private const val TIMEOUT = 5000
    }
}
