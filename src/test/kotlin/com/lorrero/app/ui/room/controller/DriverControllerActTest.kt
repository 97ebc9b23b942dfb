/*
 * Checks the controller screens built from stub data. The driver controller draws one row per
 * active loop, checked from the SwitchN attributes. Tapping a row's switch mask sends loopCtrl for
 * that loop, and tapping a loop's name starts the nickname screen for a result, whose reply
 * renames the row. The IR controller instead lists the user services set up under its product
 * service. Each test waits for the session token, or logs in the demo user, before it seeds the
 * store.
 */
package com.lorrero.app.ui.room.controller

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.common.SetAttrNicknameAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.Store
import stubs.server.StubServer
import stubs.server.routes.ControllerRoutes
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

/** A driver controller: one row per active loop, shown from its SwitchN; a tap switches that loop. */
@RunWith(RobolectricTestRunner::class)
class DriverControllerActTest {

    @Test
    fun listsTheLoopsAndSwitchesOne() {
        UserManager.userInfo
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
        val s = StubServer.store
        val home = s.familiesOf(s.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()["id"] as String
        val id = s.addDevice(home, "r1", mapOf("productKey" to "pkDrv", "deviceName" to "drv1", "status" to "online"))["id"] as String
        // ActiveLoopCnt 2 gives two rows. Switch0 1 and Switch1 0 must draw checked and unchecked
        // switches.
        s.setAttrs(id, mapOf("ActiveLoopCnt" to 2, "Switch0" to 1, "Switch1" to 0))

        val device = CommonlyUsedDevice(id = id, productKey = "pkDrv", deviceName = "drv1", status = "online")
        // generalIntent is the activity's own builder, so the device travels under whatever extra
        // the activity reads.
        val act = Robolectric.buildActivity(DriverControllerAct::class.java, DriverControllerAct.generalIntent(RuntimeEnvironment.getApplication(), device)).setup().get()
        val rv = act.findViewById<RecyclerView>(R.id.rvList)
        assertTrue(waitFor { rv.adapter?.itemCount == 2 })
        // Layout creates the row views. Both rows fit in 2000 pixels, so getChildAt(0) and (1) are
        // positions 0 and 1.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        assertEquals(listOf(true, false), (0..1).map { rv.getChildAt(it).findViewById<SwitchCompat>(R.id.switcher).isChecked })

        // The mask over row 1's switch is tapped rather than the switch itself; loop 1 is off, and
        // the call sent has action 1.
        tap(rv.getChildAt(1).findViewById<View>(R.id.vSwitcherMask))
        assertTrue(waitFor { s.invocations.any { it["deviceId"] == id } })
        val call = s.invocations.single { it["deviceId"] == id }
        // The loop's index goes in loopIndex, with the JSON keys in exactly this order.
        assertEquals(listOf(id, "loopCtrl", """{"action":1,"loopIndex":1}"""), listOf(call["deviceId"], call["identifier"], call["args"]))
    }

    @Test
    fun theIrRayControllerShowsTheButtonsSetUpForIt() {
        com.lorrero.app.ui.AppShellTestSupport.loginDemo()
        // ControllerRoutes keeps its services between tests, so it is cleared before this test
        // adds its own.
        ControllerRoutes.reset()
        val s = StubServer.store
        val home = com.lorrero.app.ui.AppShellTestSupport.demoFamily()["id"] as String
        // This productName is the one the dispatcher maps to InfraredRayControllerAct.
        val id = s.addDevice(home, "r1", mapOf("productKey" to "pkIrc", "deviceName" to "irc1", "productName" to "LD-SCTWL01A"))["id"] as String
        // The product service's id links the two user services below to it.
        val remote = ControllerRoutes.addProductService("pkIrc", "remoteCtrl", "遥控")["id"] as String
        // Two user services under the same product service, so the list should have two rows.
        ControllerRoutes.addUserService(id, remote, "投影开", mapOf("ctrlLoop" to "2"))
        ControllerRoutes.addUserService(id, remote, "投影关", mapOf("ctrlLoop" to "0"))

        val device = CommonlyUsedDevice(id = id, productKey = "pkIrc", deviceName = "irc1", productName = "LD-SCTWL01A", status = "online")
        // launch from the test support is used here instead of Robolectric.buildActivity.
        val act = com.lorrero.app.ui.AppShellTestSupport.launch(InfraredRayControllerAct::class.java,
            InfraredRayControllerAct.generalIntent(RuntimeEnvironment.getApplication(), device))
        val rv = act.findViewById<RecyclerView>(R.id.rvList)
        assertTrue(waitFor { rv.adapter?.itemCount == 2 })
    }

    @Test
    fun aLoopRenamedOnTheNameScreenShowsItsNewName() {
        UserManager.userInfo
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
        val s = StubServer.store
        // A single loop, so row 0 is the one renamed.
        val id = s.addDevice("h1", "r1", mapOf("productKey" to "pkDrv", "deviceName" to "drv2", "status" to "online"))["id"] as String
        s.setAttrs(id, mapOf("ActiveLoopCnt" to 1, "Switch0" to 1))
        val device = CommonlyUsedDevice(id = id, productKey = "pkDrv", deviceName = "drv2", status = "online")
        val act = Robolectric.buildActivity(DriverControllerAct::class.java, DriverControllerAct.generalIntent(RuntimeEnvironment.getApplication(), device)).setup().get()
        val rv = act.findViewById<RecyclerView>(R.id.rvList)
        assertTrue(waitFor { rv.adapter?.itemCount == 1 })
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)

        // Tapping a loop's name starts SetAttrNicknameAct for a result rather than renaming in
        // place.
        tap(rv.getChildAt(0).findViewById<View>(R.id.tvFunctionName))
        val toName = shadowOf(act).nextStartedActivityForResult
        assertEquals(SetAttrNicknameAct::class.java.name, toName.intent.component!!.className)
        // The result is delivered by hand: RESULT_OK with the new name under "nickname".
        shadowOf(act).receiveResult(toName.intent, Activity.RESULT_OK, Intent().putExtra("nickname", "走廊灯"))
        ShadowLooper.idleMainLooper()
        // A fresh measure and layout pass, so the row is drawn again with the new name before it
        // is read.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        assertEquals("走廊灯", rv.getChildAt(0).findViewById<TextView>(R.id.tvFunctionName).text.toString())
    }
}
