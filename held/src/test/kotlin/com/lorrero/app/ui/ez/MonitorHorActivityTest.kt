package com.lorrero.app.ui.ez

import android.view.View
import android.widget.TextView
import com.lorrero.app.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.routes.SafetyRoutes

@RunWith(RobolectricTestRunner::class)
class MonitorHorActivityTest {

    @Test
    fun fullScreenLiveViewPlaysAnOnlineCamera() {
        val familyId = loggedInWithFamily().second
        SafetyRoutes.addCamera("C100", familyId)
        val act = started(MonitorHorActivity::class.java) { MonitorHorActivity.start(it, "C100", "ABCDEF") }
        waitUntil { act.findViewById<TextView>(R.id.tvStatus).visibility == View.GONE }
    }

    @Test
    fun anOfflineCameraShowsWhyItDoesNotPlay() {
        val familyId = loggedInWithFamily().second
        SafetyRoutes.addCamera("C101", familyId, online = false)
        val act = started(MonitorHorActivity::class.java) { MonitorHorActivity.start(it, "C101", "ABCDEF") }
        val status = act.findViewById<TextView>(R.id.tvStatus)
        waitUntil { status.text.toString() == "不在线" }
        org.junit.Assert.assertEquals(View.GONE, act.findViewById<View>(R.id.imgRefresh).visibility)
    }
}
