/*
 * Checks TreeAct for a DDDT-MG01A device in two tests. The first checks the picture and the list
 * right after setup. The second, with a logged-in demo family, checks that the first row's check
 * icon sends a service call and that its set icon opens a panel. The first test starts StubServer
 * directly; the second relies on loginDemo and launch from AppShellTestSupport and polls the
 * invocations the server recorded.
 */
package com.lorrero.app.ui.room.tree

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.row
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The light tree: it shows its own model's picture and the all-lights entry with eight scene rows. */
@RunWith(RobolectricTestRunner::class)
class TreeActTest {

    @Test
    fun showsTheModelAndItsScenes() {
        StubServer.start()
        val id = StubServer.store.addDevice("home-j5", fields = mapOf(
            "productKey" to "pkTree", "deviceName" to "tree-01", "productName" to "DDDT-MG01A"))["id"] as String
        val device = CommonlyUsedDevice(id = id, productKey = "pkTree", deviceName = "tree-01",
            productName = "DDDT-MG01A")
        val intent = Intent(RuntimeEnvironment.getApplication(), TreeAct::class.java).putExtra("keyDevice", device)
        // setup() runs the activity through create, start, resume and visible before the views are
        // read.
        val act = Robolectric.buildActivity(TreeAct::class.java, intent).setup().get()

        val picture = act.findViewById<ImageView>(R.id.ivState).drawable
        // The picture's drawable must come from the dddt_mg01a resource, which matches the product
        // name.
        assertEquals(R.drawable.dddt_mg01a, shadowOf(picture).createdFromResId)
        // 9 rows are expected: the all-lights entry plus eight scenes.
        assertEquals(9, act.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
    }

    @Test
    fun theAllLightsCheckSendsItsCommandAndItsSetOpensTheAllLightsPanel() {
        loginDemo()
        val id = StubServer.store.addDevice(demoFamily()["id"] as String, fields = mapOf(
            "productKey" to "pkTree", "deviceName" to "tree-02", "productName" to "DDDT-MG01A"))["id"] as String
        val device = CommonlyUsedDevice(id = id, productKey = "pkTree", deviceName = "tree-02", productName = "DDDT-MG01A")
        val act = launch(TreeAct::class.java,
            Intent(RuntimeEnvironment.getApplication(), TreeAct::class.java).putExtra("keyDevice", device))
        // Row 0 is the all-lights entry; the !! fails the test if no view exists for it.
        val head = row(act.findViewById(R.id.rv), 0)!!

        tap(head.findViewById(R.id.ivCheck))
        // Passes once the server has recorded a call for this device with the identifier
        // oneKeyAllLight.
        assertTrue("all lights sent", waitFor {
            StubServer.store.invocations.any { it["deviceId"] == id && it["identifier"] == "oneKeyAllLight" }
        })
        tap(head.findViewById(R.id.ivSet))
        // The panel is found as a fragment tagged AllFg.
        assertTrue("all-lights panel", waitFor { act.supportFragmentManager.findFragmentByTag("AllFg") != null })
    }
}
