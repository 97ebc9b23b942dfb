/*
 * Splash screen: after a fixed delay it either opens the guide screen or waits for an access token
 * and then routes to the home or login screen. The guide route depends on a stored flag per app
 * version. The login route comes from isLogin, which also loads the stored credentials into
 * Const.Token, TokenStore and UserManager before the home screen opens. launchJob holds the
 * waiting coroutine so that onDestroy can cancel it.
 */
package com.lorrero.app.ui.guide

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.View
import cn.calterix.base.data.model.User
import cn.calterix.base.data.src.Resource
import cn.calterix.base.global.Const
import com.calterix.library.TokenStore
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.home.HomeAct
import com.lorrero.app.ui.login.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LaunchActivity : BaseAct() {

    /**
     * Set only by goLaunchActivity; null when no wait is running or after destruction.
     */
    private var launchJob: Job? = null


    override fun initView() {
        // The key has the current version name appended, so each new version shows the guide until
        // its own key is stored. A missing key reads as false and leads to the guide.
        Handler().postDelayed(Runnable {

            if (SPUtils.getInstance().getBoolean("app_guide" + getVersionName(this@LaunchActivity))) {
                goLaunchActivity()
            } else {
                startActivity(Intent(this@LaunchActivity, GuideActivity::class.java))
                // Finishing here means pressing back in the guide cannot return to the splash
                // screen.
                finish()
            }
        }, 2000)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_launch
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The immersive-sticky flags were introduced in API 19. They are applied again each time
        // focus returns, because the system bars can reappear while the window is unfocused.
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        }

    }

    override fun onDestroy() {
        // Cancelling stops the delay loop, so no activity is started after this one is gone.
        launchJob?.cancel()
        launchJob = null
        super.onDestroy()
    }

    private fun goLaunchActivity() {
        // Polls every 500 ms until the access token is non-empty or the activity is destroyed;
        // routing happens only after another part of the app sets it.
        launchJob = GlobalScope.launch(Dispatchers.IO) {
            // wait until an access token is available
            while (true) {
                if (Const.Token.accessToken.isNotEmpty()) {
                    break
                }
                delay(500)
            }
            // Starting activities and setting transition animations must happen on the main
            // thread, not on the IO dispatcher used for the wait.
            withContext(Dispatchers.Main){
                if (isLogin()) {
                    UserManager.refreshUserInfo(true)
                    startActivity(Intent(this@LaunchActivity, HomeAct::class.java))
                } else {
                    startActivity(Intent(this@LaunchActivity, LoginActivity::class.java))
                }
                // Called right after startActivity so the slide animation applies to this
                // transition.
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
                finish()
            }
        }
    }

    /**
     * 是否登录
     */
    fun isLogin(): Boolean {
        // Each value defaults to an empty string when it is absent.
        val token = SPUtils.getInstance().getString("token", "")
        val accessToken = SPUtils.getInstance().getString("access_token", "")
        val u_info = SPUtils.getInstance().getString("account_info", "")
        Const.Token.loginToken = token
        TokenStore.accessToken = accessToken
        TokenStore.token = token
        // Publishes the stored user even when the result below is false.
        UserManager.userInfo.value = Resource.success(GsonUtils.fromJson(u_info, User::class.java))
        // Only the login token and the account info decide the result; an empty access_token still
        // counts as logged in. Example: token "abc" with empty account_info returns false.
        return !(TextUtils.isEmpty(token) || TextUtils.isEmpty(u_info))
    }
}
