/*
 * Settings screen that shows the app version and wires up back navigation, logout, account
 * security, an upgrade check and the privacy page. BaseActivity's hooks build it: initView fills
 * the version, setupViewModel creates mModel, and initViewListener attaches the click handlers.
 * Logout goes through a confirmation dialog. It then clears stored and in-memory session data,
 * posts a null user, finishes every activity and opens LoginActivity.
 */
package com.lorrero.app.ui.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.calterix.base.base.HtmlActivity
import cn.calterix.base.data.http.ServiceCreator
import cn.calterix.base.global.Const
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.base.TipDialogFg
import com.lorrero.app.ui.login.LoginActivity
import com.lorrero.app.ui.setting.cancellation.AccountSecurityActivity
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.bugly.beta.Beta

class SettingActivityNew : BaseActivity() {

    private lateinit var mModel:SettingVM

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bar colour is applied again when this screen returns to the
        // foreground from another screen.
        setBarColor()
    }

    override fun initView() {
        super.initView()
        // Prefixes the version name from getVersionName with a label.
        findViewById<TextView>(R.id.tvVersion).text = "版本"+getVersionName(this)
    }

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(SettingVM::class.java)
    }

    override fun setupObserver() {
        super.setupObserver()
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<QMUIAlphaImageButton>(R.id.btnBackFix).setClick {
            finish()
        }
        findViewById<QMUIRoundButton>(R.id.btnLogout).setClick {
            showLogoutDialog()
        }
        findViewById<TextView>(R.id.tvAccountSetting).setClick {
            startActivity(Intent(this,AccountSecurityActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.itemUpdate).setClick {
            updateApp()
        }
    }

    private fun updateApp(){
        // Starts Bugly's upgrade check when the user taps the update row.
        Beta.checkUpgrade()
    }

    /**
     * 退出登录确认弹窗
     */
    private fun showLogoutDialog() {
        // The callback gets the user's choice and logs out only when it is true. The lambda
        // returns true in both cases.
        val dialog = TipDialogFg("请确认是否退出登录",
            onClick = {
                if (it)
                    toLogout()
                true
            })
        dialog.show(supportFragmentManager, "TipDialogFg")
    }

    private fun toLogout() {
        // Persisted identity is removed first. The login phone and password keys are overwritten
        // with empty strings rather than removed.
        SPUtils.getInstance().remove("USER_INFO")
        SPUtils.getInstance().remove("USER_ID")
        SPUtils.getInstance().put("loginPhone","")
        SPUtils.getInstance().put("pwd","")
        // Resets the in-memory token, alias and user id that other code reads from Const.
        Const.Token.loginToken = ""
        Const.UM.alias = ""
        Const.APP.userId = ""
        // Posting null tells observers of UserManager.userInfo that no user is logged in.
        UserManager.userInfo.postValue(null)
        // Every activity, this one included, is finished before LoginActivity starts. This leaves
        // no screen from the logged-in session on the back stack.
        ActivityUtils.finishAllActivities()
        startActivity(Intent(this, LoginActivity::class.java))
    }

    /**
     * Public and taking a View, which is the signature an XML onClick handler needs. It opens the
     * user agreement page under baseHtmlUrl with the privacy title.
     */
    fun onPrivacyClick(view: View) {
        HtmlActivity.open(this,ServiceCreator.baseHtmlUrl+"apph5/pages/agreement/user",getString(R.string.privacy_title_text))
    }

    companion object {
        /**
         * Lets Java callers use SettingActivityNew.start(context) without going through Companion.
         */
        @JvmStatic
        fun start(context:Context){
            context.startActivity(Intent(context,SettingActivityNew::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_setting_new
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }
}
