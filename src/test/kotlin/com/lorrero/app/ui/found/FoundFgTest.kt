/*
 * Logs in the demo user, switches the home screen to the discover tab, and taps the online
 * consultation entry in its grid. It then checks that the web screen loads that entry's url and
 * shows its title.
 */
package com.lorrero.app.ui.found

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.started
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.ez.row
import com.lorrero.app.ui.home.HomeAct
import com.lorrero.app.ui.web.WebActivity
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The discover tab (FoundFg): a grid entry opens its page in the web screen. */
@RunWith(RobolectricTestRunner::class)
class FoundFgTest {

    @Test
    fun onlineConsultationOpensItsAddressInTheWebScreen() {
        loginDemo()
        val home = launch(HomeAct::class.java)
        // the discover tab, through the tab segment's click listener (its tab views take taps through a gesture detector)
        val tabs = home.findViewById<QMUIBasicTabSegment>(R.id.tabs)
        (QMUIBasicTabSegment::class.java.getDeclaredField("mOnTabClickListener").apply { isAccessible = true }
            .get(tabs) as QMUIBasicTabSegment.OnTabClickListener).onTabClick(null, 3)
        // Runs the queued tab switch so that the discover list is in the layout.
        ShadowLooper.idleMainLooper()

        val rv = home.findViewById<RecyclerView>(R.id.viewRv)
        // The entry's position is taken from the adapter's data, so the test follows whatever
        // order the adapter holds.
        val index = (rv.adapter as FoundAdapter).mData.indexOf(FoundFunction.INTERROGATION)
        tap(rv.row(index).itemView.findViewById(R.id.rootItemFound))
        val web = started(home, WebActivity::class.java)

        // Depth-first search of the view tree for the first WebView, or null if there is none.
        fun webView(v: View): WebView? = v as? WebView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }
        // shadowOf reports the URL last loaded into that WebView; it fails if no WebView was
        // found.
        assertEquals(FoundFunction.INTERROGATION.url, shadowOf(webView(web.window.decorView)).lastLoadedUrl)
        assertEquals(FoundFunction.INTERROGATION.title, web.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
    }
}
