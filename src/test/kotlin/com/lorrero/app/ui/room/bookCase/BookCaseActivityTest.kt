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
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.room.bookCase.v2.BookCaseMainFragment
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
        loginDemo()
        J4Routes.books.clear()
        val home = demoFamily()["id"] as String
        val id = store.addDevice(home, fields = mapOf("productKey" to "bookcase-pk", "deviceName" to "bookcase-2",
            "name" to "书柜"))["id"] as String
        J4Routes.addBook(id, "三体")
        J4Routes.addBook(id, "围城")

        val device = CommonlyUsedDevice(id = id, productKey = "bookcase-pk", deviceName = "bookcase-2", name = "书柜", homeId = home)
        val intent = Intent(RuntimeEnvironment.getApplication(), BookCaseActivity::class.java).putExtra("keyDevice", device)
        val act = launch(BookCaseActivity::class.java, intent)

        fun books(): Int? = (act.supportFragmentManager.findFragmentByTag(BookCaseMainFragment::class.java.simpleName)
            ?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount)
        assertTrue("the main list shows the bookcase's two books", waitFor { books() == 2 })
    }

    private fun row(rv: RecyclerView, i: Int): View? {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(i)?.itemView
    }

    @Test
    fun aTitledBookAndTheBookcasePickerAreDrawn() {
        loginDemo()
        J4Routes.books.clear()
        val home = demoFamily()["id"] as String
        val id = store.addDevice(home, fields = mapOf("productKey" to "bookcase-pk", "deviceName" to "bookcase-3",
            "productName" to "GSGR-0103", "name" to "书柜"))["id"] as String
        // a book added by its ISBN carries the looked-up details
        J4Routes.addBook(id, "三体")["info"] = mapOf("title" to "三体")

        val device = CommonlyUsedDevice(id = id, productKey = "bookcase-pk", deviceName = "bookcase-3", name = "书柜", homeId = home)
        val act = launch(BookCaseActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), BookCaseActivity::class.java).putExtra("keyDevice", device))
        val main = { act.supportFragmentManager.findFragmentByTag(BookCaseMainFragment::class.java.simpleName)?.view }
        assertTrue("the titled book", waitFor {
            main()?.findViewById<RecyclerView>(R.id.recyclerView)?.let { row(it, 0) }
                ?.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "三体"
        })

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(main()!!.findViewById(R.id.itemBookcase))
        val picker = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue("the bookcase picker rows", waitFor {
            (0 until (picker.adapter?.itemCount ?: 0)).any { row(picker, it)?.findViewById<TextView>(R.id.tvName)?.text?.toString() == "全部书柜" }
        })
    }
}
