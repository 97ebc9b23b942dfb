/*
 * Opens one message by its server id, then checks three things. The shown text drops the img
 * markup, the stored record becomes read, and the record button starts MonitorRecordActivity with
 * an EzDevice built from the message's device serial.
 */
package com.lorrero.app.ui.msg

import android.widget.TextView
import cn.calterix.base.data.model.EzDevice
import com.lorrero.app.R
import com.lorrero.app.ui.ez.MonitorRecordActivity
import com.lorrero.app.ui.ez.loggedInWithFamily
import com.lorrero.app.ui.ez.started
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.ez.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.routes.SafetyRoutes

@RunWith(RobolectricTestRunner::class)
class MsgContentActivityTest {

    @Test
    fun aMessageOpenedByIdIsShownMarkedReadAndLeadsToTheRecording() {
        val (userId, familyId) = loggedInWithFamily()
        // The content embeds an <img>…</img> tag, and only the text before it is expected on
        // screen. deviceSerial "C1" is what the record button must carry.
        val msg = SafetyRoutes.addMessage(userId, familyId, "我家", "visitorMessage", "有访客<img>http://127.0.0.1:18080/p.jpg</img>", deviceSerial = "C1")
        val act = started(MsgContentActivity::class.java) { MsgContentActivity.start(it, msg["id"] as String) }
        waitUntil { act.findViewById<TextView>(R.id.tvValue).text.toString() == "有访客" }
        // msg is the map returned by addMessage, so this wait can only pass if that same map gets
        // updated.
        waitUntil { msg["whetherRead"] == "Y" }

        tap(act.findViewById(R.id.tvGoRecord))
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MonitorRecordActivity::class.java.name, next.component?.className)
        // The "INFO" extra must deserialize as an EzDevice carrying the message's serial.
        assertEquals("C1", (next.getSerializableExtra("INFO") as EzDevice).deviceSerial)
    }
}
