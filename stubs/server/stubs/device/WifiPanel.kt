// Stand-in for a Wi-Fi panel waiting to be provisioned over EspTouch (test scope only): it is not the
// real panel. It hears the EspTouch stand-in's datagrams on this machine's loopback, port
// EsptouchTask.DEVICE_PORT: [ssid length][ssid][password length][password][bssid]. It sees one access
// point (apSsid, apPassword); when the SSID and password it is told are that access point's it joins
// it and answers [ssid length + password length + 9][its bssid][its address on this machine];
// otherwise it cannot join and stays silent, as the panel does.
package stubs.device

import com.espressif.iot.esptouch.EsptouchTask
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.concurrent.thread

class WifiPanel(
    val apSsid: String,
    val apPassword: String,
    /** The panel's own BSSID. */
    val bssid: ByteArray = byteArrayOf(0x18, 0xfe.toByte(), 0x34, 0x12, 0x34, 0x56)
) {
    /** The SSID of the network it joined; null while waiting. */
    @Volatile var joined: String? = null

    /** Datagrams whose SSID and password it could not join with. */
    @Volatile var refused = 0

    private val socket = DatagramSocket(null).apply {
        reuseAddress = true
        bind(InetSocketAddress(InetAddress.getLoopbackAddress(), EsptouchTask.DEVICE_PORT))
    }

    fun start(): WifiPanel {
        thread(isDaemon = true, name = "wifi-panel") { listen() }
        return this
    }

    fun stop() = socket.close()

    private fun listen() {
        val buf = ByteArray(256)
        while (!socket.isClosed) {
            val packet = DatagramPacket(buf, buf.size)
            try { socket.receive(packet) } catch (e: Exception) { return }
            val ssidLen = buf[0].toInt() and 0xff
            val pwdLen = buf[1 + ssidLen].toInt() and 0xff
            if (packet.length != 2 + ssidLen + pwdLen + 6) continue
            val ssid = String(buf, 1, ssidLen, Charsets.UTF_8)
            val pwd = String(buf, 2 + ssidLen, pwdLen, Charsets.UTF_8)
            if (ssid != apSsid || pwd != apPassword) {
                refused++
                continue
            }
            joined = ssid
            val reply = byteArrayOf((ssidLen + pwdLen + 9).toByte()) + bssid + socket.localAddress.address
            socket.send(DatagramPacket(reply, reply.size, packet.address, packet.port))
        }
    }
}
