package cn.calterix.base.dev.handler.strongbox.gateway

import android.os.Looper
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayResponse
import cn.calterix.base.dev.handler.strongbox.gateway.observer.GatewayObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.device.StrongboxGateway

/** The strongbox over the LAN: the gateway answers the search and the app logs in to it. */
@RunWith(RobolectricTestRunner::class)
class GatewayHandlerImpTest {

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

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
            login.observeForever { }
            waitFor("the login") { settled(login.value) }
            assertEquals(Status.SUCCESS, login.value!!.status)
            val session = login.value!!.data!!.data!!
            assertEquals(gateway.token, session.token)
        } finally {
            handler.dispose()
            gateway.stop()
        }
    }
}
