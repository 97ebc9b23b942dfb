/*
 * Walks the first-run start chain: splash to guide, guide to login, then a demo-credential login
 * to home, which must show the user's first family. Each step reads the intent the previous screen
 * started from the application's shadow and launches the next activity with it, so the steps must
 * run in this order.
 */
package com.lorrero.app.ui.guide

import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.lorrero.app.R
import com.lorrero.app.base.AppStartTest
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.ez.layOut
import com.lorrero.app.ui.home.HomeAct
import com.lorrero.app.ui.login.LoginActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.Store
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class StartChainTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Pops the next activity intent started from the application. Each call consumes one, and null
     * means nothing more was started.
     */
    private fun next(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun splashGuideLoginThenHome() {
        StubServer.start()
        store.reset()
        AppStartTest.tokenSettled()

        // first run: the splash waits 2 s, then shows the guide
        launch(LaunchActivity::class.java)
        // Idling three seconds of main-looper time covers the splash's two-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val toGuide = next()!!
        assertEquals(GuideActivity::class.java.name, toGuide.component?.className)

        // the last guide page's button opens login
        val guide = launch(GuideActivity::class.java, toGuide)
        // Gives the guide a layout pass before its button is tapped.
        guide.layOut()
        tap(guide.findViewById(R.id.tvInto))
        val toLogin = next()!!
        assertEquals(LoginActivity::class.java.name, toLogin.component?.className)

        // the demo user logs in and reaches the home screen
        val login = launch(LoginActivity::class.java, toLogin)
        login.findViewById<EditText>(R.id.etPhone).setText(Store.DEMO_PHONE)
        login.findViewById<EditText>(R.id.etPwd).setText(Store.DEMO_PWD)
        login.findViewById<CheckBox>(R.id.checkboxPrivacy).isChecked = true
        tap(login.findViewById(R.id.btnLogin))
        var toHome: Intent? = null
        // The intent is kept once it is seen, because next() consumes it and a later poll would
        // find nothing.
        assertTrue("home opened", waitFor(15) { toHome = toHome ?: next(); toHome != null })
        assertEquals(HomeAct::class.java.name, toHome!!.component?.className)

        val home = launch(HomeAct::class.java, toHome)
        // The expected name is the first family that the store lists for the demo user.
        val family = store.familiesOf(store.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()
        assertTrue("family shown", waitFor { home.findViewById<TextView>(R.id.tvHome).text.toString() == family["name"] })
    }
}
