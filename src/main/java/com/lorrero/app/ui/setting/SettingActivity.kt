/*
 * Runs the settings screen: it fills in the header and version row, then sends each row tap to its
 * own action. The action is one of: the Bugly upgrade check, password change, account security,
 * WeChat binding, or logout behind a confirmation dialog. The WeChat row has no state of its own.
 * The UserManager.userInfo observer sets the visibility of pbWechat and tvWechatBound, and the
 * click handler later reads those views back to choose between opening the binding details and
 * starting a binding. Binding runs UMShare WeChat authorization, then mModel.bind, then a
 * user-info refresh, which fires the observer again and ends the spinner.
 */
package com.lorrero.app.ui.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import cn.calterix.base.base.HtmlActivity
import cn.calterix.base.data.http.ServiceCreator
import cn.calterix.base.data.model.AppVersionInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.global.Const
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.getVisibility
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.base.TipDialogFg
import com.lorrero.app.ui.login.LoginActivity
import com.lorrero.app.ui.setting.cancellation.AccountSecurityActivity
import com.king.app.updater.AppUpdater
import com.king.app.updater.UpdateConfig
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.bugly.beta.Beta
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA

class SettingActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_setting
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only at creation, so the bar colour is applied again each time
        // the screen comes back to the foreground.
        setBarColor()
    }

    override fun initView() {
        super.initView()
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.str_setting)
        val btnAdd = findViewById<QMUIButton>(R.id.btnAdd)
        // The header's add button has no use on this screen, so it is hidden.
        btnAdd.visibility = View.GONE
        val tvV = findViewById<TextView>(R.id.tvVersion)
        // The label is the update string, two spaces, then the installed version name, e.g.
        // "<str_online_update>  1.2.0".
        val version = getString(R.string.str_online_update) + "  " + getVersionName(this@SettingActivity)
        tvV.text = version
    }


    /**
     * Assigned in setupViewModel; getVersion and loginByOpenId read it, so both depend on that
     * setup having run first.
     */
    private lateinit var mModel: SettingVM
    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(SettingVM::class.java)
    }

    override fun setupObserver() {
        super.setupObserver()
        //用户信息
        UserManager.userInfo.observe(this) {
            // Every user-info emission hides the spinner, including the refresh that follows a
            // successful bind and the null posted by toLogout. The marker's visibility comes from
            // getVisibility applied to whether weChatUser is null.
            findViewById<ProgressBar>(R.id.pbWechat).visibility = View.GONE
            findViewById<TextView>(R.id.tvWechatBound).visibility = getVisibility(it?.data?.weChatUser == null)
        }
    }

    private fun getVersion() {
        // Each call observes a fresh LiveData from the view model. During LOADING the version row
        // is disabled, which blocks repeat taps while the progress bar shows.
        mModel.getVersion().observe(this) {
            when (it?.status) {
                Status.LOADING -> {
                    findViewById<TextView>(R.id.tvVersion).isEnabled = false
                    findViewById<ProgressBar>(R.id.pbVersion).visibility = View.VISIBLE
                }
                Status.SUCCESS -> {
                    findViewById<TextView>(R.id.tvVersion).isEnabled = true
                    findViewById<ProgressBar>(R.id.pbVersion).visibility = View.GONE
                    // The data may be null here; updateApk treats null as "no newer version".
                    updateApk(it.data)
                }
                Status.ERROR -> {
                    findViewById<TextView>(R.id.tvVersion).isEnabled = true
                    findViewById<ProgressBar>(R.id.pbVersion).visibility = View.GONE
                    // toString turns a missing message into the text "null".
                    SnackbarExtUtils.showTipView(it.message.toString())
                }
                else -> {}
            }
        }
    }

    private fun updateApk(data: AppVersionInfo?) {
        if (data == null) {
            SnackbarExtUtils.showTipView("已经是最新版本v1.3.1(20221124_17)")
            return
        }

        // A null or non-numeric version counts as 0. For example, "16" gives 16 > 15, so the
        // download starts; "15" gives 15 and "1.3" gives 0, so both end at the tip.
        val code = data.version?.toIntOrNull() ?: 0
        if (code > 15) {
            val apkUrl = data.apk
            // A higher version with a null or empty apk URL still falls through to the "latest
            // version" tip.
            if (apkUrl?.isNotEmpty() == true) {
                // The config downloads from the given URL, installs once the download finishes,
                // and uses the launcher icon for the progress notification.
                val config = UpdateConfig().apply {
                    url = apkUrl
                    setInstallApk(true)
                    notificationIcon = R.mipmap.ic_launcher
                }
                AppUpdater(this@SettingActivity, config).start()
                return
            }
        }
        SnackbarExtUtils.showTipView("已经是最新版本v1.3.1(20221124_17)")
    }

    override fun initViewListener() {
        super.initViewListener()
        val btnBack = findViewById<QMUIAlphaImageButton>(R.id.btnBack)
        btnBack.setClick {
            finish()
        }
        val btnLogout = findViewById<QMUIRoundButton>(R.id.btnLogout)
        btnLogout.setClick {
            showLogoutDialog()
        }
        val tvPwd = findViewById<TextView>(R.id.tvPwd)
        tvPwd.setClick {
            goChangePwd()
        }
        val tvSafe = findViewById<TextView>(R.id.tvSafe)
        tvSafe.setClick {
            startActivity(Intent(this,AccountSecurityActivity::class.java))
        }
        //清除数据
        val tvClearData = findViewById<TextView>(R.id.tvClearData)
        tvClearData.setClick {
            goClearData()
        }
        //微信绑定
        val tvWechat = findViewById<TextView>(R.id.tvWechat)
        tvWechat.setClick {
            // The branch is chosen from the current visibility of the views the observer sets.
            // Binding starts only while pbWechat is gone, so a tap during an authorization already
            // in progress does nothing.
            if (findViewById<TextView>(R.id.tvWechatBound).visibility == View.VISIBLE) {
                startActivity(Intent(this@SettingActivity, WechatDetailActivity::class.java))
            } else {
                if (findViewById<ProgressBar>(R.id.pbWechat).visibility == View.GONE) {
                    toBindWechat()
                }
            }
        }
        //版本更新
        val tvVersion = findViewById<TextView>(R.id.tvVersion)
        tvVersion.setClick {
            updateApp()
        }
    }

    private fun updateApp() {
        // The version row uses the Bugly upgrade check. Its result is not observed through
        // mModel.getVersion().
        Beta.checkUpgrade()
    }

    private fun updateAppOld() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val b = packageManager.canRequestPackageInstalls()
            if (b) {
                getVersion()
            } else {
                startInstallPermissionSettingActivity()
            }
        } else {
            getVersion()
        }
    }

    private fun startInstallPermissionSettingActivity() {
        val packageURI = Uri.parse("package:$packageName")
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it != null && it.resultCode == Activity.RESULT_OK) {
                getVersion()
            }
        }.launch(intent)
    }

    private fun toBindWechat() {
        // toLogout blanks this value, so an empty id here means nobody is logged in; the tip
        // appears and no spinner is started.
        val userId = Const.APP.userId
        if (userId.isEmpty()) {
            SnackbarExtUtils.showTipView(R.string.login_expire)
            return
        }
        // The spinner stays up until onError, onCancel or a failed bind hides it, or until the
        // refreshed user info reaches the observer.
        findViewById<ProgressBar>(R.id.pbWechat).visibility = View.VISIBLE

        val umShareAPI = UMShareAPI.get(this)
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        // The share config is set on the shared UMShareAPI instance before the platform info
        // request is made.
        umShareAPI.setShareConfig(config)
        umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(media: SHARE_MEDIA?) {
                LogUtils.e("start")
            }

            override fun onComplete(media: SHARE_MEDIA?, action: Int, data: Map<String?, String?>?) {
                // The result map is read by the keys "openid" and "accessToken"; a missing key
                // gives null, which loginByOpenId rejects.
                val openId = data?.get("openid")
                val token = data?.get("accessToken")
                loginByOpenId(userId, openId, token)
            }

            override fun onError(media: SHARE_MEDIA?, errorCode: Int, t: Throwable?) {
                findViewById<ProgressBar>(R.id.pbWechat).visibility = View.GONE
                // When the throwable carries no message, the numeric error code is shown instead.
                val err = t?.message ?: errorCode.toString()
                SnackbarExtUtils.showTipView("微信登录失败：${err}")
                LogUtils.e(t?.message.toString())
            }

            override fun onCancel(media: SHARE_MEDIA?, action: Int) {
                findViewById<ProgressBar>(R.id.pbWechat).visibility = View.GONE
                SnackbarExtUtils.showTipView("已取消微信登录")
                LogUtils.e(action)
            }
        })
    }

    /**
     * 绑定微信
     */
    private fun loginByOpenId(userId: String, openId: String?, token: String?) {
        // Both values are required for the bind request; if either is null or empty, the attempt
        // ends here and the spinner is hidden.
        if (openId.isNullOrEmpty() || token.isNullOrEmpty()) {
            SnackbarExtUtils.showTipView("微信授权失败，请重试")
            findViewById<ProgressBar>(R.id.pbWechat).visibility = View.GONE
            return
        }
        // SUCCESS leaves the spinner visible. It is hidden when refreshUserInfo(true) pushes new
        // user info through the observer, which also shows the bound marker. LOADING shows the
        // view model's message, which appears as "null" if the message is absent.
        mModel.bind(userId, openId, token).observe(this@SettingActivity) {
            when (it?.status) {
                Status.LOADING -> {
                    val tip = it.message.toString()
                    SnackbarExtUtils.showTipView(tip)
                }
                Status.SUCCESS -> {
                    SnackbarExtUtils.showTipView("绑定成功，正在更新用户信息")
                    UserManager.refreshUserInfo(true)
                }
                Status.ERROR -> {
                    val tip = it.message.toString()
                    SnackbarExtUtils.showTipView(tip)
                    findViewById<ProgressBar>(R.id.pbWechat).visibility = View.GONE
                }
                else -> {

                }
            }
        }
    }

    private fun showLogoutDialog() {
        // Only a true result from the dialog logs out; the lambda returns true in both cases.
        val dialog = TipDialogFg("请确认是否退出登录") { success: Boolean ->
            if (success) {
                toLogout()
            }
            true
        }
        dialog.show(supportFragmentManager, "TipDialogFg")
    }

    /**
     * 登出操作
     */
    private fun toLogout() {
        // The stored user info and id are removed, and the saved phone and password are
        // overwritten with empty strings. The in-memory token, alias and user id are blanked next,
        // so later calls such as toBindWechat see the user as logged out.
        SPUtils.getInstance().remove("USER_INFO")
        SPUtils.getInstance().remove("USER_ID")
        SPUtils.getInstance().put("loginPhone", "")
        SPUtils.getInstance().put("pwd", "")
        Const.Token.loginToken = ""
        Const.UM.alias = ""
        Const.APP.userId = ""
        // postValue delivers null asynchronously to every observer of the shared user info.
        UserManager.userInfo.postValue(null)
        finish()
        // The intent to open the login screen is still dispatched even though finish was already
        // requested.
        startActivity(Intent(this@SettingActivity, LoginActivity::class.java))
    }

    /**
     * 跳转修改密码界面
     */
    private fun goChangePwd() {
        PwdChangeActivity.start(this)
    }

    private fun goSafeSetting() {
    }

    /**
     * Public, with a single View parameter: the signature an android:onClick handler in a layout
     * needs.
     */
    fun onPrivacyClick(view: View) {
        // No separator is inserted, so baseHtmlUrl must already end with "/" for the agreement
        // path to join correctly.
        val base = ServiceCreator.baseHtmlUrl
        val s = base + "apph5/pages/agreement/user"
        val title = getString(R.string.privacy_title_text)
        HtmlActivity.open(this@SettingActivity, s, title)
    }

    private fun goAboutUs() {
    }

    private fun goClearData() {
    }
}
