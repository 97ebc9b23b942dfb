/*
 * Robolectric tests of StrongboxActivity over three paths: Bluetooth to a StrongboxBleLock, a home
 * gateway (StrongboxGateway) on Wi-Fi, and cloud service calls recorded in
 * StubServer.store.invocations. The open helper seeds a "GCFZ-2701A" box with a status and door
 * attributes. It builds the activity, records it in opened so that @After can dispose its
 * attrHandler, and idles the main looper for a second. The find helper waits until a fragment of a
 * given type is resumed in a FragmentManager reached through a lambda. Nesting find calls reaches
 * the controls inside StrongboxFragment's child manager. Most tests end with act.finish().
 */
package com.lorrero.app.ui.room.strongbox

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.ConnectivityManager
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.strongbox.controlUI.BackupFragment
import com.lorrero.app.ui.room.strongbox.controlUI.DoubleDoorControlFragment
import com.lorrero.app.ui.room.strongbox.controlUI.SingleDoorControlFragment
import com.lorrero.app.ui.room.strongbox.dialog.UnLockDialog
import com.lorrero.app.ui.room.strongbox.updatePaw.ForceUpdatePawFragment
import com.lorrero.app.ui.room.strongbox.updatePaw.ForgetPawFragment
import com.lorrero.app.ui.room.strongbox.updatePaw.UpdatePawFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.device.StrongboxBleLock
import stubs.device.StrongboxGateway
import stubs.server.Store
import stubs.server.StubServer
import stubs.server.routes.DeviceRoutes
import java.util.concurrent.TimeUnit
import com.calterix.library.ui.SceneTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.phoneInUse
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The strongbox: its offline controls, unlocking over BLE and the cloud, and a password change. */
@RunWith(RobolectricTestRunner::class)
class StrongboxActivityTest {

    /**
     * The manager lambda is evaluated again on every poll. find returns the first fragment of type
     * F once a resumed F exists. F is reified for the is-check and for the wait's label, and the
     * lambda is crossinline because it is called inside waitFor's block.
     */
    private inline fun <reified F : Fragment> find(crossinline fm: () -> FragmentManager): F {
        waitFor(F::class.java.simpleName) { fm().fragments.any { it is F && it.isResumed } }
        return fm().fragments.first { it is F } as F
    }

    /**
     * Holds every activity that open built, so that each one's gateway socket is disposed after
     * the test.
     */
    private val opened = ArrayList<StrongboxActivity>()

    /**
     * Each box's gateway socket is closed, as the screen's back closes it: left open on port 11101,
     * it took the answers to the treasure door's UDP search.
     */
    @After
    fun closeGatewaySockets() = opened.forEach { it.attrHandler.dispose() }

    /** A single-door box (left door closed) under [name], or one with [attrs], opened the way the dispatcher opens it. */
    private fun open(name: String, status: String, home: String = "home-j5",
                     attrs: Map<String, String> = mapOf("WealthGateType" to "0", "LeftCabinetDoorSta" to "0")): Pair<StrongboxActivity, String> {
        // Read only for what its first access does; the value is discarded.
        UserManager.userInfo
        StubServer.start()
        // Polls until an access token is set before any device is seeded or opened.
        waitFor("the token") { Const.Token.accessToken.isNotEmpty() }
        // status "online" or "offline" decides which controls the screen offers.
        val id = StubServer.store.addDevice(home, fields = mapOf("productKey" to "pkStrongbox",
            "deviceName" to name, "productName" to "GCFZ-2701A", "status" to status))["id"] as String
        // By default, WealthGateType "0" with only the left door gives a single-door box.
        StubServer.store.setAttrs(id, attrs)
        val device = CommonlyUsedDevice(id = id, productKey = "pkStrongbox", deviceName = name, productName = "GCFZ-2701A")
        val intent = Intent(RuntimeEnvironment.getApplication(), StrongboxActivity::class.java).putExtra("keyDevice", device)
        val act = Robolectric.buildActivity(StrongboxActivity::class.java, intent).setup().get()
        // The activity is recorded before anything else can fail, so @After still disposes it.
        opened += act
        // Advances the clock a second before the test taps anything.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Returns the activity together with the stored id that invocations and pushes are matched
        // against.
        return act to id
    }

