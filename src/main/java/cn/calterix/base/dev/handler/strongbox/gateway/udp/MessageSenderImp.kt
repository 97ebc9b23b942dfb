/*
 * Sends queued messages as UTF-8 datagrams of their contentJson from one worker thread.
 * sendMessage appends to a list under a shared lock and wakes the worker. The worker holds that
 * lock, waits while the list is empty, and sends messages in insertion order to the ip and port
 * that each one carries. dispose clears the run flag and wakes the worker so that it exits.
 */
package cn.calterix.base.dev.handler.strongbox.gateway.udp

import cn.calterix.base.dev.handler.strongbox.gateway.message.Message
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

class MessageSenderImp(
    private val socket: DatagramSocket
) : MessageSender, Runnable {
    @Volatile
    private var isRun = true
    private val lock = Object()
    private val messageList = mutableListOf<Message>()
    private var thread = Thread(this)
    override fun activate() {
        thread.start()
    }

    override fun dispose() {
        synchronized(lock) {
            isRun = false
            lock.notifyAll()
        }
    }

    override fun sendMessage(message: Message) {
        synchronized(lock) {
            messageList.add(message)
            lock.notifyAll()
        }
    }

    override fun run() {
        try {
            // The lock is held for the whole loop and released only inside wait, so callers of
            // sendMessage block while a packet is being resolved and sent.
            synchronized(lock) {
                runImp()
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    private fun runImp() {
        while (isRun) {
            if (messageList.isEmpty()) {
                lock.wait()
            }
            // After a wake-up caused by dispose the loop ends here, before any queued message is
            // taken.
            if (!isRun) {
                break
            }
            val message = messageList.removeAt(0)
            try {
                // The host is resolved by name on every send. A failed lookup throws
                // UnknownHostException, which is an IOException, so it is logged and the loop goes
                // on to the next message.
                val sendPacket = DatagramPacket(
                    message.contentJson.toByteArray(Charsets.UTF_8),
                    message.contentJson.toByteArray(Charsets.UTF_8).size,
                    InetAddress.getByName(message.ip),
                    message.port
                )
                socket.send(sendPacket)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
