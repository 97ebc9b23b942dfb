/*
 * Tests MaglevDoorActivity against the stub server. Each test seeds a device with one attribute,
 * calls phoneInUse before launch and takes the single Dcp001 panel among itemDcpList's children.
 * In the first test, MDOpenSt "1" selects open, and a close tap records an MDPointCtrl invocation
 * with args {"action":0}. In the second test, MDNorOpenModeSw "1" dims the panel to alpha 0.55. A
 * close tap then shows the normally-open tip and records no MDPointCtrl.
 */
package com.lorrero.app.ui.room.smartDoor

import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.dcp.dcp001.Dcp001
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.lorrero.app.ui.AppShellTestSupport.phoneInUse
import com.lorrero.app.ui.AppShellTestSupport.launch
import stubs.server.StubServer
import java.time.Duration
import com.calterix.library.ui.SceneTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The maglev door: an open door shows "open" selected, and "close" sends the door command. */
@RunWith(RobolectricTestRunner::class)
class MaglevDoorActivityTest {

    @Test
    fun showsTheOpenDoorAndSendsClose() {
        StubServer.start()
        val id = StubServer.store.addDevice("home-j5", fields = mapOf(
            "productKey" to "pkMaglevJ5", "deviceName" to "maglev-j5", "productName" to "MLTQ-2006A"))["id"] as String
        StubServer.store.setAttrs(id, mapOf("MDOpenSt" to "1"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkMaglevJ5", deviceName = "maglev-j5",
            productName = "MLTQ-2006A")
        val intent = Intent(RuntimeEnvironment.getApplication(), MaglevDoorActivity::class.java)
            .putExtra("keyDevice", device)
        phoneInUse()
        val act = launch(MaglevDoorActivity::class.java, intent)
        val list = act.findViewById<LinearLayout>(R.id.itemDcpList)
        // single() fails the test if the list holds no Dcp001 or more than one.
        val buttons = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<Dcp001>().single()
        // The open item turns selected once the stored MDOpenSt "1" has loaded.
        waitFor("the door state") { buttons.isSelectedOpenItem }

        // the panel ignores a tap within 200 ms of the (fake) clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(buttons.findViewById<android.view.View>(R.id.itemClose))
        waitFor("the close command") { StubServer.store.invocations.any { it["deviceId"] == id } }
        // The last invocation for the device is the one the close tap sent.
        val sent = StubServer.store.invocations.last { it["deviceId"] == id }
        assertEquals("MDPointCtrl", sent["identifier"])
        // Close is sent as action 0.
        assertEquals("{\"action\":0}", sent["args"])
    }

    @Test
    fun normallyOpenModeLocksTheDoorButtons() {
        StubServer.start()
        val id = StubServer.store.addDevice("home-j5", fields = mapOf(
            "productKey" to "pkMaglevNo", "deviceName" to "maglev-no", "productName" to "MLTQ-2006A"))["id"] as String
        StubServer.store.setAttrs(id, mapOf("MDNorOpenModeSw" to "1"))
        val intent = Intent(RuntimeEnvironment.getApplication(), MaglevDoorActivity::class.java).putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkMaglevNo", deviceName = "maglev-no", productName = "MLTQ-2006A"))
        phoneInUse()
        val act = launch(MaglevDoorActivity::class.java, intent)
        val list = act.findViewById<LinearLayout>(R.id.itemDcpList)
        val buttons = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<Dcp001>().single()
        // An alpha of 0.55 on the panel's item view is the locked look the test waits for.
        waitFor("the buttons locked") { buttons.findViewById<android.view.View>(R.id.itemView).alpha == 0.55f }

        // a close tap on the locked buttons shows the tip and sends no MDPointCtrl
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(buttons.findViewById<android.view.View>(R.id.itemClose))
        // The tip is read from tv_message and may be null until it is shown.
        waitFor("the normally-open tip") { act.findViewById<android.widget.TextView>(R.id.tv_message)?.text?.toString() == "当前已开启常开模式" }
        // Only MDPointCtrl calls for this device are ruled out, and the check runs once the tip
        // has appeared.
        org.junit.Assert.assertTrue(StubServer.store.invocations.none { it["deviceId"] == id && it["identifier"] == "MDPointCtrl" })
    }
}
