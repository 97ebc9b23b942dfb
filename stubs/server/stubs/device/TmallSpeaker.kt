// Stand-in for a smart speaker waiting to be provisioned (test scope only): it is not the real
// speaker. It listens on this machine's loopback, port LocalDeviceMgr.DEVICE_PORT, where the device-
// centre SDK stand-in sends. Until it has joined a network it answers "discover" with
// "found\n<productKey>\n<deviceName>\n<mac>". It sees one access point (apSsid, apPassword): told
// "provision\n<its mac>\n<ssid>\n<password>\n<auth code>" with that access point's SSID and password,
// it joins it, signs in to the cloud with the auth code (TmallRoutes.signIn) and answers
// "joined\n<productKey>\n<deviceName>"; otherwise it cannot join and stays silent, as the speaker does.
package stubs.device

import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr
import stubs.server.routes.TmallRoutes
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.concurrent.thread

class TmallSpeaker(
    val productKey: String,
    val deviceName: String,
    val apSsid: String,
    val apPassword: String,
    val mac: String = "28:6d:cd:12:34:56"
) {
    /** The uuid the cloud gave it once it joined the network and signed in; null while waiting. */
    @Volatile var uuid: String? = null

    /** Provisioning datagrams whose SSID and password it could not join with. */
    @Volatile var refused = 0

    private val socket = DatagramSocket(null).apply {
        reuseAddress = true
        bind(InetSocketAddress(InetAddress.getLoopbackAddress(), LocalDeviceMgr.DEVICE_PORT))
    }

    fun start(): TmallSpeaker {
        thread(isDaemon = true, name = "tmall-speaker") { listen() }
        return this
    }

    fun stop() = socket.close()

    private fun listen() {
        val buf = ByteArray(512)
        while (!socket.isClosed) {
            val packet = DatagramPacket(buf, buf.size)
            try { socket.receive(packet) } catch (e: Exception) { return }
            val f = String(buf, 0, packet.length, Charsets.UTF_8).split("\n")
            val reply = when {
                f == listOf("discover") -> if (uuid == null) "found\n$productKey\n$deviceName\n$mac" else null
                f.size == 5 && f[0] == "provision" && f[1] == mac ->
                    if (f[2] != apSsid || f[3] != apPassword) { refused++; null } else {
                        if (uuid == null) uuid = TmallRoutes.signIn(f[4], productKey, deviceName, mac)
                        "joined\n$productKey\n$deviceName"
                    }
                else -> null
            } ?: continue
            val out = reply.toByteArray(Charsets.UTF_8)
            socket.send(DatagramPacket(out, out.size, packet.address, packet.port))
        }
    }
}
