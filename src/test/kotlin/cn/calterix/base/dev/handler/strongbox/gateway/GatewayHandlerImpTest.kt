/*
 * Robolectric tests of GatewayHandlerImp against StrongboxGateway: discovery of the gateway over
 * UDP, login, password checks, parsing of a reply's result, and a search that survives a stray
 * datagram. Each LAN test starts a gateway with password 123456 and builds a handler with 11101
 * and a device. It subscribes an observer before activate() and findGateway(). The handler is
 * disposed and the gateway stopped in finally.
 */
package cn.calterix.base.dev.handler.strongbox.gateway

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.dev.handler.strongbox.gateway.message.BaseResponse
import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayResponse
import cn.calterix.base.dev.handler.strongbox.gateway.message.MessageContent
import cn.calterix.base.dev.handler.strongbox.gateway.observer.GatewayObserver
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.device.StrongboxGateway
import com.calterix.library.ui.SceneTestSupport.waitFor

/** The strongbox over the LAN: the gateway answers the search, the app logs in and sends encrypted commands. */
@RunWith(RobolectricTestRunner::class)
class GatewayHandlerImpTest {

    /**
     * True once a Resource exists and is no longer LOADING, whether it ended in SUCCESS or ERROR;
     * null and LOADING keep the waits polling.
     */
    private fun <T> settled(r: Resource<T>?) = r != null && r.status != Status.LOADING

    @Test
    fun findsTheGatewayAndLogsIn() {
        val gateway = StrongboxGateway(password = "123456").start()
        val handler = GatewayHandlerImp(11101, CommonlyUsedDevice(id = "sb-1", productKey = "pkStrongbox",
            deviceName = "strongbox-01", productName = "GCFZ-2701A"))
        try {
            var found: GatewayResponse? = null
            handler.subscribeGateway(object : GatewayObserver {
                override fun onGatewayDiscover(gatewayData: GatewayResponse) { found = gatewayData }
            })
            handler.activate()
            handler.findGateway()
            waitFor("the gateway's answer") { found != null }
            assertEquals(gateway.devName, found!!.devName)

            val login = handler.login(found!!)
            // The empty observer keeps the LiveData active while the test polls its value, and it
            // is never removed here.
            login.observeForever { }
            waitFor("the login") { settled(login.value) }
            assertEquals(Status.SUCCESS, login.value!!.status)
            val session = login.value!!.data!!.data!!
            assertEquals(gateway.token, session.token)

            // as StrongboxHandlerImp does after a login: the key the gateway's replies are decrypted with
            SPUtils.getInstance().put("gateway_key", session.session_key)
            // The right password must succeed and a wrong one fail; the password doubles as the
            // assertion message, naming the failing case.
            for ((password, expected) in listOf("123456" to Status.SUCCESS, "654321" to Status.ERROR)) {
                val check = handler.verifyUsePassword(password, session)
                check.observeForever { }
                waitFor("the password check") { settled(check.value) }
                assertEquals(password, expected, check.value!!.status)
            }
            // The last command the gateway received must carry the last password tried, under
            // NeedPasswd or, failing that, Password.
            assertEquals("654321", gateway.commands.last().getAsJsonObject("data").getAsJsonObject("srv_input")
                .let { (it.get("NeedPasswd") ?: it.get("Password")).asString })
        } finally {
            handler.dispose()
            gateway.stop()
        }
    }

    @Test
    fun aReplyWithResultOkIsOk() {
        val reply = "{\"method\":\"srv_call\",\"type\":\"response\",\"data\":{\"result\":\"ok\",\"err_desc\":\"\"}}"
        // The TypeToken subclass keeps the generic argument, so Gson reads data as BaseResponse
        // rather than as a plain map.
        val content: MessageContent<BaseResponse> =
            Gson().fromJson(reply, object : TypeToken<MessageContent<BaseResponse>>() {}.type)
        assertTrue(content.isOk())
        // Only data.result changes, so the flip from ok to not ok ties isOk to that field.
        content.data!!.result = "fail"
        assertFalse(content.isOk())
    }

    @Test
    fun anIncompleteDatagramDoesNotStopTheSearch() {
        val gateway = StrongboxGateway(password = "123456").start()
        val handler = GatewayHandlerImp(11101, CommonlyUsedDevice(id = "sb-2", productKey = "pkStrongbox",
            deviceName = "strongbox-02", productName = "GCFZ-2701A"))
        try {
            var found: GatewayResponse? = null
            handler.subscribeGateway(object : GatewayObserver {
                override fun onGatewayDiscover(gatewayData: GatewayResponse) { found = gatewayData }
            })
            handler.activate()
            // another sender on the LAN answers on the same port without a method
            val other = "{\"type\":\"response\"}".toByteArray(Charsets.UTF_8)
            DatagramSocket().use { it.send(DatagramPacket(other, other.size, InetAddress.getByName("127.0.0.1"), 11101)) }
            handler.findGateway()
            waitFor("the gateway's answer") { found != null }
            assertEquals(gateway.devName, found!!.devName)
        } finally {
            handler.dispose()
            gateway.stop()
        }
    }
}
