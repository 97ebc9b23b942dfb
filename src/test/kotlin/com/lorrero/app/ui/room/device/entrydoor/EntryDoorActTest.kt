package com.lorrero.app.ui.room.device.entrydoor

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.Store
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.waitFor

/** The entry door lock: the deadlock state is shown, and the switch sets it on the lock. */
@RunWith(RobolectricTestRunner::class)
class EntryDoorActTest {

    @Test
    fun showsAndSetsTheDeadlock() {
        UserManager.userInfo
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
        val s = StubServer.store
        val home = s.familiesOf(s.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()["id"] as String
        val id = s.addDevice(home, "r1", mapOf("productKey" to "pkDoor", "deviceName" to "door1",
            "productName" to "MZNJ-8004A", "status" to "online"))["id"] as String
        s.setAttrs(id, mapOf("isFrameLock" to 1, "inDoorSwitch" to 0))

        val device = CommonlyUsedDevice(id = id, productKey = "pkDoor", deviceName = "door1", productName = "MZNJ-8004A", status = "online")
        val act = Robolectric.buildActivity(EntryDoorAct::class.java, Intent().putExtra("keyDevice", device)).setup().get()
        val state = act.findViewById<TextView>(R.id.tvEleLockState)
        assertTrue(waitFor { state.text.toString() == "未反锁" })
        assertTrue(act.findViewById<SwitchCompat>(R.id.switchEleLock).isChecked)

        act.findViewById<SwitchCompat>(R.id.switchEleLock).performClick()
        assertTrue(waitFor { s.attrItems(id).any { it["deviceAttrKey"] == "isFrameLock" && it["deviceAttrValue"] == "0" } })
    }
}
