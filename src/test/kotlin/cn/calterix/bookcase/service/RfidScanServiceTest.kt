/*
 * Registers a bookcase device in StubServer's store, then starts and binds RfidScanService for it
 * under Robolectric and starts a scan through its binder. The test polls the store's invocations
 * until one for that device appears, then checks its identifier and its JSON args. stopScan sits
 * in finally so the scan is stopped even when the wait fails.
 */
package cn.calterix.bookcase.service

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class RfidScanServiceTest {

    @Before
    fun setUp() {
        StubServer.start()
    }

    /**
     * Polls done every 50 ms until it holds and returns false once the deadline passes; the
     * default of 10 seconds puts the deadline 10 000 ms ahead.
     */
    private fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(50)
        }
        return true
    }

    @Test
    fun aBoundScanAsksTheBookcaseToOpenItsRfidScan() {
        val store = StubServer.store
        // The device joins whichever family the store lists first.
        val family = store.families.values.first()["id"] as String
        store.addDevice(family, fields = mapOf("productKey" to "bookcase-pk", "deviceName" to "bookcase-1"))
        val intent = RfidScanService.openIntent(RuntimeEnvironment.getApplication(), "bookcase-pk", "bookcase-1")
        val service = Robolectric.buildService(RfidScanService::class.java, intent).create().get()
        val binder = service.onBind(intent) as RfidScanService.ScanBinder

        binder.startScan()
        try {
            assertTrue(waitFor { store.invocations.any { it["deviceName"] == "bookcase-1" } })
        } finally {
            binder.stopScan()
        }
        val call = store.invocations.first { it["deviceName"] == "bookcase-1" }
        assertEquals("RFIDScanCtrl", call["identifier"])
        val args = JSONObject(call["args"] as String)
        assertEquals(1, args.getInt("action"))
        assertEquals(10, args.getInt("openTime"))
        assertEquals(1, args.getInt("resetLabel"))
    }
}
