/*
 * Drives a login screen that signs the user in either with a phone number and password or through
 * WeChat authorization, keeping its state in a LoginVM obtained through getVMActivity. initView
 * first blanks the stored tokens and restores the saved phone, password and privacy consent. It
 * then either opens the privacy dialog, whose accept path requests permissions and initializes the
 * third-party SDKs, or requests permissions directly. Both login paths return observable results;
 * on success the fragment subscribes to UserManager.userInfo before asking it to refresh, and it
 * finishes the activity once user info arrives. Register, password reset and phone binding are
 * reached by setting currentPage on the model, and a hidden environment label rewrites a stored
 * value and then exits the process.
 */
package com.lorrero.app.ui.login

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import cn.calterix.base.base.BaseApplication
import cn.calterix.base.data.http.ServiceCreator
import cn.calterix.base.data.src.Status
import cn.calterix.base.global.Const
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.SpanUtils
import cn.calterix.base.utils.setClick
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.app.base.App
import com.lorrero.app.manager.QDSkinManager
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.home.HomeAct
import com.lorrero.app.ui.setting.AuthPrivacyDialog
import com.iflytek.home.sdk.IFlyHome
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.fg_login.*
import kotlin.system.exitProcess

class LoginFg : BaseFg() {

    /**
     * Assigned in setupViewModel, which must run before initView and the listeners read phone,
     * isVisible or currentPage from it.
     */
    private lateinit var mModel: LoginVM

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVMActivity(LoginVM::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)

        // Both tokens are blanked every time this view is built, so any previous session is
        // dropped before a new login starts.
        SPUtils.getInstance().put("token", "")
        SPUtils.getInstance().put("access_token", "")

        // Prefills from the number saved by the last successful password login; a null read falls
        // back to an empty string.
        mModel.phone = SPUtils.getInstance().getString("PHONE") ?: ""

        etPhone.setText(mModel.phone)

        // Restores the password that toLogin stores under "WWW" after a successful password login.
        etPwd.setText(SPUtils.getInstance().getString("WWW") ?: "")

        tvPrivacy.text = SpanUtils.addClickablePart(requireActivity(), "我已阅读并同意《用户协议》和《隐私政策》", R.color.white)
        tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight keeps the clickable agreement spans from tinting when tapped.
        tvPrivacy.highlightColor = Color.TRANSPARENT
        tvEnvironment.visibility = View.GONE
        // Attached before the checked state is restored below, so restoring writes the same stored
        // value back, and every later toggle saves consent at once.
        checkboxPrivacy.setOnCheckedChangeListener { _, isChecked ->
            SPUtils.getInstance().put("sp_key_auth_privacy2", isChecked)
        }
        // toLogin checks this checkbox, not the preference, before it sends a password login.
        checkboxPrivacy.isChecked = SPUtils.getInstance().getBoolean("sp_key_auth_privacy2")

