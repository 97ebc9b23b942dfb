package com.lorrero.app.ui.room.strongbox

import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The strongbox: an offline single-door box shows its offline picture. */
@RunWith(RobolectricTestRunner::class)
class StrongboxActivityTest {

    @Test
    fun offlineBoxShowsItsOfflinePicture() {
        StubServer.start()
        val id = StubServer.store.addDevice("home-j5", fields = mapOf("productKey" to "pkStrongbox",
            "deviceName" to "strongbox-01", "productName" to "GCFZ-2701A", "status" to "offline"))["id"] as String
        val device = CommonlyUsedDevice(id = id, productKey = "pkStrongbox", deviceName = "strongbox-01",
            productName = "GCFZ-2701A")
        val intent = Intent(RuntimeEnvironment.getApplication(), StrongboxActivity::class.java)
            .putExtra("keyDevice", device)
        val act = Robolectric.buildActivity(StrongboxActivity::class.java, intent).setup().get()

        val end = System.currentTimeMillis() + 10_000
        fun shown() = act.findViewById<ImageView>(R.id.ivState)?.drawable?.let { shadowOf(it).createdFromResId }
        while (shown() != R.drawable.snigle_money_door_close_off_line) {
            assertTrue("timed out waiting for the offline picture", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        act.finish()
    }
}
