/*
 * Tests the fingerprint pages of a bed cabinet, reached from BedCabinetActivity through the
 * navigation host in nav_fragment. The fingerprintPage helper stores a cabinet, seeds fingerprints
 * through U2Routes, opens the activity and taps the fingerprint row. It returns the cabinet id and
 * a function giving whichever page the host shows at that moment. The tests list, delete, add and
 * clear fingerprints, reading results from the page's title and rows and from
 * U2Routes.fingerprints. One test puts a refusing route at the front of StubServer.routes and
 * removes it in a finally block.
 */
package com.lorrero.app.ui.room.bed

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import cn.calterix.base.data.model.VirtualDevice
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import androidx.recyclerview.widget.RecyclerView
import stubs.server.routes.U2Routes
import com.calterix.library.ui.SceneTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.calterix.library.ui.SceneTestSupport.sheetDialog
import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Reply
import stubs.server.Routes

@RunWith(RobolectricTestRunner::class)
class FingerprintFragmentTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /** Row [i] of a list, laid out in full (the placeholder page gives the lists little room). */
    private fun RecyclerView.row(i: Int): View {
        // Measuring and laying out at exactly 1080 by 2000 gives the list room to bind row i, so
        // findViewHolderForAdapterPosition can return it; the !! fails if the row is still
        // unbound.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Fingerprints of the bed cabinet: the stored one is listed, deleting it empties the server's list, adding names a new one. */
    /**
     * Opens the fingerprint page of a bed cabinet [deviceName] that holds fingerprints named [names]: the cabinet's
     * id and the page now shown (it changes as the user goes on).
     */
    private fun fingerprintPage(deviceName: String, names: List<String>): Pair<String, () -> Fragment?> {
        val cab = StubServer.store.addDevice("home-u2", "room-u2", mapOf(
            "productKey" to "pkCabinet", "deviceName" to deviceName, "productName" to "QCTG-XK01A"))
        val id = cab["id"] as String
        // Each name becomes one stored fingerprint of this cabinet, so the list starts with
        // names.size rows, for example ten in the full-list test.
        names.forEach { U2Routes.addFingerprint(id, it) }
        val virtual = VirtualDevice(id, "Cabinet", id, deviceName, "pkCabinet", "QCTG-XK01A", "home-u2", "room-u2", true)
        val act = Robolectric.buildActivity(BedCabinetActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), BedCabinetActivity::class.java).putExtra("virtual", virtual)).setup().get()
        val host = act.supportFragmentManager.findFragmentById(R.id.nav_fragment) as NavHostFragment
        // Idling the main looper lets the activity build its list before row 1 is laid out and
        // tapped.
        shadowOf(Looper.getMainLooper()).idle()
        // Row 1 of item_list is the fingerprint row whose tap opens the fingerprint page.
        tap(act.findViewById<RecyclerView>(R.id.item_list).row(1).findViewById<View>(R.id.itemview))
        // The page is returned as a function because navigation replaces the fragment; each call
        // reads the host's current primary navigation fragment.
        return id to { host.childFragmentManager.primaryNavigationFragment }
    }

    @Test
    fun listsDeletesAndAddsFingerprints() {
        val (id, page) = fingerprintPage("cabinet-u2-fp", listOf("Mom"))
        // The title carries a count out of 10 when fingerprints are stored and no count when the
        // list is empty, as the waits below show.
        val title = { page()?.view?.findViewById<TextView>(R.id.tv_item_title)?.text?.toString() }
        waitFor("the stored fingerprint listed") { title() == "指纹列表（1/10）" }
        val list = page()!!.requireView().findViewById<RecyclerView>(R.id.rv_fingerprint)
        assertEquals("Mom", list.row(0).findViewById<TextView>(R.id.tv_title).text.toString())

        // Deleting the only fingerprint must empty both the page and the server's list for this
        // cabinet.
        tap(list.row(0).findViewById<View>(R.id.aiv_delete))
        waitFor("the list emptied") { title() == "指纹列表" }
        assertTrue(U2Routes.fingerprints.none { it["deviceId"] == id })

        tap(page()!!.requireView().findViewById<View>(R.id.btn_add))
        // Tapping add navigates to AddFingerprintFragment; a non-null fingerprint there marks that
        // enrolment has produced a fingerprint to name.
        waitFor("the enrolment started") { (page() as? AddFingerprintFragment)?.fingerprint != null }
        // The typed name is what confirm stores, so the server's only entry for this cabinet must
        // be "Dad" afterwards.
        page()!!.requireView().findViewById<TextView>(R.id.et_fingerprint).text = "Dad"
        tap(page()!!.requireView().findViewById<View>(R.id.confirm))
        waitFor("the named fingerprint listed") { title() == "指纹列表（1/10）" }
        assertEquals(listOf("Dad"), U2Routes.fingerprints.filter { it["deviceId"] == id }.map { it["nickName"] })
    }

    /** A clear-all the server refuses ends the loading and shows the server's message. */
    @Test
    fun aRefusedClearAllEndsTheLoadingAndShowsWhy() {
        val (_, page) = fingerprintPage("cabinet-u2-fpclr", listOf("Mom"))
        waitFor("the stored fingerprint listed") { page()?.view?.findViewById<TextView>(R.id.tv_item_title)?.text?.toString() == "指纹列表（1/10）" }
        // The route fails only clear-all calls, with a message, and returns null for every other
        // call so the other routes answer them.
        val refuse = object : Routes {
            override fun handle(call: Call): MockResponse? =
                if (call.path.contains("deviceFingerprint/clearAll/")) error(Reply.FAIL, "设备离线") else null
        }
        // Index 0 puts this route ahead of the existing ones, so it is consulted first.
        StubServer.routes.add(0, refuse)
        try {
            // The activity is captured before the taps because the shown page may change while the
            // refusal is handled.
            val act = page()!!.requireActivity() as BedCabinetActivity
            tap(page()!!.requireView().findViewById<View>(R.id.tv_delete))
            // The bottom sheet's right button confirms the clear-all.
            tap(sheetDialog()!!.findViewById<View>(R.id.tvRight))
            waitFor("the refusal shown") { act.findViewById<TextView>(R.id.tv_message)?.text?.toString() == "设备离线" }
            // loadingData must be false once the refusal is shown, meaning the loading started by
            // the clear-all has ended.
            assertEquals(false, act.viewModel.loadingData.value)
        } finally {
            // Removing the route in finally keeps later tests on the normal routes even when an
            // assertion here fails.
            StubServer.routes.remove(refuse)
        }
    }

    /** A full list that reloads empty (all ten cleared) lets the next add open the enrolment. */
    @Test
    fun aClearedFullListAllowsAddingAgain() {
        val (id, page) = fingerprintPage("cabinet-u2-fp10", (1..10).map { "F$it" })
        val title = { page()?.view?.findViewById<TextView>(R.id.tv_item_title)?.text?.toString() }
        waitFor("the full list") { title() == "指纹列表（10/10）" }

        // The fingerprints are removed under the store's lock, so the removal does not interleave
        // with other code that locks the store.
        synchronized(StubServer.store) { U2Routes.fingerprints.removeAll { it["deviceId"] == id } }
        (page() as FingerprintFragment).reload { }
        waitFor("the list emptied") { title() == "指纹列表" }

        tap(page()!!.requireView().findViewById<View>(R.id.btn_add))
        // With the list now empty, add must navigate to the enrolment page even though the page
        // earlier held ten of ten.
        waitFor("the enrolment started") { page() is AddFingerprintFragment }
    }
}
