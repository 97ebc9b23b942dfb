package com.lorrero.app.ui.login

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.calterix.base.data.http.ServiceCreator
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.app.ui.guide.LaunchActivity
import com.lorrero.app.ui.home.HomeAct
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.umeng.socialize.UMShareAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The login page's WeChat login (Umeng SDK stand-in) with its phone binding, a bound user's next start, and its environment switch. */
@RunWith(RobolectricTestRunner::class)
class LoginFgTest {

    @After
    fun signOutOfWeChat() {
        UMShareAPI.weChatAccount = null
        SPUtils.getInstance().put("BASE_environment", ServiceCreator.Environment.OFFICIAL.value)
    }

    @Test
    fun weChatLoginOfAnUnboundAccountBindsThePhoneOnTheServer() {
        loginDemo()
        UMShareAPI.weChatAccount = mapOf("openid" to "wx-open-u1", "accessToken" to "wx-token-u1")
        val login = launch(LoginActivity::class.java)
        tap(login.findViewById(R.id.btnLoginWechat))
        var page: Fragment? = null
        assertTrue("binding page shown", waitFor { page = login.supportFragmentManager.findFragmentByTag("RegisterThirdFg"); page?.view != null })
        val view = page!!.requireView()

        val phone = "13911110001"
        view.findViewById<EditText>(R.id.etPhone).setText(phone)
        tap(view.findViewById(R.id.btnGetCode))
        assertTrue("code sent", waitFor { store.smsCodes[phone] != null })
        view.findViewById<EditText>(R.id.etCode).setText(store.smsCodes[phone])
        tap(view.findViewById(R.id.btnRegister))

        assertTrue("WeChat bound to the phone", waitFor { store.userByMobile(phone)?.get("wechatOpenId") == "wx-open-u1" })
        // the bound user is logged in: the page opens the home and closes (later tests get no late replies)
        assertTrue("home opened", waitFor { login.isFinishing })
    }

    @Test
    fun aBoundWeChatUserIsStillLoggedInWhenTheAppStartsAgain() {
        val user = loginDemo()
        user["wechatOpenId"] = "wx-open-u2"
        SPUtils.getInstance().remove("token")
        UMShareAPI.weChatAccount = mapOf("openid" to "wx-open-u2", "accessToken" to "wx-token-u2")
        val login = launch(LoginActivity::class.java)
        tap(login.findViewById(R.id.btnLoginWechat))
        assertTrue("home opened", waitFor { login.isFinishing })

        // the app starts again: the splash (guide already seen) goes to the home, not the login page
        val launcher = launch(LaunchActivity::class.java)
        SPUtils.getInstance().put("app_guide" + launcher.getVersionName(launcher), true)
        var next: Intent? = null
        assertTrue("next page", waitFor(15) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); next = shadowOf(launcher).nextStartedActivity; next != null })
        assertEquals(HomeAct::class.java.name, next!!.component!!.className)
        SPUtils.getInstance().remove("app_guide" + launcher.getVersionName(launcher))   // later tests start the app for the first time
    }

    @Test
    fun switchingTheEnvironmentStoresTheSettingTheServerAddressIsChosenBy() {
        loginDemo()
        val login = launch(LoginActivity::class.java)
        val env = login.findViewById<TextView>(R.id.tvEnvironment)
        tap(env)
        // ServiceCreator.environment reads this setting when the app starts again
        assertEquals(ServiceCreator.Environment.TEST.value, SPUtils.getInstance().getInt("BASE_environment", -1))
        assertEquals("测试环境", env.text.toString())
        env.handler?.removeCallbacksAndMessages(null) // the page closes the app 3 s later
    }
}
