// Stand-in for the treasure door's BLE lock (test scope only): it is not the real device. It
// answers the framing the app speaks: head "D_HEAD" + AES(plain + CRC32) + tail "D_TAIL", where
// plain = 18-byte sync code + order code + length code + payload.
package stubs.device

import java.util.zip.CRC32
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class TreasureLock(
    var password: String = "123456",
    private val key: String = "0000000000000000",
    val syncCode: ByteArray = ByteArray(18) { (0x10 + it).toByte() }
) {
    /** Order codes received, in order, as two hex digits. */
    val received = mutableListOf<String>()

    /** The lock's sync order (80), sent when the app subscribes. */
    fun syncOrder(): ByteArray = frame(syncCode + byteArrayOf(0x80.toByte(), 0x04))

    /**
     * The reply to one packet written by the app, or null when it needs none (the sync reply) or
     * cannot be read (bad frame or CRC). Result byte: 00 ok, 01 wrong password, 02 unknown sync code.
     */
    fun answer(packet: ByteArray): ByteArray? {
        val plain = open(packet) ?: return null
        val code = plain[18].toInt() and 0xFF
        received += "%02X".format(code)
        if (code == 0x00) return null
        val result: Byte = when {
            !plain.copyOfRange(0, 18).contentEquals(syncCode) -> 2
            code in listOf(0x03, 0x08, 0x0A) && !plain.copyOfRange(20, 28).contentEquals(password.toByteArray().copyOf(8)) -> 1
            else -> 0
        }
        return frame(syncCode + byteArrayOf((code or 0x80).toByte(), 0x05, result))
    }

    private fun frame(body: ByteArray): ByteArray =
        HEAD + aes(Cipher.ENCRYPT_MODE, body + crc(body)) + TAIL

    private fun open(packet: ByteArray): ByteArray? {
        if (packet.size < 12 || !packet.copyOfRange(0, 6).contentEquals(HEAD) ||
            !packet.copyOfRange(packet.size - 6, packet.size).contentEquals(TAIL)) return null
        val data = runCatching { aes(Cipher.DECRYPT_MODE, packet.copyOfRange(6, packet.size - 6)) }.getOrNull() ?: return null
        if (data.size < 23) return null
        val body = data.copyOfRange(0, data.size - 4)
        return if (crc(body).contentEquals(data.copyOfRange(data.size - 4, data.size))) body else null
    }

    private fun aes(mode: Int, data: ByteArray): ByteArray =
        Cipher.getInstance("AES/ECB/PKCS5Padding").run {
            init(mode, SecretKeySpec(key.toByteArray(), "AES")); doFinal(data)
        }

    private fun crc(data: ByteArray): ByteArray {
        val v = CRC32().apply { update(data) }.value
        return byteArrayOf((v ushr 24).toByte(), (v ushr 16).toByte(), (v ushr 8).toByte(), v.toByte())
    }

    companion object {
        val HEAD = "D_HEAD".toByteArray()
        val TAIL = "D_TAIL".toByteArray()
    }
}
