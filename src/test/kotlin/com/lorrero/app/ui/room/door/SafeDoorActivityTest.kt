/*
 * Drives the smart lock screens against the stubbed server through the AppShellTestSupport
 * helpers: log in as the demo user, add a lock to the demo family, seed its state, then launch
 * activities and follow the intents they start. The first test checks the door-state and battery
 * texts and the event-list navigation. It then walks the fingerprint flow from the manager list to
 * a fingerprint's page, where a role is set through a dialog and a member through the member page.
 * The second test checks that a role saved after linking a member leaves the stored userId
 * unchanged. Both tests share linkFirstMember.
 */
package com.lorrero.app.ui.room.door

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.ui.room.door.fingerprinter.FingerEditMemberActivity
import com.lorrero.app.ui.room.door.fingerprinter.FingerInfoActivity
import com.lorrero.app.ui.room.door.fingerprinter.FingerManagerActivity
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.row
import com.lorrero.app.ui.AppShellTestSupport.started
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.routes.U2Routes
import java.util.concurrent.TimeUnit

/** The smart lock: its screen shows the reported door state and battery, and leads to the lock's events. */
@RunWith(RobolectricTestRunner::class)
class SafeDoorActivityTest {

    @Test
    fun theLockScreenShowsTheDoorAndOpensItsEvents() {
        loginDemo()
        val home = demoFamily()["id"] as String
        val id = store.addDevice(home, fields = mapOf("productKey" to "lock-pk", "deviceName" to "lock-1",
            "productName" to "MZNQ-8011", "name" to "智能锁"))["id"] as String
        // These are the reported attributes the screen reads: "inDoorSwitch" 1 is expected to give
        // the door-state text awaited below, and "batterCapacity" 55 gives the "55%" battery line.
        store.setAttrs(id, mapOf("inDoorSwitch" to "1", "batterCapacity" to "55"))
        val device = CommonlyUsedDevice(id = id, productKey = "lock-pk", deviceName = "lock-1",
            productName = "MZNQ-8011", name = "智能锁", homeId = home)
        val act = launch(SafeDoorActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SafeDoorActivity::class.java).putExtra("keyDevice", device))

        // Only the door state is awaited; the battery text is read right after without waiting, so
        // this relies on it being bound by the time the door state is.
        assertTrue("door state", waitFor { act.findViewById<TextView>(R.id.tv_left).text.toString() == "已开门" })
        assertEquals("55%\n设备电量", act.findViewById<TextView>(R.id.tv_right).text.toString())

        tap(act.findViewById(R.id.cl_event))
        // nextStartedActivity takes the intent the tap started, so this checks both the target
        // class and the "deviceId" extra handed to the event list.
        val events = shadowOf(act).nextStartedActivity
        assertEquals(EventListActivity::class.java.name, events.component?.className)
        assertEquals(id, events.getStringExtra("deviceId"))

        // the lock's stored fingerprint is listed; a role chosen on its page is stored
        U2Routes.addFingerprint(id, "爸爸")
        tap(act.findViewById(R.id.bspCard2))
        // started returns the activity the tap launched; idling the looper for a second lets its
        // fragment attach and load.
        val fingers = started(act, FingerManagerActivity::class.java).also { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        // row0 is evaluated afresh on each call and yields null while the fragment, its view or
        // the list is missing, so it can be polled inside waitFor.
        fun row0() = fingers.supportFragmentManager.fragments.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.let { row(it, 0) }
        assertTrue("listed", waitFor { row0()?.findViewById<TextView>(R.id.tvUserName)?.text?.toString() == "爸爸" })
        tap(row0()!!)
        val info = started(fingers, FingerInfoActivity::class.java)
        // Waiting for fingerDescData keeps the role and member taps from racing the load of the
        // fingerprint's details.
        assertTrue("its page", waitFor { info.fingerDescData != null })
        tap(info.findViewById(R.id.itemFingerRole))
        // In the latest dialog, tapping itemMember and then tv_ok is expected to store
        // relationRole "1" on the fingerprint.
        ShadowDialog.getLatestDialog().run { tap(findViewById(R.id.itemMember)); tap(findViewById(R.id.tv_ok)) }
        // single fails unless the stub holds exactly one fingerprint for this lock, so a duplicate
        // add would also fail here.
        assertTrue("role stored", waitFor { U2Routes.fingerprints.single { it["deviceId"] == id }["relationRole"] == "1" })

        // a member linked on the member page shows, with the time of the change, when the page is opened again
        linkFirstMember(info)
        // Reopening the row starts a new FingerInfoActivity, so the member and time checked below
        // are what that new page shows, not state left on the first page.
        tap(row0()!!)
        val again = started(fingers, FingerInfoActivity::class.java)
        assertTrue("member shown", waitFor { again.findViewById<TextView>(R.id.tvSelectName).text.toString() == "户主" })
        // Only non-blank text after the label prefix is required; the exact time is not compared.
        assertTrue("time shown", again.findViewById<TextView>(R.id.tvUpdateTimer).text.toString().substringAfter("最近更新时间：").isNotBlank())
    }

    @Test
    fun aMemberLinkedOnTheMemberPageStaysLinkedWhenTheRoleIsChangedAfter() {
        loginDemo()
        val id = store.addDevice(demoFamily()["id"] as String, fields = mapOf("productKey" to "lock-pk", "deviceName" to "lock-2",
            "productName" to "MZNQ-8011", "name" to "智能锁"))["id"] as String
        U2Routes.addFingerprint(id, "爸爸")
        fun finger() = U2Routes.fingerprints.single { it["deviceId"] == id }
        // This test skips the lock screen and opens the fingerprint manager directly, with the
        // lock id in the "deviceID" extra.
        val fingers = launch(FingerManagerActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), FingerManagerActivity::class.java).putExtra("deviceID", id))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        fun row0() = fingers.supportFragmentManager.fragments.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.let { row(it, 0) }
        assertTrue("listed", waitFor { row0() != null })
        tap(row0()!!)
        val info = started(fingers, FingerInfoActivity::class.java)
        assertTrue("its page", waitFor { info.fingerDescData != null })

        val members = linkFirstMember(info)
        // This is the userId the member page stored; the role change below must leave it as it is.
        val linked = finger()["userId"]
        assertTrue("a member id", linked.toString().isNotEmpty())
        // Robolectric does not pass results between activities on its own, so the member page's
        // result intent is handed back to the fingerprint page as RESULT_OK for the request it
        // started.
        shadowOf(info).receiveResult(shadowOf(info).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(members).resultIntent)

        tap(info.findViewById(R.id.itemFingerRole))
        ShadowDialog.getLatestDialog().run { tap(findViewById(R.id.itemMember)); tap(findViewById(R.id.tv_ok)) }
        assertTrue("role stored", waitFor { finger()["relationRole"] == "1" })
        // The role save must neither clear nor overwrite the link made before it.
        assertEquals(linked, finger()["userId"])
    }

    /** From a fingerprint's page, links the first member on the member page and saves it; that page. */
    private fun linkFirstMember(info: FingerInfoActivity): FingerEditMemberActivity {
        tap(info.findViewById(R.id.itemFingerMember))
        val members = started(info, FingerEditMemberActivity::class.java)
        fun member0() = row(members.findViewById(R.id.recyclerView), 0)
        assertTrue("members", waitFor { member0() != null })
        tap(member0()!!)
        tap(members.findViewById(R.id.tvSave))
        // The member page finishing after tvSave is taken as the sign that the link was sent; the
        // finishing activity is returned so its result intent can still be read.
        assertTrue("linked", waitFor { members.isFinishing })
        return members
    }
}
