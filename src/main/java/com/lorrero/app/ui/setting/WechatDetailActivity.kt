/*
 * Shows the WeChat account bound to the current user and lets the user unbind it. The nickname and
 * avatar come from the cached UserManager.userInfo. Unbinding needs a confirmation and a non-empty
 * Const.APP.userId. It then observes WechatDetailVM.unbind, and onUnbindResult turns each status
 * into button feedback. On success, the cached user loses its weChatUser, the updated user is
 * reposted and the screen closes.
 */
package com.lorrero.app.ui.setting

import android.view.View
import android.widget.TextView
import cn.calterix.base.data.model.LoginToken
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.global.Const
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.loadAvatar
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.showResult
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.base.TipDialogFg
import com.lorrero.app.ui.home.BaseAct
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class WechatDetailActivity: BaseAct() {

    private lateinit var mModel:WechatDetailVM

    override fun onResume() {
        super.onResume()
        setBarColor()
    }

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(WechatDetailVM::class.java)
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).setText(R.string.str_wechat_bind)
        // The layout's add button has no use on this screen, so it is hidden.
        findViewById<QMUIButton>(R.id.btnAdd).visibility = View.GONE
        // Info is null when no user is cached. The nickname and avatar then fall back to empty
        // strings.
        val info = UserManager.userInfo.value?.data
        findViewById<TextView>(R.id.tvName).text = info?.weChatUser?.nickName?:""
        findViewById<QMUIRadiusImageView>(R.id.imgAvatar).loadAvatar(info?.weChatUser?.headimgUrl?:"")
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<QMUIAlphaImageButton>(R.id.btnBack).setClick { finish()}
        findViewById<QMUIRoundButton>(R.id.btnUnbind).setClick { showUnbindGateway() }
    }

    /**
     * 确认后解绑微信账号
     */
    private fun showUnbindGateway() {
        val dialog = TipDialogFg(getString(R.string.tip_wechat_unbind),onClick = {
            if (it){
                val userId = Const.APP.userId
                // An empty stored user id is treated as an expired login, and a tip is shown
                // instead of calling the server.
                if (userId.isEmpty()){
                    SnackbarExtUtils.showTipView(R.string.tip_login_message_expire)
                }else{
                    // Observes with this activity as lifecycle owner, so each emitted Resource
                    // reaches onUnbindResult only while the screen is alive.
                    mModel.unbind(userId).observe(this,{ onUnbindResult(it) })
                }
            }
            true
        })
        dialog.show(supportFragmentManager, "TipDialogFg")
    }

    private fun onUnbindResult(resource: Resource<LoginToken>) {
        // LOADING shows progress through the pb view. SUCCESS and ERROR show a text result on the
        // unbind button.
        when(resource.status){
            Status.SUCCESS -> {
                findViewById<QMUIRoundButton>(R.id.btnUnbind).showResult(findViewById(R.id.pb),"解绑成功")
                // Mutates the cached user in place and reposts the same object so observers pick
                // up the removed binding. Nothing happens if no user is cached.
                UserManager.userInfo.value?.let {
                    it.data?.weChatUser = null
                    UserManager.userInfo.postValue(it)
                }
                finish()
            }
            // The message is cast with as?, so a null or non-String message shows as an empty
            // string.
            Status.ERROR -> findViewById<QMUIRoundButton>(R.id.btnUnbind).showResult(findViewById(R.id.pb),resource.message as? String ?: "")
            Status.LOADING -> findViewById<QMUIRoundButton>(R.id.btnUnbind).showResult(findViewById(R.id.pb))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_wechat_detail
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }
}
