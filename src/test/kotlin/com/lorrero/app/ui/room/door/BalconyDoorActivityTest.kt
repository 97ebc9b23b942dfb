/*
 * Opens BalconyDoorActivity for a door seeded closed and unlocked in the StubServer store. It
 * waits for the lock icon to reflect that state, then taps the lock control and requires the store
 * to record MDLockSw as "1". The device is added straight into home "home-balcony" with no room.
 */
package com.lorrero.app.ui.room.door

import android.widget.ImageView
import android.widget.LinearLayout
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The balcony sliding door: its lock button sets the lock on the device. */
@RunWith(RobolectricTestRunner::class)
class BalconyDoorActivityTest {

    @Test
    fun theLockButtonLocksAClosedUnlockedDoor() {
        UserManager.userInfo
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
        val s = StubServer.store
        val id = s.addDevice("home-balcony", fields = mapOf("productKey" to "pkBalcony", "deviceName" to "balcony-01",
            "status" to "online"))["id"] as String
        // MDOpenSt 0 and MDLockSw 0 are the closed and unlocked state the screen must load before
        // the tap.
        s.setAttrs(id, mapOf("MDOpenSt" to 0, "MDLockSw" to 0))

        val device = CommonlyUsedDevice(id = id, productKey = "pkBalcony", deviceName = "balcony-01", status = "online")
        val intent = BalconyDoorActivity.generalIntent(RuntimeEnvironment.getApplication(), device)
        val act = Robolectric.buildActivity(BalconyDoorActivity::class.java, intent).setup().get()
        // The ivLockStatus tag reaching 0 marks that the seeded unlocked state has been applied,
        // so the tap acts on a loaded screen.
        assertTrue(waitFor { act.findViewById<ImageView>(R.id.ivLockStatus).tag == 0 })

        tap(act.findViewById<LinearLayout>(R.id.llLock))
        assertTrue(waitFor { s.attrItems(id).any { it["deviceAttrKey"] == "MDLockSw" && it["deviceAttrValue"] == "1" } })
    }
}
