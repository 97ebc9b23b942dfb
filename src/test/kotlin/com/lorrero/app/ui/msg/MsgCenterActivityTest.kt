/*
 * Robolectric tests of the message centre. Each test seeds SafetyRoutes with messages for a
 * logged-in user's family and starts MsgCenterActivity with argument 1. It then reads the list
 * through messageList, which polls until at least one row exists. The first test checks which
 * message is listed, that the title-bar action marks every stored message read on both the server
 * and the adapter, and that tapping a row passes the message on as "INFO". The second test checks
 * that a message dated a year back shows a full date.
 */
package com.lorrero.app.ui.msg

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.Message
import com.lorrero.app.R
import com.lorrero.app.ui.ez.layOut
import com.lorrero.app.ui.ez.loggedInWithFamily
import com.lorrero.app.ui.ez.row
import com.lorrero.app.ui.ez.started
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.ez.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.routes.SafetyRoutes
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MsgCenterActivityTest {

    /** The message list, once laid out with at least one row. */
    private fun messageList(act: MsgCenterActivity): RecyclerView {
        // Assigned inside the polled lambda and read after it, so it holds the view found on the
        // pass that returned true.
        lateinit var rv: RecyclerView
        waitUntil {
            act.layOut()
            // Returning false while the view is absent lets the wait retry instead of throwing.
            rv = act.findViewById(R.id.rv) ?: return@waitUntil false
            // At least one row must exist, so callers can use row(0) safely.
            rv.adapter!!.itemCount >= 1
        }
        return rv
    }

    @Test
    fun safetyMessagesListAndAllAreMarkedRead() {
        val (userId, familyId) = loggedInWithFamily()
        SafetyRoutes.addMessage(userId, familyId, "我家", "safetyMessage", "门被打开")
        // Two messages of different types are stored, but the list assertion below expects only
        // the safetyMessage one on a screen started with 1.
        SafetyRoutes.addMessage(userId, familyId, "我家", "serviceMessage", "滤芯到期")
        val act = started(MsgCenterActivity::class.java) { MsgCenterActivity.start(it, 1) }
        val rv = messageList(act)
        val adapter = rv.adapter as MsgCenterAdapter
        assertEquals(listOf("门被打开"), adapter.data.map { it.getContentString() })

        tap(act.findViewById(R.id.tvTitleRight))
        // The server check covers every stored message, including the serviceMessage that is not
        // in this list.
        waitUntil { SafetyRoutes.messages.all { it["whetherRead"] == "Y" } }
        waitUntil { adapter.data.all { it.isRead() } }

        tap(rv.row(0).itemView)
        // nextStartedActivity returns the latest intent started from the application, which here
        // is the one fired by the row tap.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("门被打开", (next.getSerializableExtra("INFO") as Message).getContentString())
    }

    @Test
    fun aMessageOfTheSameDayLastYearShowsItsDate() {
        val (userId, familyId) = loggedInWithFamily()
        val today = Calendar.getInstance()[Calendar.DAY_OF_YEAR]
        // Same day-of-year one year back, keeping the current time of day: for example, day 100 of
        // this year becomes day 100 of last year.
        val lastYear = Calendar.getInstance().apply { add(Calendar.YEAR, -1); set(Calendar.DAY_OF_YEAR, today) }
        SafetyRoutes.addMessage(userId, familyId, "我家", "safetyMessage", "门被打开", ts = lastYear.timeInMillis)
        val act = started(MsgCenterActivity::class.java) { MsgCenterActivity.start(it, 1) }
        val rv = messageList(act)
        // The expected text is formatted from the same Calendar, so it matches whichever day was
        // picked.
        assertEquals(SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(lastYear.time),
            rv.row(0).itemView.findViewById<TextView>(R.id.tvTime).text.toString())
    }
}
