/*
 * Listens on a supplied DatagramSocket from its own thread. Each received datagram is decoded as
 * UTF-8 text and handed to a MessageDispatcher together with the sender's address and port.
 * activate must be called before anything is received.
 */
package cn.calterix.base.dev.handler.strongbox.gateway.udp

import cn.calterix.base.dev.handler.strongbox.gateway.message.MessageDispatcher
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

class MessageReceiverImp(
    private val socket: DatagramSocket,
    private val dispatcher: MessageDispatcher
) : MessageReceiver, Runnable {

    /**
     * The thread is created together with the object, so activate can start it only once; a second
     * start throws IllegalThreadStateException.
     */
    private var thread = Thread(this)
    private val TAG = this::class.java.simpleName

    override fun activate() {
        thread.start()
    }

    override fun dispose() {
    }

    /**
     * Any exception, including a socket error from receive, ends the loop and the thread after the
     * stack trace is printed.
     */
    override fun run() {
        try {
            runImp()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun runImp() {
        // One buffer is reused for every packet, and a datagram longer than 1024 bytes is cut to
        // the buffer size.
        val receiveData = ByteArray(1024)
        val receivePacket = DatagramPacket(receiveData, receiveData.size)
        while (true) {
            socket.receive(receivePacket)
            // Only the received length is decoded. For example, a 10-byte packet that follows a
            // 40-byte one yields just the first 10 bytes, so leftover bytes from the earlier
            // packet are ignored.
            dispatchMessage(
                receivePacket.address,
                receivePacket.port,
                String(receivePacket.data, 0, receivePacket.length, Charsets.UTF_8)
            )
        }
    }

    private fun dispatchMessage(address: InetAddress, port: Int, message: String) {
        dispatcher.dispatch(address, port, message)
    }
}
