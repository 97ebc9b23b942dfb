/*
 * Process-wide UDP endpoint on port 11101 that sends JSON commands to the gateway host read from
 * resources and receives datagrams. The object's initializer registers it on the bus and binds one
 * socket with address reuse. send starts a new thread for each message. receive keeps at most one
 * receive loop, which forwards every datagram not sent by this device, trimmed, to a main-thread
 * Handler and to the bus tag udpData. A socket closed other than by close() is rebound by restart,
 * while close() sets a flag that ends the loop. setCb must come before the first receive, because
 * the Handler keeps the callback it was built with.
 */
package com.lorrero.app.ui.room.treasure.udp

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.text.TextUtils
import cn.calterix.base.data.model.room.udp.BaseCmd
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.lorrero.app.R
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketException
import java.nio.charset.Charset

@SuppressLint("StaticFieldLeak")
object UDPManager {
    /**
     * 终端发送的UDP数据的目标地址，由设置 lan_gateway_host 给出
     */
    private val LOCAL_UDP_IP: String get() = Utils.getApp().getString(R.string.lan_gateway_host)

    /**
     * 终端本地绑定的端口,接收UDP数据包的端口
     */
    private const val LOCAL_UDP_PORT = 11101

    /**
     * 缓冲区字节大小
     */
    private const val CHARACTERS = 1024 * 8
    private var socket: DatagramSocket? = null
    private var cb: Handler.Callback? = null
    private var handler: Handler? = null  //用来传递消息；
    /**
     * Written by close() and receive() on caller threads and read by the receive thread, hence
     * volatile.
     */
    @Volatile
    private var closed = false
    private var receiveThread: Thread? = null

    init {
        BusUtils.register(this)

        //因为端口号限制，这里不能一直getInstance新建对象，只能在这一个时刻复用
        if (socket == null) {
            // If binding fails, socket stays null; a later SendThread then calls restart and drops
            // its own message.
            try {
                // unbound first: SO_REUSEADDR only counts when set before the bind (the strongbox's
                // gateway handler binds this port too)
                socket = DatagramSocket(null)
                socket!!.reuseAddress = true
                socket!!.bind(InetSocketAddress(LOCAL_UDP_PORT))
            } catch (e: SocketException) {
                e.printStackTrace()
            }
        }
    }

    fun setCb(cb: Handler.Callback?) {
        this.cb = cb
    }

    /**
     * Synchronized because the receive thread and any send thread may rebind at the same time. If
     * the bind fails, socket still holds the closed old socket, so the receive loop sees it closed
     * and calls restart again.
     */
    @Synchronized
    private fun restart() {
        LogUtils.d("UDP restart" + System.currentTimeMillis())
        if (socket != null) {
            socket!!.close()
            LogUtils.d("UDP restart", "close socket")
        }
        try {
            val newSocket = DatagramSocket(null)
            newSocket.reuseAddress = true
            newSocket.bind(InetSocketAddress(LOCAL_UDP_PORT))
            socket = newSocket
            LogUtils.d("UDP restart", "success")
        } catch (e: SocketException) {
            e.printStackTrace()
            LogUtils.d("UDP restart", "fail: " + e.message)
        }
    }

    /**
     * 判断数据包接收到的ip地址，判断是否为本机发送的，因为局域网发的广播本身也会收到
     *
     * @param packIp 数据包ip
     * @return 是否由本机发送，true是，false不是
     */
    private fun isSendBySelf(packIp: String): Boolean {
        // Compares the sender address with this device's Wi-Fi IP string.
        return NetworkUtils.getIpAddressByWifi() == packIp
    }

    /**
     * 发送消息
     */
    fun send(msgSend: String) {
        // Each message gets its own thread, so messages sent close together carry no ordering
        // guarantee.
        Thread(SendThread(msgSend)).start()
    }

    /**
     * 接收消息
     */
    fun receive() {
        if (handler == null) {
            // Created only once, so a callback set after the first receive() never reaches this
            // handler.
            handler = Handler(Looper.getMainLooper(), cb)
        }
        // Only one receive loop runs on the shared socket; a call while it runs starts no other.
        closed = false
        if (receiveThread?.isAlive != true) {
            receiveThread = Thread(ReceiveThread())
            receiveThread!!.start()
        }
    }

    /**
     * 关闭接口,执行到此类的所有操作结束
     */
    fun close() {
        LogUtils.e("close")
        BusUtils.unregister(this)
        closed = true
        if (socket != null) {
            socket!!.close()
        }
    }

    fun searchGateway() {
        // Sends the gw_search command as JSON to the gateway host.
        val json = GsonUtils.toJson(BaseCmd("", method = "gw_search"))
        send(json)

    }

    /**
     * 接收广播返回数据
     */
    class ReceiveThread : Runnable {

        override fun run() {
            Thread.currentThread().priority = Thread.MAX_PRIORITY
            Process.setThreadPriority(-20)
            //接收udp数据包
            val buf = ByteArray(CHARACTERS)
            val packet = DatagramPacket(buf, buf.size)
            while (true) {
                try {
                    //接收UDP数据包
                    while (true) {
                        // A socket closed by close() ends this loop; one closed otherwise is reopened here.
                        if (socket != null && socket!!.isClosed) {
                            if (closed) return
                            restart()
                            continue
                        }
                        socket?.receive(packet)
                        val address = packet!!.address?.hostAddress
                        address?.let {
                            //判断是否为本机发送的，因为在同一局域网内，发送的广播本身也会接受到，所以加入这个判断，过滤掉，不处理。
                            if (!isSendBySelf(it)) {
                                // Decodes only the received bytes, using the platform default
                                // charset.
                                var recStr = String(packet!!.data, packet!!.offset, packet!!.length)
                                //trim的功能是去除指定序列左右两边满足条件的字符，直到遇到第一个不匹配的字符为止，这段代码实现了trim
                                val recStr2 = recStr.trim { it <= ' ' }

                                val message = Message()
                                message.obj = recStr2
                                handler?.sendMessage(message)
                                //通过总线分发数据
                                BusUtils.post("udpData", recStr2)

                            }
                        }
                    }

                } catch (e: IOException) {//连接异常，重建socket
                    e.printStackTrace()
                    if (closed) return
                    restart()
                } catch (e: Exception) {
                    // Other exceptions are only logged, and the outer loop keeps receiving.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 发送广播的线程
     */
    class SendThread(var msgSend: String) :
        Runnable {
        override fun run() {
            Thread.currentThread().priority = Thread.MAX_PRIORITY
            Process.setThreadPriority(-20)
            if (TextUtils.isEmpty(LOCAL_UDP_IP)) {
                LogUtils.d("UDP send", "Config.serverIP 为空")
                return
            }
            // With no socket, this rebinds for later calls but drops the current message.
            if (socket == null) {
                restart()
                LogUtils.d("UDP send", "socket 为空")
                return
            }
            try {
                //创建接收方的ip地址
                val targetAddr = InetAddress.getByName(LOCAL_UDP_IP)
                //创建数据包，包含发送的信息信息
                val dp = DatagramPacket(
                    msgSend.toByteArray(charset = Charset.forName("utf-8")),
                    msgSend.toByteArray(charset = Charset.forName("utf-8")).size,
                    targetAddr,
                    LOCAL_UDP_PORT
                )
                //发送UDP数据包
                socket?.send(dp)
                LogUtils.d("UDP send ", dp.address.hostAddress + ":" + dp.port + " - - " + msgSend)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