    /**
     * Clicks a descendant by id with performClick. The imported tap(View) is still used for bare
     * views.
     */
    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Types the password and presses unlock in the dialog's own content view.
     */
    private fun unlockWith(dialog: UnLockDialog, password: String) {
        dialog.contentView.findViewById<EditText>(R.id.etPassword).setText(password)
        dialog.contentView.tap(R.id.btnUnLock)
    }

    @Test
    fun offlineBoxOffersOnlyBluetooth() {
        val (act, _) = open("strongbox-01", "offline")
        // the offline picture is shown only until the reloaded door state repaints it; the controls stay offline
        val control = find<SingleDoorControlFragment> { find<StrongboxFragment> { act.supportFragmentManager }.childFragmentManager }
        // An offline box should hide Wi-Fi (INVISIBLE, not GONE) and preselect Bluetooth.
        waitFor("Wi-Fi hidden, Bluetooth chosen") {
            control.requireView().findViewById<View>(R.id.itemWifi).visibility == View.INVISIBLE &&
                control.requireView().findViewById<View>(R.id.itemBluetooth).isSelected
        }
        act.finish()
    }

    /** Opens [control]'s Bluetooth connect dialog and lets [lock] answer its scan; the dialog's list. */
    private fun scanList(act: StrongboxActivity, control: SingleDoorControlFragment, lock: StrongboxBleLock): RecyclerView {
        // Bluetooth must be chosen before its settings button opens the connect dialog.
        control.requireView().tap(R.id.itemBluetooth)
        control.requireView().tap(R.id.btnBluetoothSetting)
        // The lock advertises only once the dialog is resumed, so that the dialog's scan is
        // running to see it.
        waitFor("the connect dialog") { control.bluetoothConnectDialog?.isResumed == true }
        lock.advertise(act)
        // The !! cannot fail here, because the wait above found the dialog.
        return control.bluetoothConnectDialog!!.contentView.findViewById(R.id.recyclerView)
    }

    @Test
    fun offlineBoxSaysItIsOfflineAndOffersARefresh() {
        // An offline box with the default single-door attributes.
        val (act, _) = open("strongbox-02", "offline")
        val strongbox = find<StrongboxFragment> { act.supportFragmentManager }
        // the controls come after the offline state was shown
        find<SingleDoorControlFragment> { strongbox.childFragmentManager }
        // Both are checked only after the controls exist.
        assertEquals(View.VISIBLE, strongbox.requireView().findViewById<View>(R.id.tvOffline).visibility)
        assertEquals(View.VISIBLE, strongbox.requireView().findViewById<View>(R.id.btnRefresh).visibility)
        act.finish()
    }

