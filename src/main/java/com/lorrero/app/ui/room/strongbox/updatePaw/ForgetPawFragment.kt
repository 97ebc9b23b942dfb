/*
 * Lets the user recover a strongbox password by entering a phone number, requesting a verification
 * code and then submitting phone and code. Both requests go through the attribute handler from
 * requireAttrHandler(), and when that is null nothing is sent. A successful code request starts
 * the shared CountDownUtils, which reports each tick to onCountDown to lock the button and show
 * the seconds left. The countdown is created in initView and disposed in onDestroyView.
 */
package com.lorrero.app.ui.room.strongbox.updatePaw

import android.os.Bundle
import android.os.Handler
import android.view.View
import cn.calterix.base.utils.CountDownUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.strongbox.BaseStrongboxFragment
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.fragment_forget_paw.view.*

class ForgetPawFragment : BaseStrongboxFragment(), CountDownUtils.OnCountDownChanged {
    // Handler bound to the thread that creates the fragment, which the countdown uses to post its
    // ticks.
    private val mainHandler = Handler()
    private lateinit var countDownUtils: CountDownUtils
    override fun getLayoutId(): Int = R.layout.fragment_forget_paw
    override fun initView(view: View) {
        super.initView(view)
        countDownUtils = CountDownUtils(mainHandler, this)
        requireAttrHandler()?.let {
            // The default tip from the layout is kept for single-door control, and the
            // double-strongbox tip replaces it otherwise.
            if(!it.isSingleDoorControl()){
                requireView().tvForgetTip.text = getString(R.string.double_strongbox_forget_tip)
            }
        }
    }

    override fun initListener(view: View) {
        super.initListener(view)
        requireView().btnNext.onClick {
            requireStrongboxActivity()?.showForceUpdatePawFragment()
        }
        requireView().tvGetVerify.onClick {
            onGetCodeClick()
        }
        requireView().btnNext.onClick {
            onForgetPawNextClick()
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after saved view state is put back, so any phone number or code typed earlier is
        // cleared instead of restored.
        requireView().etPhone.setText("")
        requireView().etVerify.setText("")
    }


    override fun onResume() {
        super.onResume()
        QMUIStatusBarHelper.setStatusBarLightMode(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops further ticks, since onCountDown calls requireView() and would throw once the view
        // is gone.
        countDownUtils.dispose()
    }

    fun onGetCodeClick() {
        val phone = requireView().etPhone.text.trim().toString()
        // The countdown starts only from the success callback, so a failed request leaves the
        // button usable.
        requireAttrHandler()?.getCode(phone){
            countDownUtils.start()
        }
    }

    fun onForgetPawNextClick() {
        val phone = requireView().etPhone.text.trim().toString()
        val code = requireView().etVerify.text.trim().toString()
        requireAttrHandler()?.verifyCode(phone, code)
    }

    override fun onCountDown(count: Int) {
        // A count of 30 disables the button and shows 30s in its label, while 0 or below enables
        // it and restores the default label.
        val  enabled = count <= 0
        requireView().tvGetVerify.isEnabled   = enabled
        requireView().tvGetVerify.text = if(enabled) getString(R.string.str_get_code) else "获取验证码 ${count}s"
    }
}
