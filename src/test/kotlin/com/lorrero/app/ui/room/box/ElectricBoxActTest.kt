/*
 * Checks the electric box screens against the stub server, which is started once for the whole
 * class. Device attributes are seeded straight into the stub store, and the activity is built with
 * Robolectric. Each test then waits for the rows drawn from those attributes. Taps are followed
 * through the intents the shadow activity records: row to loop detail, and "more" page to the
 * rename screen. The rename is checked at the stub's nickname map, not on screen.
 */
package com.lorrero.app.ui.room.box

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import com.calterix.library.ui.SceneTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class ElectricBoxActTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /** The electric box: one row per loop, each showing its own readings; a tap opens that loop's detail. */
    @Test
    fun showsOneRowPerLoopAndOpensItsDetail() {
        // The home id is a literal, not the demo family, and no login is done in this file.
        val box = StubServer.store.addDevice("home-box", fields = mapOf("productKey" to "pkBox", "deviceName" to "box-01"))
        val id = box["id"] as String
        // ValidLoopCnt "2" gives two rows. temperatureValue1 belongs to row index 1 and shows as
        // "36℃". Switch0 "1" makes row 0 read "通电".
        StubServer.store.setAttrs(id, mapOf("ValidLoopCnt" to "2", "temperatureValue1" to "36", "Switch0" to "1"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkBox", deviceName = "box-01")
        val intent = Intent(RuntimeEnvironment.getApplication(), ElectricBoxAct::class.java).putExtra("keyDevice", device)

        // setup() runs the lifecycle up to resume, so the first request goes out during build.
        val act = Robolectric.buildActivity(ElectricBoxAct::class.java, intent).setup().get()
        val rows = act.findViewById<LinearLayout>(R.id.ll_content)
        // Both the row count and row 1's temperature are waited on; the count alone can be right
        // before the readings are bound.
        waitFor("the loops") { rows.childCount == 2 && rows.getChildAt(1).findViewById<TextView>(R.id.tv_temperature).text.toString() == "36℃" }
        assertEquals("通电", rows.getChildAt(0).findViewById<TextView>(R.id.tv_status).text.toString())

        // Row index 1 is tapped, so the detail intent should carry index 1.
        tap(rows.getChildAt(1))
        // The shadow records the started intent without launching it, so the extras can be read
        // directly.
        val next = shadowOf(act).nextStartedActivity
        assertEquals(ElectricBoxDelAct::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("index", -1))
        assertEquals("box-01", next.getStringExtra("deviceName"))
    }

    /** A loop's "more" page renames it: the name typed is the one the server keeps. */
    @Test
    fun renamingALoopSendsTheTypedName() {
        val box = StubServer.store.addDevice("home-box", fields = mapOf("productKey" to "pkBoxN", "deviceName" to "box-02"))
        // These extras match the values the test later expects to see in the stub: the device is
        // "box-02" under "pkBoxN", and the loop's key is "name1".
        val intent = Intent(RuntimeEnvironment.getApplication(), BoxMoreAct::class.java).putExtra("name", "电箱回路")
            .putExtra("deviceName", "box-02").putExtra("productKey", "pkBoxN").putExtra("deviceAttrKey", "name1")
        val more = Robolectric.buildActivity(BoxMoreAct::class.java, intent).setup().get()
        // The row shows "name1", the value passed as deviceAttrKey.
        waitFor("the loop") { more.findViewById<TextView>(R.id.tvOneR).text.toString() == "name1" }
        tap(more.findViewById<View>(R.id.cl_user_edit))

        // The rename screen is built from the exact intent the more page started, so it receives
        // the same extras.
        val rename = Robolectric.buildActivity(SetNickName::class.java, shadowOf(more).nextStartedActivity).setup().get()
        rename.findViewById<EditText>(R.id.et_nickname).setText("厨房回路")
        // tvMore is a nullable property of SetNickName, hence the !!.
        tap(rename.tvMore!!)
        // The stub keys loop nicknames as "<deviceId>-<attrKey>", so "厨房回路" must be stored under
        // this device's "name1".
        waitFor("the new name") { stubs.server.routes.ControllerRoutes.attrNickNames["${box["id"]}-name1"] == "厨房回路" }
    }
}
