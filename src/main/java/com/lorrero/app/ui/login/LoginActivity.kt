/*
 * Hosts the login flow in one frame. The login fragment is added once at startup, and other
 * screens are pushed over it as LoginVM's currentPage changes. Pages 1 to 3 push the register,
 * reset-password and third-party register fragments onto the back stack. lastIndex records the
 * current page, so a repeated value does not push a fragment twice. Page 0 reads lastIndex back
 * from the launch intent. While lastIndex is 0, a back press needs a second press within one
 * second to send the task to the background; otherwise back pops the stack.
 */
package com.lorrero.app.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.lifecycle.Observer

import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.Utils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.umeng.socialize.UMShareAPI

const val EXTRA_VALUE_LAST_INDEX_DEFAULT_BACK_UP = 4

private const val EXTRA_KEY_LAST_INDEX = "lastIndex"

class LoginActivity : BaseAct() {

    companion object {
        /**
         * NEW_TASK lets this start from a non-Activity context such as the application context.
         */
        fun startLoginAct(ctx: Context) {
            ctx.startActivity(Intent(ctx, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        /**
         * The page-0 branch reads this lastIndex back; SINGLE_TOP reuses an instance already at
         * the top instead of creating another.
         */
        fun startLoginAct(ctx: Activity, lastIndex: Int) {
            ctx.startActivity(Intent(ctx, LoginActivity::class.java).apply {
                putExtra(EXTRA_KEY_LAST_INDEX, lastIndex)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            })
        }
    }

    private lateinit var mLoginVM: LoginVM
    private val loginFg by lazy { LoginFg() }
    /**
     * 0 means login, 1 register, 2 reset password and 3 third-party register; 0 selects
     * double-press exit in onBackPressed.
     */
    var lastIndex = 0
    /**
     * Starts at 0, so the first back press always shows the tip.
     */
    private var mExitTime: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.act_login
    }

    override fun isImmersedStateBarNeeded(): Boolean = true

    override fun onResume() {
        super.onResume()
        setBarColor(true)
    }

    override fun initView() {
        super.initView()
        // No back stack entry, so pressing back never removes the login fragment.
        FragmentUtils.add(supportFragmentManager, loginFg, R.id.frame)
    }

    override fun setupViewModel() {
        super.setupViewModel()
        mLoginVM = getVM(LoginVM::class.java)
    }

    override fun setupObserver() {
        super.setupObserver()
        mLoginVM.currentPage.observe(this, Observer {
            when (it) {
                1 -> {
                    if (lastIndex == 1) return@Observer
                    goFg(RegisterFg())
                    lastIndex = 1
                    setBarColor(false)
                }
                2 -> {
                    if (lastIndex == 2) return@Observer
                    goFg(ResetPwdFg())
                    lastIndex = 2
                    setBarColor(false)
                }

                3 -> {
                    if (lastIndex == 3) return@Observer
                    goFg(RegisterThirdFg())
                    lastIndex = 3
                    setBarColor(false)

                }

                0 -> {
                    // If the intent has no extra this is 0, which brings back double-press exit.
                    lastIndex = intent.getIntExtra(EXTRA_KEY_LAST_INDEX, 0)
                    setBarColor(true)

                }

            }
        })
    }


    private fun goFg(fg: BaseFg) {
        // 隐藏登录页，在其上添加目标fragment并加入回退栈
        supportFragmentManager.beginTransaction().hide(loginFg)
            .setCustomAnimations(
                R.anim.in_from_right, R.anim.out_to_left,
                R.anim.in_from_left, R.anim.out_to_right
            )
            .add(R.id.frame, fg, fg.javaClass.simpleName).addToBackStack(fg.javaClass.simpleName)
            .commit()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the share SDK's resources held for this screen.
        UMShareAPI.get(Utils.getApp()).release()
    }

    override fun onBackPressed() {
        if (lastIndex == 0) {
            doubleClickExit()
        } else {
            super.onBackPressed()
        }
    }

    private fun doubleClickExit() {
        // Example: presses at 5000 ms and then 5600 ms differ by 600, so the second press moves
        // the task back.
        if (Math.abs(System.currentTimeMillis() - mExitTime) > 1000) { //大于1000ms则提示并重新记录mExitTime
            SnackbarExtUtils.showTipView("再按一次退出应用")
            mExitTime = System.currentTimeMillis()
        } else {
            // Passing true when not the task root lets the task move even though this activity is
            // not its root.
            moveTaskToBack(!isTaskRoot())
        }
    }

}
