/*
 * Exercises the bed V1 screen, BedAct, against the stub server, which is started once for the
 * class. The test stores a pkBedV1 device with WorkMode "3", opens BedAct through its
 * generalIntent and waits for the viewing-mode label to be selected. It then taps the lie-down
 * label and waits until the server's attribute items hold WorkMode "1". Last, it asserts that the
 * lie-down label is selected.
 */
package com.lorrero.app.ui.room.bed

import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer
import com.calterix.library.ui.SceneTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class BedActTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /** The bed V1 (QCDB-0201A): shows the lift mode the server holds; tapping "lie down" sets WorkMode 1. */
    @Test
    fun showsLiftModeAndSetsAnother() {
        val bed = StubServer.store.addDevice("home-bedv1", fields = mapOf(
            "productKey" to "pkBedV1", "deviceName" to "bedv1-t2-01", "productName" to "QCDB-0201A"))
        val id = bed["id"] as String
        // WorkMode "3" is the seeded value the screen must show as the viewing mode; MassageMode
        // is seeded at "0".
        StubServer.store.setAttrs(id, mapOf("WorkMode" to "3", "MassageMode" to "0"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkBedV1", deviceName = "bedv1-t2-01", productName = "QCDB-0201A")

        val act = Robolectric.buildActivity(BedAct::class.java,
            BedAct.generalIntent(RuntimeEnvironment.getApplication(), device)).setup().get()
        waitFor("the viewing mode shown") { act.findViewById<AppCompatTextView>(R.id.tvViewingMode).isSelected }

        tap(act.findViewById<AppCompatTextView>(R.id.tvLieDownMode))
        waitFor("WorkMode 1 stored") {
            // attrItems returns key/value rows, so the check matches a row by both deviceAttrKey
            // and deviceAttrValue.
            StubServer.store.attrItems(id).any { it["deviceAttrKey"] == "WorkMode" && it["deviceAttrValue"] == "1" }
        }
        assertTrue(act.findViewById<AppCompatTextView>(R.id.tvLieDownMode).isSelected)
    }
}
