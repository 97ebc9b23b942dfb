/*
 * Signs in the demo user and takes the second room of the demo family from AppShellRoutes. It
 * starts RoomEditNameActivity from a host with that room, checks that the field shows the room's
 * name, types a new name and taps the right-hand button. It then waits until the server's room map
 * holds the new name.
 */
package com.lorrero.app.ui.room.setting

import android.widget.EditText
import cn.calterix.base.data.model.room.RoomListBeanItem
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.host
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.started
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.routes.AppShellRoutes

/** Renaming a room: the name shown is the room's, and saving a new one renames the room on the server. */
@RunWith(RobolectricTestRunner::class)
class RoomEditNameActivityTest {

    @Test
    fun savingANewNameRenamesTheRoom() {
        loginDemo()
        // Index 1 is expected to be the room named 卧室, as the assert below checks.
        val r = AppShellRoutes.rooms(demoFamily())[1]
        // The home id, room id and name come from the server map, so the rename targets that room.
        val item = RoomListBeanItem(1, r["homeId"] as String, r["id"] as String, "N", r["name"] as String, "", "", "", "", 1)

        val from = host()
        RoomEditNameActivity.start(from, item)
        val act = started(from, RoomEditNameActivity::class.java)
        val et = act.findViewById<EditText>(R.id.etRoomName)
        assertEquals("卧室", et.text.toString())

        et.setText("主卧")
        tap(act.findViewById(R.id.btnRight))

        // Waits on the map read at the start, so the test relies on the server updating that map
        // in place.
        assertTrue(waitFor { r["name"] == "主卧" })
    }
}