    @Test
    fun aPairedLockFoundByTheScanIsListedOnce() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // The lock is found by name and address on an enabled adapter.
        shadowOf(adapter).setEnabled(true)
        val lock = StrongboxBleLock(adapter.getRemoteDevice("00:11:22:33:44:77"), password = "246810")
        shadowOf(lock.device).setName("BSPH-u5")
        // The lock is also reported as paired, so it could come both from the bonded set and from
        // the scan; the count below must still be 1.
        shadowOf(adapter).setBondedDevices(setOf(lock.device))
        val (act, _) = open("strongbox-u5-ble", "offline")
        val control = find<SingleDoorControlFragment> { find<StrongboxFragment> { act.supportFragmentManager }.childFragmentManager }
        val list = scanList(act, control, lock)
        waitFor("the scan result") { list.visibility == View.VISIBLE }
        assertEquals(1, list.adapter!!.itemCount)
        act.finish()
    }

    @Test
    fun aRightDoorStrengthIsNotShownUnderTheLeftDoor() {
        // WealthGateType "2" gives a double door. The left door's open time is 100 and the right
        // door's is 300.
        val (act, id) = open("strongbox-u6-backup", "online", attrs = mapOf("WealthGateType" to "2",
            "LeftCabinetDoorSta" to "0", "RightCabinetDoorSta" to "0", "LeftDoorOpenTime" to "100", "RightDoorOpenTime" to "300", "BackupBoardSw" to "0"))
        val strongbox = find<StrongboxFragment> { act.supportFragmentManager }
        find<DoubleDoorControlFragment> { strongbox.childFragmentManager }
        // Switches the box fragment to its backup panel.
        strongbox.showBackupControl()
        val backup = find<BackupFragment> { strongbox.childFragmentManager }.requireView()
        val open = backup.findViewById<TextView>(R.id.tvOpenStrength)
        // With the left door selected, the strength shown is LeftDoorOpenTime.
        assertEquals("100", open.text.toString())
        assertTrue(backup.findViewById<View>(R.id.itemLeftDoor).isSelected)

        // the box reports a new right-door strength, then its board switch
        waitFor("the push socket") { StubServer.sockets.isNotEmpty() }
        // linkedMapOf keeps the right door's time ahead of the board switch. Once the switch
        // shows, the 400 has already been handled and must not replace the left door's 100.
        DeviceRoutes.setProperties(id, linkedMapOf("RightDoorOpenTime" to "400", "BackupBoardSw" to "1"))
        waitFor("the pushed board switch") { backup.findViewById<View>(R.id.tvBackControl).isSelected }
        assertEquals("100", open.text.toString())
        act.finish()
    }

    @Test
    fun backupOpenOverTheGatewayRunsTheMotorOpen() {
        // the phone is on Wi-Fi, where the box searches for its home's gateway
        phoneInUse()
        // The active network is made Wi-Fi, because the box looks for its home's gateway only on
        // Wi-Fi.
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setActiveNetworkInfo(network.getNetworkInfo(ConnectivityManager.TYPE_WIFI))
        // Sign-in comes before demoFamily, whose id is both the gateway's home and the box's home.
        loginDemo()
        val home = demoFamily()["id"] as String
        // The gateway is stopped in finally, even when an assertion fails.
        val gateway = StrongboxGateway(devName = "gw-strongbox-u7").start()
        try {
            // The record's deviceName matches the running gateway's devName, so the box can find
            // it. gateways[home] must already hold a list for the !! to pass.
            StubServer.store.gateways[home]!!.add(linkedMapOf("id" to StubServer.store.nextId(), "homeId" to home,
                "deviceName" to gateway.devName, "productKey" to "pkGateway", "name" to "网关", "nickName" to "网关",
                "status" to "online", "isUpgrade" to "N", "firmVersion" to "1.0"))
            val (act, _) = open("strongbox-u7-backup", "online", home)
            // Waits for the gateway login before the backup panel is used.
            waitFor("the gateway login") { act.attrHandler.isConnectedGateway() }
            val strongbox = find<StrongboxFragment> { act.supportFragmentManager }
            find<SingleDoorControlFragment> { strongbox.childFragmentManager }
            strongbox.showBackupControl()
            val open = find<BackupFragment> { strongbox.childFragmentManager }.requireView().findViewById<View>(R.id.tvBackupOpen)
            // Collects the action of each "BackupMotorCtrl" command the gateway received, in
            // arrival order.
            fun motorActions() = gateway.commands.map { it.getAsJsonObject("data") }
                .filter { it.get("srv_id").asString == "BackupMotorCtrl" }.map { it.getAsJsonObject("srv_input").get("action").asInt }

            // Pressing down starts the motor.
            open.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            waitFor("the motor's start") { motorActions().isNotEmpty() }
            // Releasing sends the second action, which stops the motor.
            open.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
            waitFor("the motor's stop") { motorActions().size == 2 }
            // Press then release gives actions [1, 2].
            assertEquals(listOf(1, 2), motorActions())
            act.finish()
        } finally {
            gateway.stop()
        }
    }

    @Test
    fun openOverBluetoothOpensTheLock() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val lock = StrongboxBleLock(adapter.getRemoteDevice("00:11:22:33:44:66"), password = "246810")
        shadowOf(lock.device).setName("BSPH-u4")
        // Unlike the paired-lock test, this lock is not listed as bonded.
        val (act, _) = open("strongbox-u4-ble", "offline")
        val strongbox = find<StrongboxFragment> { act.supportFragmentManager }
        val control = find<SingleDoorControlFragment> { strongbox.childFragmentManager }
        val list = scanList(act, control, lock)
        // childCount counts laid-out rows, so the wait also proves the row can be tapped.
        waitFor("the lock in the list") { list.childCount == 1 }
        tap(list.getChildAt(0))
        waitFor("the connection") { act.attrHandler.isConnectBluetooth() }

        // Opening shows an UnLockDialog in the box fragment's child manager. find infers that type
        // from unlockWith's parameter.
        control.requireView().tap(R.id.btnOpen)
        // The password matches the lock's own "246810".
        unlockWith(find { strongbox.childFragmentManager }, "246810")
        // Index 0 is the left door, and 1 means it is open.
        waitFor("the lock to open the left door") { lock.doors[0] == 1 }
        act.finish()
    }

    @Test
    fun unlockOverTheCloudSendsThePasswordToVerify() {
        val (act, id) = open("strongbox-u4-cloud", "online")
        waitFor("the box online") { act.attrHandler.isDeviceOnline() }
        // six taps within a second open the unlock dialog
        repeat(6) { act.findViewById<View>(R.id.ivState).performClick() }
        // Unlike the Bluetooth open, this dialog sits in the activity's own fragment manager.
        unlockWith(find { act.supportFragmentManager }, "135790")
        waitFor("the service call") { StubServer.store.invocations.any { it["deviceId"] == id } }
        val sent = StubServer.store.invocations.last { it["deviceId"] == id }
        assertEquals("PasswordVerify", sent["identifier"])
        // The typed password goes out as NeedPasswd in the "PasswordVerify" call.
        assertEquals("{\"NeedPasswd\":\"135790\"}", sent["args"])
        act.finish()
    }

    @Test
    fun passwordChangeSendsOldAndNew() {
        val (act, id) = open("strongbox-u4-paw", "online")
        act.showUpdatePawFragment()
        val page = find<UpdatePawFragment> { act.supportFragmentManager }.requireView()
        page.findViewById<EditText>(R.id.etOldPaw).setText("111111")
        page.findViewById<EditText>(R.id.etNewPaw).setText("222222")
        // The new and confirmed passwords are the same.
        page.findViewById<EditText>(R.id.etConfirmNew).setText("222222")
        page.tap(R.id.btnConfirm)
        waitFor("the service call") { StubServer.store.invocations.any { it["deviceId"] == id } }
        val sent = StubServer.store.invocations.last { it["deviceId"] == id }
        assertEquals("PasswordModify", sent["identifier"])
        // Both the old and new passwords are sent in one "PasswordModify" call.
        assertEquals("{\"OldPasswd\":\"111111\",\"NewPasswd\":\"222222\"}", sent["args"])
        act.finish()
    }

    @Test
    fun forgotPasswordWithTheSmsCodeOpensTheReset() {
        val s = StubServer.store
        val phone = Store.DEMO_PHONE
        // The box goes in the demo user's first family, found by the demo phone number.
        val (act, _) = open("strongbox-u4-forget", "online", s.familiesOf(s.userByMobile(phone)!!["id"] as String).first()["id"] as String)
        // The old code is removed so that the wait below sees only the code this request produces.
        s.smsCodes.remove(phone)
        act.showForgetPawFragment()
        val page = find<ForgetPawFragment> { act.supportFragmentManager }.requireView()
        page.findViewById<EditText>(R.id.etPhone).setText(phone)
        page.tap(R.id.tvGetVerify)
        waitFor("the SMS code") { s.smsCodes[phone] != null }
        // The code entered is the one the store recorded for the phone.
        page.findViewById<EditText>(R.id.etVerify).setText(s.smsCodes[phone])
        page.tap(R.id.btnNext)
        // Reaching a resumed ForceUpdatePawFragment is the test's assertion.
        find<ForceUpdatePawFragment> { act.supportFragmentManager }
        act.finish()
    }
}
