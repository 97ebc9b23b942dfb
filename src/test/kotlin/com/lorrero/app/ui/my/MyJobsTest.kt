/*
 * Tests of the "my" screens with the demo user logged in before each test. The nickname test walks
 * from the profile to the edit screen and back. It checks, in order, the stored record, the edit
 * screen finishing, the user-info state and the profile label. The service-centre test checks that
 * the product explanation opens HtmlActivity at a URL under the configured server_url.
 */
package com.lorrero.app.ui.my

import android.widget.EditText
import android.widget.TextView
import cn.calterix.base.base.HtmlActivity
import cn.calterix.base.data.src.Status
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.Rec

@RunWith(RobolectricTestRunner::class)
class MyJobsTest {

    /**
     * The demo user's server record, set before every test and read directly to see what the
     * server stored.
     */
    private lateinit var user: Rec

    @Before
    fun login() {
        user = loginDemo()
    }

    @Test
    fun editNicknameFromTheProfile() {
        val profile = com.lorrero.app.ui.AppShellTestSupport.launch(UserInfoActivity::class.java)
        // The demo user's nickname as the profile shows it before any edit.
        assertEquals("演示用户", profile.findViewById<TextView>(R.id.tvNickname).text.toString())
        tap(profile.findViewById(R.id.tvNickname))
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(UserEditNameActivity::class.java.name, next.component!!.className)
        // Launched with the very intent the profile fired, so the edit screen gets whatever extras
        // the profile put in.
        val edit = com.lorrero.app.ui.AppShellTestSupport.launch(UserEditNameActivity::class.java, next)
        edit.findViewById<EditText>(R.id.et).setText("新昵称")
        tap(edit.findViewById(R.id.btnAdd))
        // waitFor returns a Boolean instead of throwing, so each wait is wrapped in assertTrue.
        assertTrue(waitFor { user["nickName"] == "新昵称" })
        assertTrue(waitFor { edit.isFinishing })
        // the profile shows the saved name
        assertEquals(Status.SUCCESS, UserManager.userInfo.value?.status)
        assertTrue(waitFor { profile.findViewById<TextView>(R.id.tvNickname).text.toString() == "新昵称" })
    }

    @Test
    fun serviceCentreOpensTheProductExplanationOnTheConfiguredServer() {
        val act = com.lorrero.app.ui.AppShellTestSupport.launch(ServerCenterActivity::class.java)
        tap(act.findViewById<TextView>(R.id.tvProductExplain))
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(HtmlActivity::class.java.name, next.component!!.className)
        // The extra's key is not fixed here, so every extra is scanned for the first String that
        // starts with "http". first throws if there is none.
        val url = next.extras!!.keySet().map { next.extras!!.get(it) }.filterIsInstance<String>().first { it.startsWith("http") }
        // The URL is passed as the failure message, so a mismatch shows the actual value.
        assertTrue(url, url.startsWith(RuntimeEnvironment.getApplication().getString(R.string.server_url)))
    }
}
