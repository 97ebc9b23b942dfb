/*
 * Checks the bookcase screen under Robolectric against the in-process stub server. Each test logs
 * in the demo user and clears the J4Routes collections it reads. It then registers a bookcase
 * device in the demo family and launches BookCaseActivity with that device under the "keyDevice"
 * extra. The screen's parts are found through the fragment manager by each fragment's simple class
 * name. Results are read from the drawn views or from the stub's own lists, always through
 * waitFor, because the server's replies arrive after launch. openBookcase holds the shared setup
 * and also waits for the first tag tabs, so a late tag reply cannot redraw the tabs a test later
 * checks.
 */
package com.lorrero.app.ui.room.bookCase

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.row
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.room.bookCase.dialog.ConfirmDialog
import com.lorrero.app.ui.room.bookCase.v2.BookAddFragmentV2
import com.lorrero.app.ui.room.bookCase.v2.BookCaseMainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import stubs.server.routes.J4Routes

/** Bookcase: an online bookcase opens on its book list, filled from the server. */
@RunWith(RobolectricTestRunner::class)
class BookCaseActivityTest {

    @Test
    fun anOnlineBookcaseListsItsBooks() {
        // The session must exist before the stub's demo family can be read and before the screen
        // makes its requests.
        loginDemo()
        // The stub's book list is held by the J4Routes object rather than by this test, so it is
        // emptied first; the count of 2 below then only covers the two books added here.
        J4Routes.books.clear()
        val home = demoFamily()["id"] as String
        // addDevice returns the stored record as a map; only its "id" is used, and it is cast to
        // String.
        val id = store.addDevice(home, fields = mapOf("productKey" to "bookcase-pk", "deviceName" to "bookcase-2",
            "name" to "书柜"))["id"] as String
        // Both books are filed under the new device's id, which is the bookcase the screen is
        // opened on.
        J4Routes.addBook(id, "三体")
        J4Routes.addBook(id, "围城")

        // The parcelable device repeats the stored id, productKey, deviceName and homeId, so what
        // the screen is handed matches what the stub holds.
        val device = CommonlyUsedDevice(id = id, productKey = "bookcase-pk", deviceName = "bookcase-2", name = "书柜", homeId = home)
        // Without this extra the activity finishes at once, as aStartWithoutADeviceJustCloses
        // shows.
        val intent = Intent(RuntimeEnvironment.getApplication(), BookCaseActivity::class.java).putExtra("keyDevice", device)
        val act = launch(BookCaseActivity::class.java, intent)

        // Each step of the chain is null-safe, so before the main fragment, its view or its
        // adapter exists, books() gives null and the wait keeps polling instead of throwing.
        fun books(): Int? = (act.supportFragmentManager.findFragmentByTag(BookCaseMainFragment::class.java.simpleName)
            ?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount)
        // 2 is the exact count of books added above; a stale book left from another test would
        // make it 3.
        assertTrue("the main list shows the bookcase's two books", waitFor { books() == 2 })
    }

