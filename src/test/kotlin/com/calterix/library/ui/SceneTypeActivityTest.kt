/*
 * Opens SceneTypeActivity in trigger mode for one room and turns a device attribute into a
 * trigger. A device in another room is also added, so waiting for exactly one row shows that only
 * the room's devices are listed. The test picks the lamp, its power attribute and the second wheel
 * value, then reads back the returned rule.
 */
package com.calterix.library.ui

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.calterix.library.R
import com.calterix.library.model.ItemData
import com.calterix.library.model.Room
import com.calterix.library.model.SceneRuleEntity
import com.calterix.library.ui.SceneTestSupport.HOME
import com.calterix.library.ui.SceneTestSupport.sheet
import com.calterix.library.ui.SceneTestSupport.views
import com.calterix.library.ui.SceneTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.routes.SceneLibRoutes
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class SceneTypeActivityTest {

    @Before
    fun setUp() = SceneTestSupport.startServer()

    @Test
    fun aDeviceAttributeBecomesATrigger() {
        val room = SceneLibRoutes.roomsOf(HOME)[0]
        val lamp = StubServer.store.addDevice(HOME, room["id"] as String, mapOf("name" to "台灯"))
        // Its room id is not the chosen room's, so it must not be listed.
        StubServer.store.addDevice(HOME, "elsewhere", mapOf("name" to "别处的灯"))
        SceneLibRoutes.addDeviceAttr(lamp["id"] as String, "power", "开关", mapOf(0 to "关", 1 to "开"))

        val activity = Robolectric.buildActivity(SceneTypeActivity::class.java, Intent()
            .putExtra("sceneType", "trigger")
            .putExtra("room", Room(id = room["id"] as String, name = "客厅"))).setup().get()
        waitFor("devices of the room") { views(activity.window.decorView, R.id.item_tv_name).size == 1 }
        // The room's only device row is tapped to open its attribute sheet.
        tap((views(activity.window.decorView, R.id.recyclerView).single() as RecyclerView).getChildAt(0))
        // The device's attributes, then the value of the one picked.
        waitFor("attributes") { SceneTestSupport.sheetDialog() != null }
        tap((sheet().findViewById<RecyclerView>(R.id.recyclerView)).getChildAt(0))
        // Position 1 is the entry keyed 1, '开', which gives compareValue '1' and the status '为开'.
        sheet().findViewById<com.zyyoona7.wheel.WheelView<*>>(R.id.wheel).selectedItemPosition = 1
        tap(sheet().findViewById<android.view.View>(R.id.tv_confirm))

        // This screen reports success with Activity.RESULT_OK, while ActionDeviceActivity uses
        // 200.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val item = shadowOf(activity).resultIntent.getSerializableExtra("data") as ItemData
        assertEquals(1, item.dataType)
        assertEquals("为开", item.status)
        val rule = item.data as SceneRuleEntity
        assertEquals("1", rule.triggerType)
        assertEquals("power", rule.deviceAttrKey)
        // A picked attribute value becomes an equality rule.
        assertEquals("==", rule.compareFlag)
        assertEquals("1", rule.compareValue)
    }
}
