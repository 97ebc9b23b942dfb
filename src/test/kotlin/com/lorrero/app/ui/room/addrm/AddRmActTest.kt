/*
 * Tests adding a room through AddRmAct after a demo login. The test waits for the room types from
 * the server, then picks one in the RmTypeFg dialog and checks the label. It feeds a name back as
 * the result of the name screen, without running that screen, and saves. Finally it looks for the
 * new room with its type in the stub server's room list for the demo home.
 */
package com.lorrero.app.ui.room.addrm

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.routes.AppShellRoutes
import java.util.concurrent.TimeUnit

/** Adding a room: a type picked from the server's list, a name from the name screen, save -> the home has the room. */
@RunWith(RobolectricTestRunner::class)
class AddRmActTest {

    @Test
    fun aNamedRoomOfThePickedTypeIsAddedToTheHome() {
        loginDemo()
        val act = launch(AddRmAct::class.java)
        // The room types come from the server, and the test waits until all three have loaded.
        assertTrue(waitFor { act.roomTypes.value!!.size == 3 })
        // This runs pending main-thread work and moves the looper clock a second forward before
        // the first tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        tap(act.findViewById(R.id.clTwo))
        // The type picker is a fragment tagged with its class's simple name.
        val dialog = act.supportFragmentManager.findFragmentByTag(RmTypeFg::class.java.simpleName)!!
        val rv = dialog.requireView().findViewById<RecyclerView>(R.id.rv)
        // A fixed 1000 by 1000 layout creates view holders so the item at position 2 can be found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 1000)
        // Position 2 is the third type; it must show 书房 and is expected to be saved as type study.
        tap(rv.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.tv))
        ShadowLooper.idleMainLooper()
        assertEquals("书房", act.findViewById<TextView>(R.id.tvTwoR).text.toString())

        tap(act.findViewById(R.id.clThree))
        // The name screen is started for a result, and the result is delivered directly with the
        // keyName extra instead of running that screen.
        val toName = shadowOf(act).nextStartedActivityForResult
        shadowOf(act).receiveResult(toName.intent, Activity.RESULT_OK, Intent().putExtra("keyName", "读书角"))
        tap(act.findViewById(R.id.tvMore))

        val rooms = AppShellRoutes.rooms(demoFamily())
        assertTrue(waitFor { rooms.any { it["name"] == "读书角" } })
        // single also checks that exactly one room with that name was added.
        assertEquals("study", rooms.single { it["name"] == "读书角" }["type"])
    }
}