    @Test
    fun aTitledBookAndTheBookcasePickerAreDrawn() {
        // Same setup as the test above, but under a separate deviceName, and a productName is
        // stored with the device.
        loginDemo()
        J4Routes.books.clear()
        val home = demoFamily()["id"] as String
        val id = store.addDevice(home, fields = mapOf("productKey" to "bookcase-pk", "deviceName" to "bookcase-3",
            "productName" to "GSGR-0103", "name" to "书柜"))["id"] as String
        // a book added by its ISBN carries the looked-up details
        J4Routes.addBook(id, "三体")["info"] = mapOf("title" to "三体")

        // The extra carries no productName, although the stored device has one.
        val device = CommonlyUsedDevice(id = id, productKey = "bookcase-pk", deviceName = "bookcase-3", name = "书柜", homeId = home)
        val act = launch(BookCaseActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), BookCaseActivity::class.java).putExtra("keyDevice", device))
        // A lambda rather than a value, so every poll looks the fragment up again, and a view
        // created after launch is still found.
        val main = { act.supportFragmentManager.findFragmentByTag(BookCaseMainFragment::class.java.simpleName)?.view }
        // Only row 0 is read; the bookcase holds a single book, so that row must be it.
        assertTrue("the titled book", waitFor {
            main()?.findViewById<RecyclerView>(R.id.recyclerView)?.let { row(it, 0) }
                ?.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "三体"
        })

        // The fake clock is moved a second ahead before the first tap, the same step the other
        // screens' tests take before tapping.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // itemBookcase opens a popup, and the shadow application keeps the latest one it showed.
        tap(main()!!.findViewById(R.id.itemBookcase))
        // The popup's RecyclerView is taken once; its rows are then polled through the same
        // adapter.
        val picker = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        // Every row is searched for the "全部书柜" entry rather than one fixed position; a missing
        // adapter counts as zero rows.
        assertTrue("the bookcase picker rows", waitFor {
            (0 until (picker.adapter?.itemCount ?: 0)).any { row(picker, it)?.findViewById<TextView>(R.id.tvName)?.text?.toString() == "全部书柜" }
        })
    }

    /** An online bookcase's screen, opened as the room list opens it; returns it and the device id. */
    private fun openBookcase(vararg titles: String): Pair<BookCaseActivity, String> {
        // Shared setup for the tests below: log in, empty the stub's lists, add one bookcase,
        // launch its screen and wait for its tabs.
        loginDemo()
        // All four stub lists these tests read or write are emptied, so books, tags, RFIDs or
        // catalogue titles from an earlier test cannot show up.
        J4Routes.books.clear(); J4Routes.tags.clear(); J4Routes.rfids.clear(); J4Routes.catalogue.clear()
        val home = demoFamily()["id"] as String
        val id = store.addDevice(home, fields = mapOf("productKey" to "bookcase-pk", "deviceName" to "bookcase-3", "name" to "书柜"))["id"] as String
        // With no titles passed the bookcase starts empty, as aCreatedTagIsListedAsATab and
        // aBookTypedInIsBoundToTheScannedRfid need.
        titles.forEach { J4Routes.addBook(id, it) }
        val device = CommonlyUsedDevice(id = id, productKey = "bookcase-pk", deviceName = "bookcase-3", name = "书柜", homeId = home)
        val act = launch(BookCaseActivity::class.java, Intent(RuntimeEnvironment.getApplication(), BookCaseActivity::class.java).putExtra("keyDevice", device))
        // the screen's own tag list has come (its tabs are drawn): a later reply would redraw the tabs the test asks for
        assertTrue(waitFor { (act.supportFragmentManager.findFragmentByTag(BookCaseMainFragment::class.java.simpleName)?.view
            ?.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)?.tabCount ?: 0) > 0 })
        // The id is returned as well, because tests that seed RFIDs for this bookcase need it.
        return act to id
    }

    @Test
    fun aCreatedTagIsListedAsATab() {
        // An empty bookcase; only the tag flow is under test.
        val (act, _) = openBookcase()
        // The activity's own method is called directly, with a callback that does nothing; success
        // is checked in the stub's tag list instead.
        act.createBookTag("小说") {}
        assertTrue(waitFor { J4Routes.tags.any { it["name"] == "小说" } })
        // The tag list is asked for again so the tabs are redrawn from a reply that now includes
        // the new tag.
        act.getBookTagList()
        val tabs = act.supportFragmentManager.findFragmentByTag(BookCaseMainFragment::class.java.simpleName)!!.requireView()
            .findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        // A tab's title lives in its custom view's tvPage, so each tab's custom view is searched;
        // the position of the new tab is not assumed.
        assertTrue(waitFor { (0 until tabs.tabCount).any { tabs.getTabAt(it)?.customView?.findViewById<android.widget.TextView>(R.id.tvPage)?.text?.toString() == "小说" } })
    }

    @Test
    fun aBookOpensOnItsDetail() {
        val (act, _) = openBookcase("三体")
        val rv = act.supportFragmentManager.findFragmentByTag(BookCaseMainFragment::class.java.simpleName)!!.requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
        // Rows can only be read once the adapter holds the one book.
        assertTrue(waitFor { rv.adapter?.itemCount == 1 })
        // Without a measure and layout pass the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would give null; measure(0, 0) passes unspecified
        // specs.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("三体", row.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        // Tapping the cover opens BookDescFragment, which is then found by its simple class name.
        tap(row.findViewById<android.view.View>(R.id.ivBook))
        assertTrue(waitFor {
            act.supportFragmentManager.findFragmentByTag(BookDescFragment::class.java.simpleName)?.view
                ?.findViewById<android.widget.TextView>(R.id.tvBookName)?.text?.toString() == "三体"
        })
    }

    @Test
    fun aBookOpenedAfterADeletedOneShowsItsDetail() {
        // Two books, so the second is still there after the first is deleted.
        val (act, _) = openBookcase("三体", "围城")
        // The destructuring needs at least two entries; first and second follow the order addBook
        // stored them in.
        val (first, second) = J4Routes.books.map { it["id"] as String }
        // Returns null once the detail fragment has been removed, which the wait after the delete
        // depends on.
        fun desc() = act.supportFragmentManager.findFragmentByTag(BookDescFragment::class.java.simpleName) as BookDescFragment?
        act.showBooDescFragment(first)
        assertTrue(waitFor { desc()?.view?.findViewById<TextView>(R.id.tvBookName)?.text?.toString() == "三体" })
        // The delete button shows a ConfirmDialog in the detail fragment's child fragment manager,
        // not the activity's.
        tap(desc()!!.requireView().findViewById(R.id.btnDel))
        tap((desc()!!.childFragmentManager.findFragmentByTag(ConfirmDialog::class.java.simpleName) as ConfirmDialog).contentView.findViewById(R.id.btnConfirm))
        // Both conditions must hold: the stub no longer has the book, and the detail fragment has
        // been removed.
        assertTrue("deleted and closed", waitFor { J4Routes.books.none { it["id"] == first } && desc() == null })
        // The same detail screen is opened again for the other book, and it must show that book's
        // name.
        act.showBooDescFragment(second)
        assertTrue(waitFor { desc()?.view?.findViewById<TextView>(R.id.tvBookName)?.text?.toString() == "围城" })
    }

    @Test
    fun aBookTypedInIsBoundToTheScannedRfid() {
        // The id is needed so the RFID below is registered for this bookcase.
        val (act, id) = openBookcase()
        // The catalogue knows only this title, so typing any other title finds nothing.
        J4Routes.addCatalogueBook("围城")
        // The one RFID this bookcase holds is the value the screen is expected to put into
        // inputRFID.
        J4Routes.addRfid(id, "E2000017")
        act.showBooAddFragment()
        assertTrue(waitFor { act.supportFragmentManager.findFragmentByTag(BookAddFragmentV2::class.java.simpleName)?.view != null })
        val v = act.supportFragmentManager.findFragmentByTag(BookAddFragmentV2::class.java.simpleName)!!.requireView()
        // Each click moves the fake clock a second ahead first, then drains the looper so any work
        // the click posted has run.
        fun click(view: android.view.View) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); view.performClick(); ShadowLooper.idleMainLooper() }
        // Within step1, itemInputInfo selects typing the book's details by hand.
        click(v.findViewById<android.view.View>(R.id.step1).findViewById(R.id.itemInputInfo))
        v.findViewById<android.widget.EditText>(R.id.inputBookName).setText("围城")
        val next = v.findViewById<android.view.View>(R.id.step2_input).findViewById<android.widget.TextView>(R.id.btnNext)
        click(next)
        // Here waitFor is given an explicit argument of 20 rather than its default.
        assertTrue("the scanned tag is taken", waitFor(20) { v.findViewById<android.widget.EditText>(R.id.inputRFID).text.toString() == "E2000017" })
        // Once the tag is taken, the same next button reads "绑定" and step2_input is still the step
        // shown.
        assertTrue(waitFor { next.text.toString() == "绑定" && v.findViewById<android.view.View>(R.id.step2_input).visibility == android.view.View.VISIBLE })
        // a title the catalogue lacks gives the "not found" tip
        v.findViewById<android.widget.EditText>(R.id.inputBookName).setText("边城")
        click(next)
        // The tip view is looked up on the whole activity, not inside the add fragment's view.
        assertTrue("not found tip", waitFor { act.findViewById<TextView>(R.id.tv_message)?.text?.toString() == "未查询到图书信息" })
        v.findViewById<android.widget.EditText>(R.id.inputBookName).setText("围城")
        click(next)
        // The bound book record carries both the scanned RFID and the catalogue details found for
        // "围城".
        assertTrue(waitFor { J4Routes.books.any { it["rfid"] == "E2000017" && (it["info"] as Map<*, *>)["title"] == "围城" } })
        // Binding moves the add flow on to step3.
        assertTrue(waitFor { v.findViewById<android.view.View>(R.id.step3).visibility == android.view.View.VISIBLE })
    }

    @Test
    fun aStartWithoutADeviceJustCloses() {
        loginDemo()
        // The intent has no "keyDevice" extra; setup() takes the activity through create, start
        // and resume.
        val controller = org.robolectric.Robolectric.buildActivity(BookCaseActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), BookCaseActivity::class.java)).setup()
        // Without a device the screen calls finish during setup, so isFinishing is already true.
        assertTrue(controller.get().isFinishing)
        // destroy ends the lifecycle of the activity built here.
        controller.destroy()
    }
}
