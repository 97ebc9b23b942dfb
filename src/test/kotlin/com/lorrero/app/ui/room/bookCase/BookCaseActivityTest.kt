package com.lorrero.app.ui.room.bookCase

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.room.bookCase.v2.BookCaseMainFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
}
