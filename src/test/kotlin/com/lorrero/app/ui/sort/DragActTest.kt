/*
 * Checks that a new order for frequently used devices on DragAct is saved. Two devices are stored
 * with sortNum 0 and 1. HomeAct is opened, and DragAct is reached from the header row. The
 * adapter's item touch callback is then driven as a drag would drive it. After btnAdd the store
 * must hold the swapped sortNum values.
 */
package com.lorrero.app.ui.sort

import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.started
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.ez.row
import com.lorrero.app.ui.home.HomeAct
import com.lorrero.app.ui.home.HomeFg
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The reorder screen (DragAct), opened from the home tab's "frequently used devices" header. */
@RunWith(RobolectricTestRunner::class)
class DragActTest {

    @Test
    fun draggedDeviceOrderIsSavedOnTheServer() {
        loginDemo()
        val home = demoFamily()["id"] as String
        // Each device is marked commonly used, and its sortNum equals n, so device 0 comes first.
        fun device(n: Int) = store.addDevice(home, "", mapOf("productKey" to "pkDragU1", "deviceName" to "dragu1-$n",
            "name" to "灯$n", "commonlyDevice" to "Y", "sortNum" to "$n"))["id"] as String
        val first = device(0)
        val second = device(1)
        val act = launch(HomeAct::class.java)
        val fg = act.supportFragmentManager.fragments.filterIsInstance<HomeFg>().first()
        // Three rows are expected: the header tapped below plus the two devices. The header is
        // used only once the count is reached.
        assertTrue("home rows", waitFor { fg.deviceAdapter.dataSet.size == 3 })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Row 0 is the header, and its tvCategory opens the reorder screen.
        tap(fg.requireView().findViewById<RecyclerView>(R.id.rv).row(0).itemView.findViewById(R.id.tvCategory))
        val drag = started(act, DragAct::class.java)

        // the second device dragged onto the first, as the item touch helper reports a drag
        val list = drag.findViewById<RecyclerView>(R.id.dragDevices)
        val callback = drag.adapter.draggableModule.itemTouchHelperCallback
        val (from, to) = list.row(1) to list.row(0)
        // onMoved runs only if onMove accepts the move; its positions 1 and 0 match the rows
        // passed as from and to.
        if (callback.onMove(list, from, to)) callback.onMoved(list, from, 1, to, 0, 0, 0)
        tap(drag.findViewById(R.id.btnAdd))

        // After the swap the second device must hold sortNum 0 and the first must hold 1.
        assertTrue("new order on the server", waitFor { store.devices[second]?.get("sortNum") == "0" && store.devices[first]?.get("sortNum") == "1" })
    }
}