        //授权弹窗SDK初始化
        if (!AuthPrivacyDialog.isAuthPrivacy())
            // In this fragment initAppSDK runs only from the dialog's accept callback; declining
            // finishes the activity, and when consent already exists, only permissions are
            // requested.
            AuthPrivacyDialog.open(
                childFragmentManager,
                {
                    requestAppPermissions()
                    initAppSDK()
                }, {
                    requireActivity().finish()
                })
        else
            requestAppPermissions()
    }

    private fun initAppSDK() {
        QMUISwipeBackActivityManager.init(App.app)
        QDSkinManager.install(App.app)
        IFlyHome.init(
            App.app,
            "YOUR_IFLYTEK_APP_ID",
            IFlyHome.LoginWay.CUSTOM_TOKEN
        )

        //阿里百川SDK初始化
        if (BaseApplication.isMainProcess()) {
            // Runs only in the main process, and its result is only logged, so login never waits
            // on it.
            AlibcTradeSDK.asyncInit(App.app, object : AlibcTradeInitCallback {
                override fun onFailure(code: Int, msg: String) {
                    LogUtils.d("App", "onFailure: 初始化失败${code},${msg}")
                }

                override fun onSuccess() {
                    LogUtils.d("App", "onSuccess: 初始化成功")
                }
            })
        }
    }

    /**
     * 请求App权限
     */
    private fun requestAppPermissions() {
        val permissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        // Below API 23 nothing is requested here, because the platform grants these permissions at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 1000)
        }
    }

    /**
     * 授权结果回调
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A single denied permission finishes the activity; an empty result array, as after an
        // interrupted request, contains no denial and leaves it open. The request code is not
        // checked.
        if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
            requireActivity().finish()
        }
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)

        btnBack.setOnClickListener {
            requireActivity().onBackPressed()
        }

        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Keeps the model in sync, because login and the page observer read the phone from
                // mModel rather than from the field.
                mModel.phone = s.toString()
            }
        })

        btnVisible.setOnClickListener {
            mModel.isVisible = !mModel.isVisible
            // Both states stay numeric, so only the password variation is toggled; for example a
            // second tap restores masked input and the invisible icon.
            etPwd.inputType =
                if (mModel.isVisible) InputType.TYPE_CLASS_NUMBER else
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            btnVisible.setImageResource(if (mModel.isVisible) R.mipmap.icon_pwd_visible_white else R.mipmap.icon_pwd_invisible_white)
        }

        btnLogin.setOnClickListener {
            // A true result from checkPhone ends the click before the password is read.
            if (mModel.checkPhone()) return@setOnClickListener
            val pwd = etPwd.text.toString()
            if (pwd.isEmpty()) {
                SnackbarExtUtils.showTipView(getString(R.string.tip_login_pwd_empty))
                return@setOnClickListener
            }
            toLogin(pwd)
        }

        btnRegister.setOnClickListener {
            // Page 1 and page 2 below are picked by whatever observes currentPage; setupObserver
            // here only refills the phone and clears tips on page 0.
            mModel.currentPage.value = 1
        }

        btnForgetPwd.setOnClickListener {
            mModel.currentPage.value = 2
        }

        btnLoginWechat.setClick {
            val umShareAPI = UMShareAPI.get(context)
            // Authorization starts only when the WeChat app is installed; otherwise only a tip is
            // shown.
            if (umShareAPI.isInstall(requireActivity(), SHARE_MEDIA.WEIXIN)) {
                loginByWeChat()
            } else {
                SnackbarExtUtils.showTipView("未检测到微信，请更新版本或下载安装新版微信")
            }
        }

        //切换环境
        tvEnvironment.text = getEnvironmentValue(
            SPUtils.getInstance()
                .getInt("BASE_environment", ServiceCreator.Environment.OFFICIAL.value)
        )
        // The label starts from the stored value, or from OFFICIAL.value when none is stored.
        tvEnvironment.setClick { changeEnvironment() }
    }

    @SuppressLint("SetTextI18n")
    private fun changeEnvironment() {
        // Cycles through 0 to 4: a stored 2 becomes 3 and shows "演示环境", while a stored 4 becomes 5
        // and wraps to 0, which shows the production label.
        var target =
            SPUtils.getInstance().getInt("BASE_environment", ServiceCreator.Environment.OFFICIAL.value) + 1
        if (target > 4) target = 0
        SPUtils.getInstance().put("BASE_environment", target)
        val targetText = getEnvironmentValue(target)
        tvEnvironment.text = targetText
        SnackbarExtUtils.showTipView("已切换为${targetText}环境，将自动关闭，请重新打开app")
        // The process exits 3000 ms later, which leaves the tip on screen until then.
        tvEnvironment.postDelayed({ exitProcess(0) }, 3000)
    }

    private fun loginByWeChat() {
        val umShareAPI = UMShareAPI.get(context)
        val config = UMShareConfig()
        // Set on a fresh config that is applied before getPlatformInfo, so it covers this request.
        config.isNeedAuthOnGetUserInfo(true)
        umShareAPI.setShareConfig(config)
        umShareAPI.getPlatformInfo(
            requireActivity(), SHARE_MEDIA.WEIXIN,
            object : UMAuthListener {
                override fun onStart(share_media: SHARE_MEDIA?) {

                }

                override fun onComplete(
                    share_media: SHARE_MEDIA?,
                    i: Int,
                    map: Map<String, String>?
                ) {
                    // only the keys are logged, the values hold the WeChat credentials
                    LogUtils.e(map?.keys)
                    // A missing "openid" or "accessToken" key arrives as null, and loginByOpenId
                    // then reports failure instead of calling the server.
                    loginByOpenId(
                        map?.get("openid"),
                        map?.get("accessToken")
                    )
                }

                override fun onError(share_media: SHARE_MEDIA?, i: Int, throwable: Throwable?) {
                    LogUtils.e(throwable?.message.toString())
                    SnackbarExtUtils.showTipView("微信登录失败：${throwable?.message ?: i}")
                }

                override fun onCancel(share_media: SHARE_MEDIA?, i: Int) {
                    SnackbarExtUtils.showTipView("已取消微信登录")
                    LogUtils.e(i)
                }
            })
    }

    private fun loginByOpenId(openId: String?, wechatAccessToken: String?) {
        // Both values are required, which is what makes the non-null assertions in the next call
        // hold.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(wechatAccessToken)) {
            SnackbarExtUtils.showTipView("微信授权失败，请重试")
            return
        }
        mModel.thirdPartyLogin(openId!!, wechatAccessToken!!).observe(this) {
            when (it?.status) {
                Status.LOADING -> {
                    showResult(btnLogin, pbLogin)
                    showLoading()
                    tvTip.text = ""
                }
                Status.SUCCESS -> {
                    showResult(btnLogin, pbLogin)

                    val cacheLoginId = SPUtils.getInstance().getString("USER_key", "")
                    // True when the cached id differs from the current phone; for example, an
                    // empty cache and phone "138…" give true, and the phone is then stored.
                    Const.APP.needRefreshUserId = cacheLoginId != mModel.phone
                    //更新保存登陆用户Id
                    if (Const.APP.needRefreshUserId) SPUtils.getInstance().put(
                        "USER_key",
                        mModel.phone
                    )

                    // Subscribing before the refresh lets the refresh result reach
                    // observeUserInfo, which removes earlier observers so repeated logins don't
                    // stack them.
                    observeUserInfo()
                    UserManager.refreshUserInfo()
                }
                Status.ERROR -> {
                    // The unregistered message keeps the WeChat openId and token on the model so
                    // that page 3 can bind a phone number with them.
                    if (it.message == mModel.strUnRegister) {
                        showResult(btnLogin, pbLogin, "")
                        SnackbarExtUtils.showTipView("账号未绑定手机号，请绑定")
                        mModel.openId = openId
                        mModel.weChatAccessToken = wechatAccessToken
                        mModel.currentPage.value = 3
                    } else {
                        showResult(btnLogin, pbLogin, "")
                        tvTip.text = it.message.toString()
                    }
                }
                else -> {

                }
            }
        }
    }

    private fun toLogin(pwd: String) {
        if (!checkboxPrivacy.isChecked) {
            SnackbarExtUtils.showTipView(this, "请先勾选同意《隐私政策》和《用户协议》")
            return
        }
        mModel.login(mModel.phone, pwd, "").observe(this) {
            when (it?.status) {
                Status.LOADING -> {
                    showResult(btnLogin, pbLogin)
                    tvTip.text = ""
                }
                Status.SUCCESS -> {
                    showResult(btnLogin, pbLogin)
                    // Phone and password are saved only after success, and initView reads them
                    // back to prefill the next visit.
                    SPUtils.getInstance().put("PHONE", mModel.phone)
                    SPUtils.getInstance().put("WWW", pwd)

                    // Resets the shared user info before this fragment subscribes and triggers the
                    // refresh.
                    UserManager.userInfo.postValue(null)

                    observeUserInfo()
                    UserManager.refreshUserInfo()
                }
                Status.ERROR -> {
                    showResult(btnLogin, pbLogin, it.message.toString())
                }
                else -> {

                }
            }
        }
    }

    override fun setupObserver() {
        super.setupObserver()
        mModel.currentPage.observe(this) {
            etPhone.setText(mModel.phone)
            // Returning to page 0 dismisses loading through an empty message and clears the tip;
            // every page change also refills the phone from the model.
            if (it == 0) {
                showResult(btnLogin, pbLogin, "")
                tvTip.text = ""
            }
        }
    }

    private fun observeUserInfo() {
        UserManager.userInfo.removeObservers(this)
        UserManager.userInfo.observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {

                    val activity = requireActivity()
                    // Home opens only when the host is LoginActivity with lastIndex 0; in every
                    // success case the current activity finishes.
                    if (activity is LoginActivity && activity.lastIndex == 0) {
                        //跳转首页
                        startActivity(Intent(requireActivity(), HomeAct::class.java))
                    }
                    requireActivity().finish()
                }
                Status.ERROR -> {
                    showResult(btnLogin, pbLogin, it.message.toString())
                    tvTip.text = it.message.toString()
                }
                else -> {

                }
            }
        }
    }

    /**
     * A null message shows the activity's loading state, and any non-null one, even "", dismisses
     * it; only a non-empty message also appears as a tip.
     */
    private fun showResult(view: TextView, loading: View, message: String? = null) {
        if (activity is BaseAct) {
            val act = activity as BaseAct
            if (message == null) act.showLoading()
            else act.dismissLoading()
        }
        if (message != null && message.isNotEmpty())
            SnackbarExtUtils.showTipView(message)
    }

    /**
     * Any value other than 1 to 4, including 0 and out-of-range numbers, maps to the production
     * label.
     */
    private fun getEnvironmentValue(target: Int): String {
        return when (target) {
            1 -> "测试环境"
            2 -> "开发环境"
            3 -> "演示环境"
            4 -> "临时环境"
            else -> "生产"
        }
    }

    override fun getLayoutId(): Int = R.layout.fg_login

}
