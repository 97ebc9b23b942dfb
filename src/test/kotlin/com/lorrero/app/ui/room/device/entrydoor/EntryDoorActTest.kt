/*
 * Exercises the entry door lock screens against the StubServer store and EntryDoorRoutes. The
 * screens covered are the main EntryDoorAct, the lock user list, the operation record, a
 * fingerprint's detail with its contacts and scene, and the contact picker. Most tests get their
 * lock from door() and then seed route data before launching a screen, so the first load sees it.
 * Results are checked on both sides: in the views, through rvCount or direct lookups, and in the
 * recorded contacts or store attributes after a tap. Static state such as
 * FingerPrintDetailAct.incidentId and KitchenSceneRoutes.scenes is set by each test that needs it.
 */
package com.lorrero.app.ui.room.device.entrydoor

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.Store
import stubs.server.StubServer
import stubs.server.routes.EntryDoorRoutes
import stubs.server.routes.KitchenSceneRoutes
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The entry door lock: the deadlock state is shown, and the switch sets it on the lock. */
@RunWith(RobolectricTestRunner::class)
class EntryDoorActTest {

    @Test
    fun showsAndSetsTheDeadlock() {
        UserManager.userInfo
        StubServer.start()
        // This test does its own setup, and the store is queried only once the access token is
        // non-empty.
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
        val s = StubServer.store
        val home = s.familiesOf(s.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()["id"] as String
        val id = s.addDevice(home, "r1", mapOf("productKey" to "pkDoor", "deviceName" to "door1",
            "productName" to "MZNJ-8004A", "status" to "online"))["id"] as String
        // The seed is isFrameLock 1 with inDoorSwitch 0, set before the screen's first load.
        s.setAttrs(id, mapOf("isFrameLock" to 1, "inDoorSwitch" to 0))

        val device = CommonlyUsedDevice(id = id, productKey = "pkDoor", deviceName = "door1", productName = "MZNJ-8004A", status = "online")
        val act = Robolectric.buildActivity(EntryDoorAct::class.java, Intent().putExtra("keyDevice", device)).setup().get()
        val state = act.findViewById<TextView>(R.id.tvEleLockState)
        // With isFrameLock seeded at 1, the label has to read "未反锁" and the switch has to be
        // checked. Tapping that switch must then write isFrameLock "0" to the store.
        assertTrue(waitFor { state.text.toString() == "未反锁" })
        assertTrue(act.findViewById<SwitchCompat>(R.id.switchEleLock).isChecked)

        tap(act.findViewById<SwitchCompat>(R.id.switchEleLock))
        assertTrue(waitFor { s.attrItems(id).any { it["deviceAttrKey"] == "isFrameLock" && it["deviceAttrValue"] == "0" } })
    }

    /** A logged-in demo user's door lock; returns its id and the device as the room list passes it. */
    private fun door(): Pair<String, CommonlyUsedDevice> {
        // Logs in the demo user and adds a fresh door2 lock to the demo family's room "r1".
        com.lorrero.app.ui.AppShellTestSupport.loginDemo()
        // EntryDoorRoutes is reset before each new lock. The counts asserted later, such as two
        // users or one log, assume only the calling test's data.
        EntryDoorRoutes.reset()
        val s = StubServer.store
        val home = com.lorrero.app.ui.AppShellTestSupport.demoFamily()["id"] as String
        // No status is stored on the device record. The CommonlyUsedDevice handed to the screens
        // carries status online, the home id and roomId "r1".
        val id = s.addDevice(home, "r1", mapOf("productKey" to "pkDoor", "deviceName" to "door2", "productName" to "MZNJ-8004A"))["id"] as String
        return id to CommonlyUsedDevice(id = id, productKey = "pkDoor", deviceName = "door2", productName = "MZNJ-8004A",
            status = "online", homeId = home, roomId = "r1")
    }

    /**
     * Returns the item count of the RecyclerView with id rv in the first resumed fragment. It
     * returns null while no fragment is resumed, or while that fragment lacks the view or its
     * adapter. The tests poll it until it equals the expected count.
     */
    private fun rvCount(act: androidx.fragment.app.FragmentActivity): Int? = act.supportFragmentManager.fragments
        .firstOrNull { it.isResumed }?.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)?.adapter?.itemCount

    @Test
    fun theLocksUsersAreListed() {
        val (id, device) = door()
        // Two lock users are added, so FpListAct's list has to show exactly 2 rows.
        EntryDoorRoutes.addLockUser(id, "爸爸", 1)
        EntryDoorRoutes.addLockUser(id, "小明")
        val act = com.lorrero.app.ui.AppShellTestSupport.launch(FpListAct::class.java, Intent().putExtra("keyDevice", device))
        assertTrue(waitFor { rvCount(act) == 2 })
    }

    @Test
    fun theLocksOperationRecordsAreListed() {
        val (id, _) = door()
        EntryDoorRoutes.addOperateLog(id, "isFrameLock", "0")
        val host = com.lorrero.app.ui.AppShellTestSupport.host()
        // OperateRecordAct is started from a host activity with the lock id, room "r1" and the
        // demo family id. AppShellTestSupport.started then hands back the activity that the host
        // started.
        OperateRecordAct.startAct(host, id, "r1", com.lorrero.app.ui.AppShellTestSupport.demoFamily()["id"] as String)
        val act = com.lorrero.app.ui.AppShellTestSupport.started(host, OperateRecordAct::class.java)
        // The single operate log for isFrameLock has to appear as exactly one row.
        assertTrue(waitFor { rvCount(act) == 1 })
    }

