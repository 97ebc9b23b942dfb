/*
 * Runs the sign-up screen: it collects a phone number, an SMS code and a numeric password, checks
 * them, registers through RegisterVM, then logs in at once through LoginVM and opens HomeAct. The
 * phone number and the password visibility flag live in LoginVM, which is taken from the host
 * activity, so every screen that reads that model sees the same phone number. VerifyCodeManager's
 * countdown drives the get-code button. Both view models must be set before the observers and
 * listeners run, because they read mLoginVM. Teardown stops the countdown and sets the shared page
 * index back to 0.
 */
package com.lorrero.app.ui.login

import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View

import cn.calterix.base.base.HtmlActivity
import cn.calterix.base.data.http.ServiceCreator
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.manager.VerifyCodeManager
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.home.HomeAct
import kotlinx.android.synthetic.main.fg_register.*

class RegisterFg : BaseFg() {
    // Activity-scoped model, shared with the host activity, holding phone, visibility and the
    // current page.
    private lateinit var mLoginVM: LoginVM
    // Fragment-scoped model used only for the register request.
    private lateinit var mRegisterVM: RegisterVM

    override fun setupViewModel() {
        super.setupViewModel()
        mLoginVM = getVMActivity(LoginVM::class.java)
        mRegisterVM = getVM(RegisterVM::class.java)
    }

    override fun setupObserver() {
        super.setupObserver()
        // The button is enabled only when the countdown value is exactly 0. For example, 30
        // disables it and shows the label with 30s, while 0 restores the normal label; null also
        // disables it.
        VerifyCodeManager.countDown.observe(this) {
            val isReset = null != it && 0 == it
            btnGetCode.isEnabled = isReset
            btnGetCode.text = if (isReset) getString(R.string.str_get_code) else "获取验证码 ${it}s"
        }
        // Fills the field from the shared model so a number typed on another screen carries over.
        etPhone.setText(mLoginVM.phone)
    }

    override fun initView(view: View) {
        super.initView(view)
        val privacy = getString(R.string.privacy)
        val allText = getString(R.string.privacy_tip) + privacy
        // The privacy text is appended last, so the span runs from its first occurrence to the end
        // of the string.
        val start = allText.indexOf(privacy)
        val end = allText.length
        val fontColor = resources.getColor(R.color.font_sub)
        val bgColor = resources.getColor(R.color.bg_main)
        // The privacy part of the tip is a clickable, underlined and coloured link
        val spannable = SpannableString(allText)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                HtmlActivity.open(requireActivity(), "${ServiceCreator.baseHtmlUrl}apph5/pages/agreement/user", getString(R.string.privacy_title_text))
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(fontColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(BackgroundColorSpan(bgColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvPrivacy.text = spannable
        // Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
        tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        btnBack.setOnClickListener { requireActivity().onBackPressed() }
        btnGetCode.setOnClickListener {
            // checkPhone returning true means the number failed the check, so no code is sent.
            if (mLoginVM.checkPhone()) return@setOnClickListener
            VerifyCodeManager.sendMsgCode(mLoginVM.phone)
        }

        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Keeps the shared phone number in step with every edit, since the send-code,
                // register and login calls read mLoginVM.phone and not the field.
                mLoginVM.phone = s.toString()
            }
        })

        btnVisible.setOnClickListener {
            // The flag is stored in the shared model so the choice survives while that model
            // lives.
            val o = !mLoginVM.isVisible
            mLoginVM.isVisible = o
            updatePwdVisible(o)
        }

        btnRegister.setOnClickListener {
            // The checks run in this order: agreement box, phone, code, then password. The first
            // failure shows a tip and stops, so only one message appears at a time.
            if (!checkboxPrivacy.isChecked) {
                val msg = getString(R.string.agree_user_agreement)
                SnackbarExtUtils.showTipView(msg)
                return@setOnClickListener
            }

            //检查手机号
            if (mLoginVM.checkPhone()) return@setOnClickListener
            //检查验证码
            val code = etCode.text.toString()
            if (code.isEmpty()) {
                SnackbarExtUtils.showTipView(R.string.tip_code)
                return@setOnClickListener
            }

            //检查密码
            val pwd = etPwd.text.toString()
            if (pwd.isEmpty()) {
                SnackbarExtUtils.showTipView(R.string.tip_login_pwd_empty)
                return@setOnClickListener
            }

            toRegister(code, pwd)
        }
    }

    private fun updatePwdVisible(o: Boolean) {
        // Both states keep the number keypad; only the hidden state adds the password variation,
        // which masks the digits.
        etPwd.inputType = if (o) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        btnVisible.setImageResource(if (o) R.mipmap.icon_pwd_visible else R.mipmap.icon_pwd_invisible)
    }

    private fun toRegister(code: String, pwd: String) {
        // Each tap starts a new request and a new observer bound to this fragment's lifecycle.
        mRegisterVM.register(mLoginVM.phone, pwd, code).observe(this, {
            if (null != it) {
                when (it.status) {
                    Status.SUCCESS -> {
                        // After a successful sign-up the countdown stops, the phone is saved, and
                        // the same password is used to log in without a second tap.
                        VerifyCodeManager.stopCountDown()
                        val spUtils = SPUtils.getInstance()
                        spUtils.put("PHONE", mLoginVM.phone)
                        SPUtils.getInstance().put("WWW", pwd)
                        toLogin(pwd)
                    }
                    Status.ERROR -> {
                        // The loading overlay is hidden and the server's message is shown in the
                        // tip line.
                        changeState(false)
                        tvTip.text = it.message.toString()
                    }
                    Status.LOADING -> {
                        changeState(true)
                        tvTip.text = ""
                    }
                }
            }
        })
    }

    private fun toLogin(pwd: String) {
        // The third argument is passed as an empty string here.
        mLoginVM.login(mLoginVM.phone, pwd, "").observe(this, {
            if (null != it) {
                when (it.status) {
                    Status.SUCCESS -> {
                        changeState(false)
                        UserManager.refreshUserInfo()
                        // Finishing the host activity keeps Back from returning to the sign-up
                        // screen after reaching home.
                        startActivity(Intent(requireActivity(), HomeAct::class.java))
                        requireActivity().finish()
                    }
                    Status.ERROR -> {
                        changeState(false)
                        tvTip.text = it.message.toString()
                    }
                    Status.LOADING -> {
                        changeState(true)
                        tvTip.text = ""
                    }
                }
            }
        })
    }

    private fun changeState(b: Boolean) {
        // The overlay is shown only when the host is a BaseAct; otherwise state changes show
        // nothing.
        if (activity is BaseAct) {
            if (b)
                (activity as BaseAct).showLoading()
            else
                (activity as BaseAct).dismissLoading()
        }
    }

    override fun onStop() {
        super.onStop()
        LogUtils.e("onStop-1")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.e("onDestroyView-2")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown is stopped here and again in onDetach, so it ends whichever callback comes
        // first.
        VerifyCodeManager.stopCountDown()
        // Sets the host's shared page index back to 0 once this fragment is destroyed.
        mLoginVM.currentPage.value = 0
        LogUtils.e("onDestroy-3")
    }

    override fun onDetach() {
        super.onDetach()
        VerifyCodeManager.stopCountDown()
        LogUtils.e("onDetach-4")
    }

    // Layout whose views back the synthetic references used throughout.
    override fun getLayoutId() = R.layout.fg_register
}
