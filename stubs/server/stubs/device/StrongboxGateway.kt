// Stand-in for the strongbox's LAN gateway (test scope only): it is not the real gateway. It answers
// the app's UDP search (JSON, method "gw_search") with its address and HTTP port, then serves the
// gateway's HTTP paths: /gateway/login hands out a token and a session key, /gateway/cmd (with or
// without the trailing slash) takes a control body AES-encrypted with that key (key = its first 16
// bytes, IV = its last 16), as a JSON string or as the bare text, and records it.
// Like the gateway, it answers in Base64, and a command's answer AES-encrypted with the session key.
// It listens on 127.0.0.2, the app's setting lan_gateway_host: a reply sent back to the app's port
// then reaches the app's socket, which is bound to every address of the machine.
package stubs.device

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread

class StrongboxGateway(
    /** The gateway's device name: the home's gateway list names it so the app logs in. */
    val devName: String = "gw-strongbox",
    var password: String = "123456",
    val host: String = "127.0.0.2",
    val udpPort: Int = 11101
) {
    val token = "gw-token-1"
    val sessionKey: String = Base64.getEncoder().encodeToString(ByteArray(32) { (it * 7 + 3).toByte() })

    /** Decrypted control bodies received on /gateway/cmd/, in order. */
    val commands: MutableList<JsonObject> = CopyOnWriteArrayList()

    /** Searches received over UDP. */
    @Volatile var searches = 0

    private val http = MockWebServer()
    private val socket = DatagramSocket(null).apply {
        reuseAddress = true
        bind(InetSocketAddress(InetAddress.getByName(host), udpPort))
    }

    fun start(): StrongboxGateway {
        http.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        http.start(InetAddress.getByName(host), 0)
        thread(isDaemon = true, name = "strongbox-gateway") { listen() }
        return this
    }

    fun stop() {
        socket.close()
        http.shutdown()
    }

    private fun listen() {
        val buf = ByteArray(2048)
        while (!socket.isClosed) {
            val packet = DatagramPacket(buf, buf.size)
            try { socket.receive(packet) } catch (e: Exception) { return }
            val msg = runCatching {
                JsonParser.parseString(String(packet.data, 0, packet.length, Charsets.UTF_8)).asJsonObject
            }.getOrNull() ?: continue
            if (msg.get("type")?.asString != "request" || msg.get("method")?.asString != "gw_search") continue
            searches++
            val reply = envelope("gw_search", JsonObject().apply {
                addProperty("devName", devName)
                addProperty("gw_ip", host)
                addProperty("productKey", "pkGateway")
                addProperty("user_port", http.port)
                addProperty("result", "ok")
            }).apply { addProperty("dev_id", devName) }.toString().toByteArray(Charsets.UTF_8)
            socket.send(DatagramPacket(reply, reply.size, packet.address, packet.port))
        }
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath ?: ""
        val body = request.body.readUtf8()
        return when (path) {
            "/gateway/login" -> MockResponse().setBody(Base64.getEncoder().encodeToString(envelope("user_login",
                result("ok").apply {
                    addProperty("session_key", sessionKey)
                    addProperty("token", token)
                }).toString().toByteArray(Charsets.UTF_8)))
            "/gateway/cmd", "/gateway/cmd/" -> {
                if (request.requestUrl?.queryParameter("token") != token) {
                    return encrypted(envelope("srv_call", result("fail", "token invalid")))
                }
                // The body is the encrypted text, as a JSON string or bare.
                val cmd = runCatching {
                    val text = if (body.startsWith("\"")) JsonParser.parseString(body).asString else body
                    JsonParser.parseString(decrypt(text)).asJsonObject
                }.getOrNull() ?: return encrypted(envelope("srv_call", result("fail", "bad content")))
                commands.add(cmd)
                val input = cmd.getAsJsonObject("data")?.getAsJsonObject("srv_input")
                val given = input?.get("NeedPasswd") ?: input?.get("Password")
                encrypted(envelope("srv_call",
                    if (given != null && given.asString != password) result("fail", "password error") else result("ok")))
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun cipher(mode: Int): Cipher {
        val key = Base64.getDecoder().decode(sessionKey)
        return Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(key.copyOfRange(0, 16), "AES"), IvParameterSpec(key.copyOfRange(key.size - 16, key.size)))
        }
    }

    private fun decrypt(base64: String): String =
        String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(base64)), Charsets.UTF_8)

    private fun encrypted(o: JsonObject) = MockResponse().setBody(
        Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(o.toString().toByteArray(Charsets.UTF_8))))

    private fun result(result: String, errDesc: String = "") = JsonObject().apply {
        addProperty("result", result)
        addProperty("err_desc", errDesc)
    }

    private fun envelope(method: String, data: JsonObject) = JsonObject().apply {
        addProperty("method", method)
        addProperty("type", "response")
        add("data", data)
    }

}
