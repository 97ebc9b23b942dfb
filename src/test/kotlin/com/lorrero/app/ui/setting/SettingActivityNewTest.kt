/*
 * Logs in the demo user and confirms logout from SettingActivityNew through its tip dialog. It
 * checks that LoginActivity starts and the settings screen finishes. It also checks that each
 * place the account was kept is emptied: the USER_ID and USER_INFO preferences, the login token,
 * Const.APP.userId and UserManager.userInfo.
 */
package com.lorrero.app.ui.setting

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.calterix.base.global.Const
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.login.LoginActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingActivityNewTest {

    @Test
    fun logOutConfirmedReturnsToLoginAndClearsTheStoredAccount() {
        val user = loginDemo()
        // Before logout the preference holds the logged-in user's id, so the empty value checked
        // later shows it was cleared.
        assertEquals(user["id"], SPUtils.getInstance().getString("USER_ID", ""))
        assertTrue(Const.Token.loginToken.isNotEmpty())

        val setting = launch(SettingActivityNew::class.java)
        // A second of main-looper time lets start-up work finish before the tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(setting.findViewById(R.id.btnLogout))
        // The confirmation is a DialogFragment found by the tag TipDialogFg; its view holds the
        // confirm button.
        val dialog = setting.supportFragmentManager.findFragmentByTag("TipDialogFg") as DialogFragment
        tap(dialog.requireView().findViewById<TextView>(R.id.tvConfirm))

        // This is checked right after the confirm tap, with no wait.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(setting.isFinishing)
        // getString returns the given default "" for a missing key, so this passes whether the key
        // was emptied or removed.
        assertEquals("", SPUtils.getInstance().getString("USER_ID", ""))
        assertEquals("", SPUtils.getInstance().getString("USER_INFO", ""))
        assertEquals("", Const.Token.loginToken)
        assertEquals("", Const.APP.userId)
        // userInfo is polled because it may be cleared asynchronously; the plain null check
        // follows.
        assertTrue(waitFor { UserManager.userInfo.value == null })
        assertNull(UserManager.userInfo.value)
    }
}
