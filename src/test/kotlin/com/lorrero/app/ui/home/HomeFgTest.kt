/*
 * Gives the demo user a second family with one device marked commonly used, opens home, and picks
 * that family from the title's popup list. It then checks that the user's current family in the
 * store changes and that the home tab lists the device.
 */
package com.lorrero.app.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The home tab (HomeFg): the family picker on its title. */
@RunWith(RobolectricTestRunner::class)
class HomeFgTest {

    @Test
    fun pickingAnotherFamilyShowsItsDevicesAndSwitchesOnTheServer() {
        val user = loginDemo()
        val other = store.createFamily(user["id"] as String, "海边小屋")["id"] as String
        store.addDevice(other, "", mapOf("productKey" to "pkHomeU1", "deviceName" to "homeu1-1", "name" to "海边灯", "commonlyDevice" to "Y"))
        val act = launch(HomeAct::class.java)
        val fg = act.supportFragmentManager.fragments.filterIsInstance<HomeFg>().first()
        // Runs one second of main-looper time before the title is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        tap(fg.requireView().findViewById(R.id.tvHome))
        // Depth-first search for the first ListView inside the popup's content view.
        fun list(v: View): ListView? = v as? ListView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
        val families = list(shadowOf(act.application).latestPopupWindow.contentView)!!
        // Waits until the fragment's adapter holds the new family so that its index is known. The
        // click passes a null view and an id of 0.
        assertTrue("both families listed", waitFor { fg.adapter.dataList.any { it.id == other } })
        families.performItemClick(null, fg.adapter.dataList.indexOfFirst { it.id == other }, 0)

        // The user record's homeId is what the check reads as the current family on the server.
        assertTrue("current family on the server", waitFor { store.users[user["id"]]?.get("homeId") == other })
        assertTrue("its devices shown", waitFor { fg.deviceAdapter.dataSet.any { (it as? CommonlyUsedDevice)?.name == "海边灯" } })
    }
}
