package com.lorrero.app.ui.room.door

import android.content.Intent
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The smart lock: its screen shows the reported door state and battery, and leads to the lock's events. */
@RunWith(RobolectricTestRunner::class)
class SafeDoorActivityTest {

    @Test
    fun theLockScreenShowsTheDoorAndOpensItsEvents() {
        loginDemo()
        val home = demoFamily()["id"] as String
        val id = store.addDevice(home, fields = mapOf("productKey" to "lock-pk", "deviceName" to "lock-1",
            "productName" to "MZNQ-8011", "name" to "智能锁"))["id"] as String
        store.setAttrs(id, mapOf("inDoorSwitch" to "1", "batterCapacity" to "55"))
        val device = CommonlyUsedDevice(id = id, productKey = "lock-pk", deviceName = "lock-1",
            productName = "MZNQ-8011", name = "智能锁", homeId = home)
        val act = launch(SafeDoorActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SafeDoorActivity::class.java).putExtra("keyDevice", device))

        assertTrue("door state", waitFor { act.findViewById<TextView>(R.id.tv_left).text.toString() == "已开门" })
        assertEquals("55%\n设备电量", act.findViewById<TextView>(R.id.tv_right).text.toString())

        tap(act.findViewById(R.id.cl_event))
        val events = shadowOf(act).nextStartedActivity
        assertEquals(EventListActivity::class.java.name, events.component?.className)
        assertEquals(id, events.getStringExtra("deviceId"))
    }
}
