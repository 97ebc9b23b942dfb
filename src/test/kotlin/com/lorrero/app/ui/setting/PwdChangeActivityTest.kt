/*
 * Changes the demo user's password through AccountSecurityActivity and PwdChangeActivity. It
 * checks three things: the stub store records the new password, the change screen finishes and
 * LoginActivity is started next. A second test submits an empty form and checks that the old
 * password's hint appears as the tip.
 */
package com.lorrero.app.ui.setting

import android.widget.EditText
import android.widget.TextView
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.started
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.login.LoginActivity
import com.lorrero.app.ui.setting.cancellation.AccountSecurityActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.Store

@RunWith(RobolectricTestRunner::class)
class PwdChangeActivityTest {

    // the demo user's password or session changes here: later tests get the seeded store back
    @After
    fun restoreStore() = stubs.server.StubServer.store.reset()

    @Test
    fun newPasswordFromAccountSecurityReachesTheServer() {
        loginDemo()
        val security = launch(AccountSecurityActivity::class.java)
        // A second of main-looper time lets start-up work finish before the tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(security.findViewById(R.id.itemUpdatePwd))
        // started builds the PwdChangeActivity that the security screen started from the row tap.
        val change = started(security, PwdChangeActivity::class.java)

        // The old password must equal the stored demo password, and the new and confirm fields
        // match each other.
        change.findViewById<EditText>(R.id.etOld).setText(Store.DEMO_PWD)
        change.findViewById<EditText>(R.id.etNew).setText("654321")
        change.findViewById<EditText>(R.id.etNewConfirm).setText("654321")
        tap(change.findViewById(R.id.btnAdd))

        // passwords is keyed by phone number, so the demo phone's entry holds the new value once
        // the server has saved it.
        assertTrue("saved on the server", waitFor { store.passwords[Store.DEMO_PHONE] == "654321" })
        assertTrue(waitFor { change.isFinishing })
        // The next activity is read from the application's shadow rather than from the finishing
        // screen's.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun anEmptyOldPasswordShowsItsHintAsTheTip() {
        loginDemo()
        val change = launch(PwdChangeActivity::class.java)
        // Every field is left empty; the tip must be the old password's hint text.
        tap(change.findViewById(R.id.btnAdd))
        assertTrue(waitFor { change.findViewById<TextView>(R.id.tv_message)?.text?.toString() == "请输入旧密码" })
    }
}
