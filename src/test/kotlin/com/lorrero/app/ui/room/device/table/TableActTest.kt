/*
 * Covers TableAct for the AI table type against the StubServer store. The tests check the switch
 * rows and cooker tiles built from seeded attributes, the lock-all button, and what happens to an
 * open cooker panel when the activity is recreated. Both tests seed the device before building the
 * activity. The second test keeps one ActivityController across recreate() and reads the new
 * activity from it each time.
 */
package com.lorrero.app.ui.room.device.table

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
import com.google.android.flexbox.FlexboxLayout
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.Store
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The AI dining table: switches and cookers shown from the attributes; "lock all" sets isLock. */
@RunWith(RobolectricTestRunner::class)
class TableActTest {

    @Test
    fun showsTheTableAndLocksIt() {
        UserManager.userInfo
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
        val s = StubServer.store
        val home = s.familiesOf(s.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()["id"] as String
        val id = s.addDevice(home, "r1", mapOf("productKey" to "pkTable", "deviceName" to "table1", "status" to "online"))["id"] as String
        // The seed is lock off, turnplate on, and cooker 0 on at gear 3. The checks below read
        // these back from switch 0 and cooker 0.
        s.setAttrs(id, mapOf("isLock" to 0, "turnplateSw" to 1, "cookerSw0" to 1, "cookerGear0" to 3))

        val device = CommonlyUsedDevice(id = id, productKey = "pkTable", deviceName = "table1", status = "online")
        val intent = TableAct.generalIntent(RuntimeEnvironment.getApplication(), TableAct.TYPE_AI_TABLE).putExtra("keyDevice", device)
        val act = Robolectric.buildActivity(TableAct::class.java, intent).setup().get()
        val switches = act.findViewById<LinearLayout>(R.id.llSwitcherContainer)
        val cookers = act.findViewById<FlexboxLayout>(R.id.flCookerContainer)
        // The 5 switch rows and 8 cooker tiles are asserted right after setup without waiting, so
        // their count does not depend on the data load.
        assertEquals(5, switches.childCount)
        assertEquals(8, cookers.childCount)
        // Switch 0 has to become checked and cooker 0 has to read "已开启" once the seeded values
        // arrive.
        assertTrue(waitFor { switches.getChildAt(0).findViewById<SwitchCompat>(R.id.switcher).isChecked })
        assertTrue(waitFor { cookers.getChildAt(0).findViewById<TextView>(R.id.tvStatus).text.toString() == "已开启" })

        // Tapping btnAllOff must write isLock "1" to the store, and afterwards the same button's
        // label has to read "一键解锁".
        tap(act.findViewById<TextView>(R.id.btnAllOff))
        assertTrue(waitFor { s.attrItems(id).any { it["deviceAttrKey"] == "isLock" && it["deviceAttrValue"] == "1" } })
        assertTrue(waitFor { act.findViewById<TextView>(R.id.btnAllOff).text.toString() == "一键解锁" })
    }

    /** A cooker panel open while the screen is recreated (rotation): the screen comes back, the panel is gone. */
    @Test
    fun aCookerPanelOpenWhenTheScreenIsRecreatedCloses() {
        // This test waits for the same non-empty token before seeding, without the UserManager
        // read.
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
        val s = StubServer.store
        val home = s.familiesOf(s.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()["id"] as String
        val id = s.addDevice(home, "r1", mapOf("productKey" to "pkTable", "deviceName" to "table2", "status" to "online"))["id"] as String
        s.setAttrs(id, mapOf("isLock" to 0, "cookerSw0" to 1, "cookerGear0" to 3))
        val device = CommonlyUsedDevice(id = id, productKey = "pkTable", deviceName = "table2", status = "online")
        val intent = TableAct.generalIntent(RuntimeEnvironment.getApplication(), TableAct.TYPE_AI_TABLE).putExtra("keyDevice", device)
        val controller = Robolectric.buildActivity(TableAct::class.java, intent).setup()
        // Tapping cooker 0's panel container opens a fragment tagged CookerCtrlPanel.
        // executePendingTransactions commits it immediately so the tag lookup can find it.
        tap(controller.get().findViewById<FlexboxLayout>(R.id.flCookerContainer).getChildAt(0).findViewById(R.id.clPanelContainer))
        controller.get().supportFragmentManager.executePendingTransactions()
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("CookerCtrlPanel") != null)

        // recreate() rebuilds the activity as a rotation would. The panel must not come back,
        // while the new activity still builds all 8 cooker tiles.
        controller.recreate()
        assertTrue(waitFor { controller.get().supportFragmentManager.findFragmentByTag("CookerCtrlPanel") == null })
        assertEquals(8, controller.get().findViewById<FlexboxLayout>(R.id.flCookerContainer).childCount)
    }
}
