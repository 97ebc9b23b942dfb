/*
 * Drives the family-member screens under Robolectric against the stub server's store. The screens
 * covered are adding a member, removing one, handing the family over, the empty-nickname tip, and
 * the per-member device permission page. Each test starts from the demo login and family set up in
 * login(), then seeds users or members straight into store. It opens a screen, taps its controls,
 * and polls store or the views with waitFor until the record or the UI shows the change. Records
 * are Rec maps and reach the screens through a Gson round trip into the app's Member and Family
 * models.
 */
package com.lorrero.app.ui.family

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.Family
import cn.calterix.base.data.model.Member
import cn.calterix.base.ui.BaseDialogFg
import com.google.gson.Gson
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.host
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.row
import com.lorrero.app.ui.AppShellTestSupport.started
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.routes.AppShellRoutes
import stubs.server.Rec

@RunWith(RobolectricTestRunner::class)
class MemberJobsTest {

    /**
     * The logged-in demo user's record; its id is passed to the member detail screen as the last
     * argument of start.
     */
    private lateinit var owner: Rec
    /**
     * The demo family record. Tests read its id and name, and handOwnershipToAMember polls it for
     * ownUserId to change, which relies on this being the record the store updates.
     */
    private lateinit var family: Rec

    /**
     * Runs before each test, so every test gets its own owner and family records.
     */
    @Before
    fun login() {
        owner = loginDemo()
        family = demoFamily()
    }

    /**
     * The family's member record with this mobile, or null once no such member exists, which is
     * how removal is detected. The !! throws if the store holds no member list for the family.
     */
    private fun memberOf(mobile: String): Rec? = store.members[family["id"]]!!.firstOrNull { it["mobile"] == mobile }

    /**
     * Opens the member detail screen through its start method, converting the Rec to a Member by
     * writing it to JSON and parsing it back, then returns the activity that the host started.
     */
    private fun openMember(m: Rec): MemberDetailActivity {
        val from = host()
        MemberDetailActivity.start(from, family["id"] as String, family["name"] as String, true,
            Gson().fromJson(Gson().toJson(m), Member::class.java), owner["id"] as String)
        return started(from, MemberDetailActivity::class.java)
    }

    /**
     * Pending transactions are run first so the dialog fragment is attached before
     * findFragmentByTag looks for it. The cast fails if no TipDialogFg is shown.
     */
    private fun confirm(act: MemberDetailActivity) {
        act.supportFragmentManager.executePendingTransactions()
        val tip = act.supportFragmentManager.findFragmentByTag("TipDialogFg") as BaseDialogFg
        tap(tip.requireView().findViewById(R.id.tvConfirm))
    }

    @Test
    fun addMemberToTheChosenFamily() {
        val act = launch(MemberAddActivity::class.java)
        act.findViewById<EditText>(R.id.etNickname).setText("妈妈")
        act.findViewById<EditText>(R.id.etMobile).setText("13900000001")
        // what the family picker leaves in the screen's model
        ViewModelProvider(act)[MemberAddVM::class.java].familyList.value =
            mutableListOf(Gson().fromJson(Gson().toJson(family), Family::class.java))
        // With nickname, mobile and the chosen family in place, the test passes when the store
        // holds a member with that mobile whose relation is the nickname, and the screen finishes.
        tap(act.findViewById(R.id.btnAdd))
        assertTrue(waitFor { memberOf("13900000001")?.get("relation") == "妈妈" })
        assertTrue(waitFor { act.isFinishing })
    }

    @Test
    fun removeMemberAfterConfirm() {
        // The birthday is written into the user record before the member is added, so the detail
        // screen reads it. The expected age is the current calendar year minus 2000 and ignores
        // whether the birthday has passed yet this year.
        val u = store.createUser("13900000002", "").apply { this["birthdayData"] = "2000-01-01" }
        store.addMember(family["id"] as String, u["id"] as String, "哥哥")
        val act = openMember(memberOf("13900000002")!!)
        assertEquals(listOf("2000-01-01", "${java.util.Calendar.getInstance()[java.util.Calendar.YEAR] - 2000}周岁"),
            listOf(act.findViewById<TextView>(R.id.tvBirthday).text.toString(), act.findViewById<TextView>(R.id.tvAge).text.toString()))
        // Delete needs the tip dialog's confirm, after which memberOf must return null.
        tap(act.findViewById(R.id.btnMemberDel))
        confirm(act)
        assertTrue(waitFor { memberOf("13900000002") == null })
    }

