/*
 * Account-security screen: initView sizes the top spacer to the status-bar height, and
 * initViewListener wires each row to a destination: password change, the privacy agreement shown
 * in HtmlActivity from the shared base HTML URL, or CancellationActivity, where account
 * cancellation begins.
 */
package com.lorrero.app.ui.setting.cancellation

import android.content.Intent
import cn.calterix.base.base.HtmlActivity
import cn.calterix.base.data.http.ServiceCreator
import cn.calterix.base.ui.BaseActivity
import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.lorrero.app.R
import com.lorrero.app.ui.setting.PwdChangeActivity
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.activity_account_security.*

class AccountSecurityActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_account_security
    override fun isWhiteStaBar(): Boolean = false;

    override fun initView() {
        super.initView()
        val vTop = vTop
        val topParams = vTop.layoutParams
        // The spacer's existing layout params are edited and reassigned so that the new height
        // takes effect.
        topParams.height = StatusBarUtil.getStatusBarHeight(this)
        vTop.layoutParams = topParams
    }

    override fun initViewListener() {
        super.initViewListener()
        itemUpdatePwd.onClick {
            PwdChangeActivity.start(this)
        }
        btnBackFix.onClick {
            finish()
        }
        itemPrivacy.onClick {
            HtmlActivity.open(this, ServiceCreator.baseHtmlUrl + "apph5/pages/agreement/privacy", "隐私协议", true)
        }
        itemCancellation.onClick {
            startActivity(Intent(this, CancellationActivity::class.java))
        }
    }
}
