/*
 * Checks that the human presence sensor screen drops its delay selector dialog when the activity
 * is recreated. The test seeds a pkHuman device in the demo user's first home on the stub server
 * and starts HumanActivity through its generalIntent. It then taps llDelay and confirms that a
 * "DelaySelectorFg" fragment exists before calling recreate(). Finally, waitFor polls until the
 * recreated activity's fragment manager no longer holds that tag.
 */
package com.lorrero.app.ui.room.alarm

import android.view.View
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.Store
import stubs.server.StubServer

/** Human presence sensor screen. */
@RunWith(RobolectricTestRunner::class)
class HumanActivityTest {

    /** The delay dialog open while the screen is recreated (rotation): the screen comes back, the dialog is gone. */
    @Test
    fun theDelayDialogOpenWhenTheScreenIsRecreatedCloses() {
        StubServer.start()
        val s = StubServer.store
        val home = s.familiesOf(s.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()["id"] as String
        val id = s.addDevice(home, "r1", mapOf("productKey" to "pkHuman", "deviceName" to "human1", "productName" to "KCGH-0101"))["id"] as String
        val device = CommonlyUsedDevice(id = id, productKey = "pkHuman", deviceName = "human1", productName = "KCGH-0101", status = "online")
        val controller = Robolectric.buildActivity(HumanActivity::class.java,
            HumanActivity.generalIntent(RuntimeEnvironment.getApplication(), device)).setup()
        tap(controller.get().findViewById<View>(R.id.llDelay))
        // Running pending transactions makes the dialog fragment added by the tap findable by tag
        // straight away.
        controller.get().supportFragmentManager.executePendingTransactions()
        assertNotNull(controller.get().supportFragmentManager.findFragmentByTag("DelaySelectorFg"))

        // recreate() replaces the activity, so later get() calls return the new instance with its
        // own fragment manager.
        controller.recreate()
        assertTrue(waitFor { controller.get().supportFragmentManager.findFragmentByTag("DelaySelectorFg") == null })
    }
}
