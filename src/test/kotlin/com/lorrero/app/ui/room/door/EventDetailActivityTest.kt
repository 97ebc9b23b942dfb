/*
 * Seeds one lock event through FurnitureRoutes and opens EventDetailActivity with that event's id
 * and a title. It then checks the content, place line and title texts. After starting StubServer,
 * this test does not wait for the access token.
 */
package com.lorrero.app.ui.room.door

import android.content.Intent
import android.widget.TextView
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.server.Store
import stubs.server.StubServer
import stubs.server.routes.FurnitureRoutes

/** Smart lock: one event of its record, as the stand-in server reports it. */
@RunWith(RobolectricTestRunner::class)
class EventDetailActivityTest {

    @Test
    fun showsTheLockEventFromTheServer() {
        StubServer.start()
        val s = StubServer.store
        val home = s.familiesOf(s.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()["id"] as String
        val lock = s.addDevice(home, "r1", mapOf("productKey" to "pk", "deviceName" to "lock1", "roomName" to "客厅"))
        // addLockEvent is given the lock id, the number 1 and the content text. The returned
        // event's id is what the screen is opened with.
        val event = FurnitureRoutes.addLockEvent(lock["id"] as String, 1, "指纹开锁")

        val intent = Intent(RuntimeEnvironment.getApplication(), EventDetailActivity::class.java)
            .putExtra("id", event["id"] as String).putExtra("title", "开锁记录")
        val act = Robolectric.buildActivity(EventDetailActivity::class.java, intent).setup().get()
        val content = act.findViewById<TextView>(R.id.tv_content)
        // Polls for up to 10 seconds, idling the main looper and sleeping 50 ms each round, until
        // the content text is non-empty. If it never fills, the assertion below fails on the empty
        // text.
        val end = System.currentTimeMillis() + 10_000
        while (content.text.isNullOrEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(); Thread.sleep(50)
        }
        assertEquals("指纹开锁", content.text.toString())
        // The place line ends with the roomName "客厅" given when the lock was added.
        assertEquals("我的家·客厅", act.findViewById<TextView>(R.id.tv_top).text.toString())
        assertEquals("开锁记录", act.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
