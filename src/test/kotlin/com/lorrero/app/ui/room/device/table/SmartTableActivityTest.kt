/*
 * Opens SmartTableActivity for a table seeded in the StubServer store with only child_lock_stat
 * and current_temp, so no heating state exists yet. Once the child-lock icon shows the first load
 * has been applied, a tap on btnTempCtrl must produce a service invocation for this device. The
 * newest such invocation has to use the identifier cooker_heat_switch and carry heat_switch 1 in
 * its arguments.
 */
package com.lorrero.app.ui.room.device.table

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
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

/** The elite dining table: its heat button switches the table's heating. */
@RunWith(RobolectricTestRunner::class)
class SmartTableActivityTest {

    @Test
    fun theHeatButtonStartsHeatingBeforeAnyHeatingStateIsReported() {
        UserManager.userInfo
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
        val s = StubServer.store
        val home = s.familiesOf(s.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()["id"] as String
        val id = s.addDevice(home, "r1", mapOf("productKey" to "pkSmartTable", "deviceName" to "stable1",
            "productName" to "CZJY-TZ01", "status" to "online"))["id"] as String
        s.setAttrs(id, mapOf("child_lock_stat" to 0, "current_temp" to 35))

        val device = CommonlyUsedDevice(id = id, productKey = "pkSmartTable", deviceName = "stable1",
            productName = "CZJY-TZ01", status = "online")
        val intent = SmartTableActivity.generalIntent(RuntimeEnvironment.getApplication(), device)
        val act = Robolectric.buildActivity(SmartTableActivity::class.java, intent).setup().get()
        // The ivChildrenLock tag turning 0 shows that the seeded attributes were applied, so the
        // tap below does not act on an unloaded screen.
        assertTrue(waitFor { act.findViewById<ImageView>(R.id.ivChildrenLock).tag == 0 })

        tap(act.findViewById<AppCompatButton>(R.id.btnTempCtrl))
        assertTrue(waitFor { s.invocations.any { it["deviceId"] == id } })
        // last picks the newest call for this device. Spaces are stripped from the args text so
        // the match does not depend on JSON spacing, and the args text is the failure message.
        val call = s.invocations.last { it["deviceId"] == id }
        assertEquals("cooker_heat_switch", call["identifier"])
        assertTrue(call["args"].toString(), call["args"].toString().replace(" ", "").contains("\"heat_switch\":1"))
    }
}
