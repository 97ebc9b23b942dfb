/*
 * Plays a lift camera on the detail screen and drives its direction pad and lift button against
 * the stub safety routes. The camera is registered as the child of a door device on the stub
 * server, and the EzDevice handed to the screen carries the same parent key and name. Holding and
 * releasing the pad should log a start and then a stop for direction 3. The lift button should set
 * the parent's Camerariseandfall attribute to "0".
 */
package com.lorrero.app.ui.ez

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import cn.calterix.base.data.model.EzDevice
import com.dranovex.ez.weight.ControlView
import com.lorrero.app.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import stubs.server.routes.SafetyRoutes
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class MonitorDetailActivityTest {

    /**
     * Sends one synthetic touch whose down time and event time are both now. The caller picks the
     * action and a point in the view's own coordinates.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    @Test
    fun liveViewTurnsTheCameraWithThePadAndLiftsIt() {
        val familyId = loggedInWithFamily().second
        val parent = StubServer.store.addDevice(familyId, fields = mapOf("productKey" to "PK_DOOR", "deviceName" to "door1"))
        SafetyRoutes.addCamera("C300", familyId, productTypeCode = "lift_camera", parentProductKey = "PK_DOOR", parentDeviceName = "door1")
        // The screen gets its own EzDevice whose parent fields match the registered camera, so its
        // lift request targets the door device added above.
        val camera = EzDevice("C300", "ABCDEF").apply {
            productTypeCode = "lift_camera"; parentProductKey = "PK_DOOR"; parentDeviceName = "door1"
        }
        val act = started(MonitorDetailActivity::class.java) { MonitorDetailActivity.start(it, camera, "") }
        val status = act.findViewById<TextView>(R.id.tvStatus)
        // The pad is used only once the status label is GONE.
        waitUntil { status.visibility == View.GONE }

        val pad = act.findViewById<ControlView>(R.id.controlView)
        // The pad has no size until it is laid out. At 300 by 300, the point (290, 150) sits at
        // the middle of its right edge.
        pad.layout(0, 0, 300, 300)
        // right is direction 3 of the open API; held, the camera turns, and it stops when let go
        touch(pad, MotionEvent.ACTION_DOWN, 290f, 150f)
        waitUntil { SafetyRoutes.actions == listOf("ptz/start C300 3") }
        touch(pad, MotionEvent.ACTION_UP, 290f, 150f)
        waitUntil { SafetyRoutes.actions == listOf("ptz/start C300 3", "ptz/stop C300 3") }

        waitUntil { act.findViewById<View>(R.id.btnRiseUp).visibility == View.VISIBLE }
        tap(act.findViewById(R.id.btnRiseUp))
        waitUntil { StubServer.store.attrs[parent["id"]]?.get("Camerariseandfall") == "0" }
    }
}
