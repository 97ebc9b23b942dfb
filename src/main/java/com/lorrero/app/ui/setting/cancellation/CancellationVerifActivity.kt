/*
 * Runs the account-cancellation check: the user's mobile is prefilled, an SMS code can be
 * requested, and a 60-second countdown blocks repeat requests. A text watcher dims btnContinue to
 * alpha 0.5 until both fields have text, and the continue click reads that alpha as its enabled
 * state. Continuing sends mobile and code to the server and, on success, opens a bottom-sheet
 * confirmation. Confirming calls the cancellation endpoint with the user id and Android ID, then
 * opens CancellationFinishActivity and closes this screen. isCountDown, count and countDownJob are
 * shared between the background countdown loop and main-thread UI updates.
 */
package com.lorrero.app.ui.setting.cancellation

import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import androidx.core.text.HtmlCompat

import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.ui.SimpleVM
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.ext.lastClickTime

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.alibaba.ailabs.tg.utils.DeviceUtils
import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct
import com.qmuiteam.qmui.kotlin.onClick

import kotlinx.android.synthetic.main.activity_cancellation_verif.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CancellationVerifActivity : BaseAct() {


    override fun initView() {
        super.initView()

        // 继续按钮置为不可用
        btnContinue.alpha = 0.5f

        // Sets vTop's height to the status bar height, so the content below it starts under the
        // bar.
        val lp = vTop.layoutParams
        lp.height = StatusBarUtil.getStatusBarHeight(this)
        vTop.layoutParams = lp
    }

    override fun initViewListener() {
        super.initViewListener()

        // This runs before the watchers are attached, so the prefill leaves btnContinue dimmed
        // until a field is edited. The !! calls throw if userInfo or its data is null.
        etPhone.setText(UserManager.userInfo.value!!.data!!.mobile)

        btnBackFix.onClick {
            finish()
        }

        tvGetCode.onClick {
            getVerifyCode()
        }

        btnContinue.onClick {
            // 验证码不能用就不继续
            if(btnContinue.alpha < 1f) return@onClick

            verifyCode()
        }

        // 输入监听
        etPhone.addTextChangedListener(textWatch)
        etCode.addTextChangedListener(textWatch)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopCountDown()

        etPhone.removeTextChangedListener(textWatch)
        etCode.removeTextChangedListener(textWatch)
    }

    private val textWatch: TextWatcher =  object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // Only emptiness is checked here, not format. For example, phone "13800000000" with an
        // empty code gives alpha 0.5, and one typed digit in the code makes it 1.
        override fun afterTextChanged(s: Editable?) {
            btnContinue.alpha = 1f

            if(TextUtils.isEmpty(etPhone.text.toString()) || TextUtils.isEmpty(etCode.text.toString())) {
                btnContinue.alpha = 0.5f
            }
        }

    }

    private fun getVerifyCode() {
        // Taps during an active countdown are ignored.
        if(isCountDown) return

        val mobile = etPhone.text.toString()
        // Only the length is validated: exactly 11 characters, whatever they are.
        if(mobile.length != 11) {
            SnackbarExtUtils.showTipView("请输入正确手机号码")
            return
        }


        val liveData = SimpleVM.simpleEmit {
            AliRepository.userService.sendMsg(mobile)
        }
        // The countdown starts only after the send request reports success, so a failed send
        // leaves the button tappable.
        BaseAttrHandler.customizeSuccessObserver(this, liveData, true) {
            startCountDown()
            SnackbarExtUtils.showTipView("获取验证码成功")
        }



    }

    private fun verifyCode() {
        val mobile = etPhone.text.toString()
        if(mobile.length != 11) {
            SnackbarExtUtils.showTipView("请输入正确手机号码")
            return
        }

        val code = etCode.text.toString()
        if(TextUtils.isEmpty(code)) {
            SnackbarExtUtils.showTipView("请输入正确验证码")
            return
        }

        verifiUserAndTel(mobile, code)



    }

    /**
     * 用户和手机号 验证
     */
    private fun verifiUserAndTel(mobile: String, code: String) {
        val liveData = SimpleVM.simpleEmit {
            AliRepository.homeService.verifiUserAndTel(mobile, code)
        }
        // The confirmation sheet appears only after the server accepts the mobile and code pair.
        BaseAttrHandler.customizeSuccessObserver(this, liveData, false) {

            val content = HtmlCompat.fromHtml("请确认是否注销当前账号<br><br>注销后，账号数据将无法找回及恢复",
                HtmlCompat.FROM_HTML_MODE_LEGACY)

            MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                dialogBehavior.setBackgroundColor(view, 0, 0f)
                cancelOnTouchOutside(true)
                cancelable(true)
                customView(R.layout.dialog_bottom_confirm, scrollable = true, noVerticalPadding = true,
                    horizontalPadding = false, dialogWrapContent = true)

                val dialogView = getCustomView()
                dialogView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle).text = "注销确认"

                val tvContent = dialogView.findViewById<TextView>(R.id.tvContent)
                tvContent.textAlignment = View.TEXT_ALIGNMENT_CENTER
                tvContent.text = content

                val tvLeft = dialogView.findViewById<TextView>(2131364138)
                tvLeft.text = "取消"
                tvLeft.setTextColor(0xFF1A68D8.toInt())
                tvLeft.typeface = Typeface.DEFAULT
                // 800ms 内的重复点击忽略
                tvLeft.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    // The lastClickTime extension stores the previous accepted tap, and Checkable
                    // views skip the time check.
                    if (currentTimeMillis - tvLeft.lastClickTime > 800L || tvLeft is Checkable) {
                        tvLeft.lastClickTime = currentTimeMillis
                        // Clearing the code fires the text watcher, which dims btnContinue again,
                        // so a fresh code is needed to retry.
                        etCode.setText("")
                        dismiss()
                    }
                }

                val viewMiddle = dialogView.findViewById<View>(R.id.view_middle)
                val tvRight = dialogView.findViewById<TextView>(2131364163)
                tvRight.text = "确认注销"
                tvRight.setTextColor(0xFF1A68D8.toInt())
                tvRight.typeface = Typeface.DEFAULT_BOLD
                tvRight.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - tvRight.lastClickTime > 800L || tvRight is Checkable) {
                        tvRight.lastClickTime = currentTimeMillis
                        // The sheet is dismissed right away, without waiting for the cancellation
                        // request to finish.
                        userLogout()
                        dismiss()
                    }
                }
                // Shows the divider and the right-hand button next to the cancel button.
                viewMiddle.visibility = View.VISIBLE
                tvRight.visibility = View.VISIBLE
            }


        }
    }


    /**
     * 用户注销接口
     */
    private fun userLogout() {
        val liveData = SimpleVM.simpleEmit {
            // Throws if userInfo or its data is null. The device's Android ID is sent along with
            // the user id.
            AliRepository.homeService.userLogout(UserManager.userInfo.value!!.data!!.id,
                DeviceUtils.getAndroidID(this@CancellationVerifActivity))
        }
        BaseAttrHandler.customizeSuccessObserver(this, liveData, true) {
            // Finishing here removes the verification screen, so back navigation does not return
            // to it.
            startActivity(Intent(this@CancellationVerifActivity, CancellationFinishActivity::class.java))
            finish()
        }
    }

    /**
     * 是否在获取验证码间隔时间中
     */
    @Volatile
    private var isCountDown = false

    // 倒计时
    private var count = 60 //60s
    private var countDownJob: Job? = null
    private fun startCountDown() {
        isCountDown = true
        // Cancelling any earlier job keeps two loops from decrementing count at the same time.
        countDownJob?.cancel()
        countDownJob = GlobalScope.launch {
            if (!isCountDown) return@launch
            delay(1000L)
            while (true) {
                // count is decremented on a background thread, and each value is shown on the main
                // thread. For example, one second after the start it reads 59 and shows "59s".
                count--

                GlobalScope.launch(Dispatchers.Main) {
                    tvGetCode.text = count.toString() + "s"
                    tvGetCode.setTextColor(resources.getColor(R.color.font_sub))

                    // This branch is also reached when stopCountDown was called from elsewhere,
                    // such as onDestroy, which restores the label.
                    if(count <= 0 || !isCountDown) {
                        tvGetCode.text = "重新获取"
                        tvGetCode.setTextColor(resources.getColor(R.color.app_main))
                        stopCountDown()
                    }
                }

                // The loop ends at this check once the main-thread block has cleared isCountDown.
                if (!isCountDown) return@launch
                delay(1000L)
            }
        }
    }

    /**
     * This does not cancel countDownJob. The loop stops only by seeing isCountDown false, and
     * resetting count to 60 makes the next countdown start from the full interval.
     */
    private fun stopCountDown() {
        isCountDown = false
        count = 60
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cancellation_verif
    }

    /**
     * Returns false to BaseAct, which uses it to decide the status bar styling.
     */
    override fun isWhiteStaBar(): Boolean {
        return false
    }

}