    @Test
    fun aContactAddedForAFingerprintIsListedOnItsDetail() {
        val (id, device) = door()
        val user = EntryDoorRoutes.addLockUser(id, "爸爸")
        // The static incidentId has to name the lock user before CreateContactAct opens, because
        // the recorded contact is matched on that user's id.
        FingerPrintDetailAct.incidentId = user["id"] as String
        val create = com.lorrero.app.ui.AppShellTestSupport.launch(CreateContactAct::class.java, Intent().putExtra("keyDevice", device))
        create.findViewById<TextView>(R.id.etName).text = "妈妈"
        create.findViewById<TextView>(R.id.etPhone).text = "13900000001"
        // Tapping tvMore after typing a name and phone must record a contact under the user's id
        // with the typed name.
        tap(create.tvMore!!)
        assertTrue(waitFor { EntryDoorRoutes.contacts.any { it["incidentId"] == user["id"] && it["name"] == "妈妈" } })

        val bean = cn.calterix.base.data.model.room.DevUserListBeanItem(id = user["id"] as String, userNickName = "爸爸")
        val act = com.lorrero.app.ui.AppShellTestSupport.launch(FingerPrintDetailAct::class.java,
            Intent().putExtra("keyDevice", device).putExtra(KEY_FP, bean))
        // The detail screen is given the same user under KEY_FP, and it has to list the one
        // contact just recorded.
        assertTrue(waitFor { act.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv).adapter?.itemCount == 1 })
    }

    @Test
    fun aFingerprintsSceneOpensForEditing() {
        val (id, device) = door()
        val user = EntryDoorRoutes.addLockUser(id, "爸爸")
        // A scene whose incidentUserId is the lock user is seeded as parsed JSON, so the detail
        // screen can link it to this fingerprint.
        KitchenSceneRoutes.scenes["s-fp"] = com.google.gson.JsonParser.parseString(
            """{"id":"s-fp","name":"爸爸回家","incidentUserId":"${user["id"]}"}""").asJsonObject
        val bean = cn.calterix.base.data.model.room.DevUserListBeanItem(id = user["id"] as String, userNickName = "爸爸")
        val act = com.lorrero.app.ui.AppShellTestSupport.launch(FingerPrintDetailAct::class.java,
            Intent().putExtra("keyDevice", device).putExtra(KEY_FP, bean))
        // With a linked scene present, the label reads "修改". Tapping clScene must then set
        // SceneManager.sceneId to "s-fp".
        assertTrue(waitFor { act.findViewById<TextView>(R.id.tvSceneName).text.toString() == "修改" })
        com.lorrero.app.ui.AppShellTestSupport.tap(act.findViewById(R.id.clScene))
        assertEquals("s-fp", com.lorrero.app.ui.scene.SceneManager.sceneId)
        // The seeded scene is taken out at the end so it does not stay in
        // KitchenSceneRoutes.scenes.
        KitchenSceneRoutes.scenes.remove("s-fp")
    }

    @Test
    fun aFamilyMemberIsPickedAsAFingerprintsContact() {
        val (id, device) = door()
        val user = EntryDoorRoutes.addLockUser(id, "爸爸")
        FingerPrintDetailAct.incidentId = user["id"] as String
        val s = StubServer.store
        // A second user nicknamed "妈妈" joins the demo family. The picker therefore has to show two
        // rows, and the mobile checked below shows that the row at position 1 is this member.
        val mum = s.createUser("13900000002", "123456").apply { this["nickName"] = "妈妈" }
        s.addMember(com.lorrero.app.ui.AppShellTestSupport.demoFamily()["id"] as String, mum["id"] as String, "妻子")
        // rows() measures and lays out the RecyclerView at a fixed 1080 by 1920 so that its view
        // holders exist. Without a layout pass, findViewHolderForAdapterPosition would return
        // null.
        fun rows(act: SelectContactAct) = act.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv).apply {
            measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        val act = com.lorrero.app.ui.AppShellTestSupport.launch(SelectContactAct::class.java, Intent().putExtra("keyDevice", device))
        assertTrue(waitFor { rows(act).adapter?.itemCount == 2 })
        tap(rows(act).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.llView))
        // Selecting the member's row and then tapping tvMore must record a contact for the lock
        // user with the member's mobile.
        tap(act.tvMore!!)
        assertTrue(waitFor { EntryDoorRoutes.contacts.any { it["incidentId"] == user["id"] && it["mobile"] == "13900000002" } })

        // A freshly opened picker has to show the same member's row as checked, so the earlier
        // choice is read back when the screen loads.
        val again = com.lorrero.app.ui.AppShellTestSupport.launch(SelectContactAct::class.java, Intent().putExtra("keyDevice", device))
        assertTrue(waitFor { rows(again).findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.tvChecked)
            ?.visibility == android.view.View.VISIBLE })
    }

    @Test
    fun aMotionAlarmStateLeavesTheTemporaryPasswordShown() {
        val (id, device) = door()
        // tempPassword is seeded before the screen opens, so it shows from the first load.
        StubServer.store.setAttrs(id, mapOf("tempPassword" to "123456"))
        val act = Robolectric.buildActivity(EntryDoorAct::class.java, Intent().putExtra("keyDevice", device)).setup().get()
        val psw = act.findViewById<TextView>(R.id.tvTempPsw)
        assertTrue(waitFor { psw.text.toString() == "123456" })
        // A pushed MotionAlarmState of "1" is fed straight into onHandleDevAttrForPush. The
        // temporary password text has to be unchanged afterwards.
        act.onHandleDevAttrForPush(cn.calterix.base.data.model.room.DeviceAttrBeanItem(deviceAttrKey = "MotionAlarmState",
            deviceAttrName = "MotionAlarmState", deviceAttrValue = "1", deviceName = "door2", productKey = "pkDoor", status = "online"))
        assertEquals("123456", psw.text.toString())
    }
}