    @Test
    fun handOwnershipToAMember() {
        val u = store.createUser("13900000003", "")
        store.addMember(family["id"] as String, u["id"] as String, "姐姐")
        val act = openMember(memberOf("13900000003")!!)
        // After the hand-over is confirmed, the family's ownUserId must become the member's user
        // id, and the delete button must no longer be visible.
        tap(act.findViewById(R.id.btnChangeManager))
        confirm(act)
        assertTrue(waitFor { family["ownUserId"] == u["id"] })
        assertTrue(waitFor { act.findViewById<TextView>(R.id.btnMemberDel).visibility != android.view.View.VISIBLE })
    }

    @Test
    fun anEmptyNicknameShowsItsHintAsTheTip() {
        val act = launch(MemberAddActivity::class.java)
        // Tapping add with every field empty must put the nickname hint into tv_message. The safe
        // calls cover the view or its text not existing yet.
        tap(act.findViewById(R.id.btnAdd))
        assertTrue(waitFor { act.findViewById<TextView>(R.id.tv_message)?.text?.toString() == "请输入成员昵称" })
    }

    @Test
    fun thePermissionPageDrawsARoomsDeviceSwitches() {
        val u = store.createUser("13900000004", "")
        // addMember returns the member record, and the test later reads grantedDevices from it, so
        // it must be the record the store updates.
        val m = store.addMember(family["id"] as String, u["id"] as String, "弟弟")!!
        // The test's device goes into the demo family's first room.
        val room = AppShellRoutes.rooms(family).first()
        val lamp = store.addDevice(family["id"] as String, room["id"] as String, mapOf("name" to "台灯"))["id"]
        val act = launch(FamilyMemberPermissionsSettingAct::class.java, FamilyMemberPermissionsSettingAct.generalIntent(
            host(), family["id"] as String, Gson().fromJson(Gson().toJson(m), Member::class.java)))
        // The row at position i of the permission fragment's list, or null while the fragment,
        // list or row is missing. The list is measured and laid out at a fixed 1080 by 1920 on
        // every call, so rows are bound before findViewHolderForAdapterPosition is asked.
        fun row(i: Int): View? = act.supportFragmentManager.fragments.firstOrNull { it is FamilyMemberPermissionSettingFg }
            ?.view?.findViewById<RecyclerView>(R.id.rvList)?.let { rv ->
                rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                rv.layout(0, 0, 1080, 1920)
                rv.findViewHolderForAdapterPosition(i)?.itemView
            }
        assertTrue("the room", waitFor { row(0)?.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == room["name"] })
        // Row 0 is the room, and tapping it must show its device as row 1.
        tap(row(0)!!)
        assertTrue("its device", waitFor { row(1)?.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "台灯" })
        // Tapping the device row's switch mask must put the lamp's id into the member's
        // grantedDevices, which is read as a Set.
        tap(row(1)!!.findViewById(R.id.vSwitcherMask))
        assertTrue("granted", waitFor { (m["grantedDevices"] as? Set<*>)?.contains(lamp) == true })
    }

    @Test
    fun thePermissionPageRecreatedByTheSystemListsTheSameRoom() {
        val u = store.createUser("13900000005", "")
        val m = store.addMember(family["id"] as String, u["id"] as String, "妹妹")!!
        val room = AppShellRoutes.rooms(family).first()
        store.addDevice(family["id"] as String, room["id"] as String, mapOf("name" to "台灯"))
        // Built with an ActivityController instead of launch so that the test can call recreate,
        // as the system does on a configuration change.
        val controller = Robolectric.buildActivity(FamilyMemberPermissionsSettingAct::class.java, FamilyMemberPermissionsSettingAct.generalIntent(
            host(), family["id"] as String, Gson().fromJson(Gson().toJson(m), Member::class.java))).setup()
        try {
            // Title of the first list row via AppShellTestSupport's row, or null while anything on
            // the way is missing. It is read from controller.get() each time because recreate
            // replaces the activity.
            fun title(): String? = controller.get().supportFragmentManager.fragments.firstOrNull { it is FamilyMemberPermissionSettingFg }
                ?.view?.findViewById<RecyclerView>(R.id.rvList)?.let { row(it, 0) }?.findViewById<TextView>(R.id.tvTitle)?.text?.toString()
            assertTrue("the room", waitFor { title() == room["name"] })
            controller.recreate()
            assertTrue("the room again", waitFor { title() == room["name"] })
        } finally {
            // Torn down in finally so that a failed assertion does not leave the activity running.
            controller.pause().stop().destroy()
        }
    }
}
