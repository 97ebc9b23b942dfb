/*
 * Drives a password reset screen, reading the phone number and visibility flag from LoginVM and
 * sending the reset through ResetPwdVM. A click on the code button asks VerifyCodeManager to send
 * a code, and the manager's countdown LiveData enables or relabels that button. Submitting checks
 * the phone, then the code, then the password, in that order. It then observes the reset result to
 * toggle the host's loading state, show an error or go back. Both lateinit view models must be set
 * in setupViewModel before the observer and listener setup reads them.
 */
package com.lorrero.app.ui.login

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer

import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R
import com.lorrero.app.manager.VerifyCodeManager
import com.lorrero.app.ui.home.BaseAct
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class ResetPwdFg : BaseFg() {
    /**
     * Obtained through getVMActivity, unlike mResetPwdVM, and holds the phone, the visibility flag
     * and currentPage that this screen reads and writes.
     */
    private lateinit var mLoginVM: LoginVM
    private lateinit var mResetPwdVM: ResetPwdVM

    override fun setupViewModel() {
        super.setupViewModel()
        mLoginVM = getVMActivity(LoginVM::class.java)
        mResetPwdVM = getVM(ResetPwdVM::class.java)
    }

    override fun setupObserver() {
        super.setupObserver()
        VerifyCodeManager.countDown.observe(this, Observer {
            // Only an exact 0 enables the button; null or any remaining count disables it, so a
            // count of 5 shows the label ending in 5s.
            val enable = it != null && it == 0
            requireView().findViewById<TextView>(R.id.btnGetCode).isEnabled = enable
            requireView().findViewById<TextView>(R.id.btnGetCode).text =
                if (enable) getString(R.string.str_get_code) else "获取验证码 ${it}s"
        })
        // Fill in the phone number kept by the shared view model
        requireView().findViewById<EditText>(R.id.etPhone).setText(mLoginVM.phone)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Sets the field's mask to match the flag the view model already holds.
        updatePwdVisible(mLoginVM.isVisible)
    }

    override fun initViewListener(view: View) {
        super.initViewListener(view)
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btnBack).setOnClickListener {
            requireActivity().onBackPressed()
        }
        // Get code
        requireView().findViewById<TextView>(R.id.btnGetCode).setOnClickListener {
            // Stops here when checkPhone() returns true; otherwise the code goes to the phone kept
            // by the watcher below, not one read from the field.
            if (mLoginVM.checkPhone()) return@setOnClickListener
            VerifyCodeManager.sendMsgCode(mLoginVM.phone)
        }
        // Mobile number watcher
        requireView().findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Copies every edit into the view model, which both the code button and submit
                // read.
                mLoginVM.phone = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Password visibility
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btnVisible).setOnClickListener {
            val isVisible = !mLoginVM.isVisible
            mLoginVM.isVisible = isVisible
            updatePwdVisible(isVisible)
        }
        // Submit the password reset
        requireView().findViewById<Button>(R.id.btnRegister).setOnClickListener {
            if (mLoginVM.checkPhone()) return@setOnClickListener
            val code = requireView().findViewById<EditText>(R.id.etCode).text.toString()
            if (code.isEmpty()) {
                SnackbarExtUtils.showTipView(R.string.tip_code)
                return@setOnClickListener
            }
            val pwd = requireView().findViewById<EditText>(R.id.etPwd).text.toString()
            if (pwd.isEmpty()) {
                SnackbarExtUtils.showTipView(R.string.tip_reset_pwd_empty)
                return@setOnClickListener
            }
            toRegister(code, pwd)
        }
    }

    private fun updatePwdVisible(isVisible: Boolean) {
        // Both states keep a numeric keyboard; only the password variation masks the digits.
        requireView().findViewById<EditText>(R.id.etPwd).inputType =
            if (isVisible) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btnVisible)
            .setImageResource(if (isVisible) R.mipmap.icon_pwd_visible else R.mipmap.icon_pwd_invisible)
    }

    private fun toRegister(code: String, pwd: String) {
        mResetPwdVM.reset(mLoginVM.phone, pwd, code).observe(this, Observer {
            // A null result or status matches the else branch and changes nothing.
            when (it?.status) {
                Status.SUCCESS -> {
                    changeState(false)
                    SnackbarExtUtils.showTipView("重置成功")
                    requireActivity().onBackPressed()
                }
                Status.ERROR -> {
                    changeState(false)
                    // The error message goes to tvTip rather than a snackbar; the LOADING branch
                    // clears it on the next attempt.
                    requireView().findViewById<TextView>(R.id.tvTip).text = it.message.toString()
                }
                Status.LOADING -> {
                    changeState(true)
                    requireView().findViewById<TextView>(R.id.tvTip).text = ""
                }
                else -> {
                }
            }
        })
    }

    private fun changeState(isLoading: Boolean) {
        // Loading UI is toggled only when the host activity is a BaseAct; otherwise the call does
        // nothing.
        if (activity is BaseAct) {
            if (isLoading) (activity as BaseAct).showLoading() else (activity as BaseAct).dismissLoading()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the page index in LoginVM to 0 when this fragment is destroyed.
        mLoginVM.currentPage.value = 0
    }

    override fun onDetach() {
        super.onDetach()
        // Stops the countdown held by VerifyCodeManager once the fragment leaves its activity.
        VerifyCodeManager.stopCountDown()
    }

    override fun getLayoutId() = R.layout.fg_reset_pwd
}
