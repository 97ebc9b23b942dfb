/*
 * Walks the forgotten-password flow from the login page. It requests an SMS code for the demo
 * phone, enters the code the store holds, and sets a new password. Then it checks that the store
 * has the new password and that the reset page is gone.
 */
package com.lorrero.app.ui.login

import android.widget.EditText
import androidx.fragment.app.Fragment
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.Store

@RunWith(RobolectricTestRunner::class)
class ResetPwdFgTest {

    // the demo user's password or session changes here: later tests get the seeded store back
    @After
    fun restoreStore() = stubs.server.StubServer.store.reset()

    @Test
    fun forgotPasswordFromLoginResetsItOnTheServerWithTheSmsCode() {
        loginDemo()
        val login = launch(LoginActivity::class.java)
        tap(login.findViewById(R.id.btnForgetPwd))
        var page: Fragment? = null
        // page keeps the last lookup so that its view can be used after the wait. The page counts
        // as shown once its view exists.
        assertTrue("reset page shown", waitFor { page = login.supportFragmentManager.findFragmentByTag("ResetPwdFg"); page?.view != null })
        val view = page!!.requireView()

        view.findViewById<EditText>(R.id.etPhone).setText(Store.DEMO_PHONE)
        tap(view.findViewById(R.id.btnGetCode))
        assertTrue("code sent", waitFor { store.smsCodes[Store.DEMO_PHONE] != null })
        // The code typed is the one the store holds for the phone after the request.
        view.findViewById<EditText>(R.id.etCode).setText(store.smsCodes[Store.DEMO_PHONE])
        view.findViewById<EditText>(R.id.etPwd).setText("112233")
        tap(view.findViewById(R.id.btnRegister))

        assertTrue("new password on the server", waitFor { store.passwords[Store.DEMO_PHONE] == "112233" })
        // back on the login page
        assertTrue(waitFor { login.supportFragmentManager.findFragmentByTag("ResetPwdFg") == null })
    }
}
