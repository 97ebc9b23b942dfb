/*
 * Screen that binds a phone number to a WeChat login with a verification code, then loads the user
 * profile and opens the home screen. It reads the phone, openId and WeChat token from the shared
 * LoginVM and sends the bind request through its own RegisterThirdVM. Clicking register calls
 * toRegister, and its success calls getUserInfo, which observes UserManager.userInfo before
 * refreshing it. VerifyCodeManager's countdown drives the get-code button and is stopped when the
 * fragment detaches.
 */
package com.lorrero.app.ui.login

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.manager.VerifyCodeManager
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.home.HomeAct
import kotlinx.android.synthetic.main.fg_register_third.*

/**
 * 微信登录未绑定手机流程
 */
class RegisterThirdFg: BaseFg() {
    // Supplies phone, openId and weChatAccessToken, and holds the page index that onDestroy
    // resets.
    private lateinit var mLoginVM: LoginVM
    private lateinit var mRegisterVM:RegisterThirdVM
    override fun getLayoutId() = R.layout.fg_register_third

    override fun setupViewModel() {
        super.setupViewModel()
        mLoginVM = getVMActivity(LoginVM::class.java)
        mRegisterVM = getVM(RegisterThirdVM::class.java)
    }

    override fun setupObserver() {
        super.setupObserver()
        VerifyCodeManager.countDown.observe(this){
            // Zero means no countdown is running. Any other value, such as 42, disables the button
            // and shows 42s remaining.
            val clickable=(it==0)
            btnGetCode.isEnabled=clickable
            btnGetCode.text=if(clickable) getString(R.string.str_get_code) else "获取验证码 ${it}s"
        }
        // Prefills the field with the phone already held in LoginVM.
        etPhone.setText(mLoginVM.phone)
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)

        btnBack.setOnClickListener {
            requireActivity().onBackPressed()
        }

        btnGetCode.setOnClickListener {
            // When checkPhone() returns true, the click is ignored and no code is sent; register
            // uses the same guard.
            if (mLoginVM.checkPhone()) return@setOnClickListener
            VerifyCodeManager.sendMsgCode(mLoginVM.phone)
        }
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every edit is written back, so get-code and register always read the current
                // text through mLoginVM.phone.
                mLoginVM.phone = s.toString()
            }

        })

        btnRegister.setOnClickListener {
            if (mLoginVM.checkPhone()) return@setOnClickListener
            val code = etCode.text.toString()
            if (code.isEmpty()) {
                SnackbarExtUtils.showTipView(R.string.tip_code)
                return@setOnClickListener
            }
            toRegister(code)
        }
    }

    private fun toRegister(code:String){
        // Each click adds a new LiveData and observer. LOADING shows the spinner and clears the
        // tip, and ERROR hides the spinner and shows the message. SUCCESS leaves the spinner up
        // and moves on to loading the profile.
        mRegisterVM.register(mLoginVM.openId,mLoginVM.phone,code,mLoginVM.weChatAccessToken).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    getUserInfo()
                }
                Status.ERROR -> {
                    changeState(false)
                    tvTip.text = it.message.toString()
                }
                Status.LOADING -> {
                    changeState(true)
                    tvTip.text = ""
                }
                else -> {}
            }
        }
    }

    private fun getUserInfo() {
        // The observer is attached before refreshUserInfo(), so the refreshed result reaches it.
        // SUCCESS opens HomeAct and finishes the current activity.
        UserManager.userInfo.observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                    changeState(true)
                    startActivity(Intent(requireActivity(), HomeAct::class.java))
                    requireActivity().finish()
                }
                Status.ERROR -> {
                    changeState(false)
                    tvTip.text = it.message.toString()
                }
                else -> {}
            }
        }
        UserManager.refreshUserInfo()
    }

    private fun changeState(isLoading: Boolean) {
        // Does nothing when the host activity is not a BaseAct.
        if (activity is BaseAct) {
            if (isLoading) {
                (activity as BaseAct).showLoading()
            } else {
                (activity as BaseAct).dismissLoading()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared page index to 0 when this screen is destroyed.
        mLoginVM.currentPage.value = 0
    }

    override fun onDetach() {
        super.onDetach()
        VerifyCodeManager.stopCountDown()
    }
}
