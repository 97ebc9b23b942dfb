/*
 * Final cancellation screen. Both the back button and the finish button call toLogout, which wipes
 * the locally stored session data, posts null to UserManager.userInfo, then closes this screen and
 * opens LoginActivity.
 */
package com.lorrero.app.ui.setting.cancellation

import android.content.Intent
import cn.calterix.base.global.Const
import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.login.LoginActivity
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.activity_cancellation_success.*

class CancellationFinishActivity : BaseAct() {
    override fun getLayoutId(): Int = R.layout.activity_cancellation_success
    override fun isWhiteStaBar(): Boolean = false;

    override fun initView() {
        super.initView()
        val vTop = vTop
        val topParams = vTop.layoutParams
        topParams.height = StatusBarUtil.getStatusBarHeight(this)
        vTop.layoutParams = topParams
    }

    override fun initViewListener() {
        super.initViewListener()
        btnBackFix.onClick {
            toLogout()
        }
        btnFinish.onClick {
            toLogout()
        }
    }

    private fun toLogout() {
        // Stored user info and user id are removed, while the saved phone and password are
        // overwritten with empty strings instead of being removed.
        SPUtils.getInstance().remove("USER_INFO")
        SPUtils.getInstance().remove("USER_ID")
        SPUtils.getInstance().put("loginPhone", "")
        SPUtils.getInstance().put("pwd", "")
        Const.Token.loginToken = ""
        Const.UM.alias = ""
        Const.APP.userId = ""

        // postValue delivers null to the userInfo observers asynchronously on the main thread.
        UserManager.userInfo.postValue(null)

        // Calling finish() first still lets the login screen start, because finishing only
        // schedules this activity's teardown.
        finish()

        startActivity(Intent(this, LoginActivity::class.java))
    }
}
