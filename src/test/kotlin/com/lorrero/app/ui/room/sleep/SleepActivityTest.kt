package com.lorrero.app.ui.room.sleep

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.row
import com.lorrero.app.ui.AppShellTestSupport.tap
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class SleepActivityTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /** The sleep centre: opens on the first sleep belt of the list, hands its name to the report pages, and its header lists the belts. */
    @Test
    fun opensOnTheFirstBelt() {
        val belts = arrayListOf(Tpair("Left belt", "belt-L"), Tpair("Right belt", "belt-R"))
        val intent = Intent(RuntimeEnvironment.getApplication(), SleepActivity::class.java).putParcelableArrayListExtra("DeviceList", belts)

        val act = Robolectric.buildActivity(SleepActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Left belt  ", act.findViewById<TextView>(R.id.tv_top).text.toString())
        assertEquals("belt-L", act.viewModel.equalDeviceName)
        assertEquals("deviceName", act.viewModel.actionData.value?.action)
        assertEquals("belt-L", act.viewModel.actionData.value?.data)

        // the header opens the menu of both belts (it ignores taps in the fake clock's first 800 ms)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        tap(act.findViewById(R.id.tv_top))
        val menu = shadowOf(act.application).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_menu)
        assertEquals(listOf("Left belt", "Right belt"), (0..1).map { row(menu, it)?.findViewById<TextView>(R.id.tv_text)?.text.toString() })
    }
}
