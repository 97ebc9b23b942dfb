package com.lorrero.app.ui.room.tree

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The light tree: it shows its own model's picture and the all-lights entry with eight scene rows. */
@RunWith(RobolectricTestRunner::class)
class TreeActTest {

    @Test
    fun showsTheModelAndItsScenes() {
        StubServer.start()
        val id = StubServer.store.addDevice("home-j5", fields = mapOf(
            "productKey" to "pkTree", "deviceName" to "tree-01", "productName" to "DDDT-MG01A"))["id"] as String
        val device = CommonlyUsedDevice(id = id, productKey = "pkTree", deviceName = "tree-01",
            productName = "DDDT-MG01A")
        val intent = Intent(RuntimeEnvironment.getApplication(), TreeAct::class.java).putExtra("keyDevice", device)
        val act = Robolectric.buildActivity(TreeAct::class.java, intent).setup().get()

        val picture = act.findViewById<ImageView>(R.id.ivState).drawable
        assertEquals(R.drawable.dddt_mg01a, shadowOf(picture).createdFromResId)
        assertEquals(9, act.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
    }
}
