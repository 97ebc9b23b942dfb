/*
 * Launches ActVoiceBoxSetting and checks two things about its DEVICE_FOUND receiver: it is
 * registered with RECEIVER_NOT_EXPORTED, and a broadcast sent from inside the app still sets the
 * activity's private clientId field.
 */
package com.lorrero.app.ui.voicebox.demo.ble

import android.content.Context
import android.content.Intent
import com.lorrero.app.ui.AppShellTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ActVoiceBoxSettingTest {

    @After
    fun tearDown() {
        AppShellTestSupport.closeScreens()
    }

    @Test
    fun theBleServiceAnswersReachTheScreenAndNoOtherApps() {
        val act = AppShellTestSupport.launch(ActVoiceBoxSetting::class.java)
        val app = RuntimeEnvironment.getApplication()
        val found = Intent("com.lorrero.app.ui.voicebox.ble.action.DEVICE_FOUND").putExtra("extra_uuid", "client-1")
        // single fails the test when no receiver matches the action and also when more than one
        // does, so a duplicate registration is caught here.
        val registered = shadowOf(app).registeredReceivers.single { it.intentFilter.matchAction(found.action) }
        assertTrue("not exported", registered.flags and Context.RECEIVER_NOT_EXPORTED != 0)
        // The service's broadcast, sent from inside the app, still arrives.
        app.sendBroadcast(found)
        // Idling the main looper runs the receiver before clientId is read back by reflection.
        ShadowLooper.idleMainLooper()
        assertEquals("client-1", ReflectionHelpers.getField<String>(act, "clientId"))
    }
}
