/*
 * Drives the lite cabinet control screen against the StubServer store. The test seeds a cabinet
 * device with four switch attributes, opens CabinetIntegrationAct with that device, checks the
 * rows built in llCtrlContainer and then taps the first switch. It passes only when the store
 * records CBsmokeCollectSw as "1", so the tap has to reach the store through the screen's own
 * request path. The order is fixed: the access token is awaited before anything is seeded, and the
 * seeding is done before the activity is built.
 */
package com.lorrero.app.ui.room.device.cabinet

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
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

/** The lite kitchen cabinet: its functions are listed with their states; a switch sets its attribute. */
@RunWith(RobolectricTestRunner::class)
class CabinetIntegrationActTest {

    @Test
    fun listsTheFunctionsAndSwitchesOne() {
        // The bare read of UserManager.userInfo touches the manager before the server starts; its
        // value is not used.
        UserManager.userInfo
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
        val s = StubServer.store
        // The home is the demo user's first family. The !! and the casts fail the test at once if
        // the store has no such user or family.
        val home = s.familiesOf(s.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()["id"] as String
        val id = s.addDevice(home, "r1", mapOf("productKey" to "pkCab", "deviceName" to "cab1", "status" to "online"))["id"] as String
        // The attributes are seeded before the screen opens, so its first load sees CBShadowlessSw
        // at 1 and the other three switches at 0.
        s.setAttrs(id, mapOf("CBsmokeCollectSw" to 0, "CBwallCleanSw" to 0, "CBheaterSw" to 0, "CBShadowlessSw" to 1))

        val device = CommonlyUsedDevice(id = id, productKey = "pkCab", deviceName = "cab1", status = "online")
        val intent = CabinetIntegrationAct.generalIntent(RuntimeEnvironment.getApplication(), CabinetIntegrationAct.TYPE_LITE)
            .putExtra("keyDevice", device)
        val act = Robolectric.buildActivity(CabinetIntegrationAct::class.java, intent).setup().get()
        val rows = act.findViewById<LinearLayout>(R.id.llCtrlContainer)
        // two group titles, three switches, one status
        assertEquals(6, rows.childCount)
        // Row 5 is the single status row. With CBShadowlessSw seeded at 1, it has to come to read
        // "已打开".
        assertTrue(waitFor { rows.getChildAt(5).findViewById<TextView>(R.id.tvStatus).text.toString() == "已打开" })

        // Row 1 is the first switch after the opening group title, and the tap goes to its
        // vSwitcherMask. The store check below ties that row to CBsmokeCollectSw, which has to
        // flip from 0 to "1".
        tap(rows.getChildAt(1).findViewById<View>(R.id.vSwitcherMask))
        assertTrue(waitFor { s.attrItems(id).any { it["deviceAttrKey"] == "CBsmokeCollectSw" && it["deviceAttrValue"] == "1" } })
    }
}
