/*
 * Shows the logged-in user's avatar, nickname, phone and sex by observing UserManager.userInfo.
 * Each successful emission that carries data overwrites all four views. Loading or failed states,
 * and a success with no data, leave the views as they were.
 */
package com.lorrero.app.ui.my

import android.widget.TextView
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.loadAvatar
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

/**
 * 个人资料: avatar, nickname, phone and sex of the logged-in user; the nickname row opens
 * UserEditNameActivity.
 */
class UserInfoActivity : BaseActivity() {

    override fun onResume() {
        super.onResume()
        // This runs after super.onResume on every resume, so the bar colour is reapplied when the
        // screen comes back from the name editor.
        setBarColor(false)
    }

    override fun initViewListener() {
        super.initViewListener()
        findViewById<QMUIAlphaImageButton>(R.id.btnBack).setClick { onBackPressed() }
        findViewById<TextView>(R.id.tvNickname).setClick { UserEditNameActivity.start(this) }
    }

    override fun setupObserver() {
        super.setupObserver()
        UserManager.userInfo.observe(this) {
            // The value may be null, and the safe call makes a null value fail the status check
            // and return.
            if (it?.status != Status.SUCCESS) return@observe
            val user = it.data ?: return@observe
            findViewById<QMUIRadiusImageView>(R.id.imgAvatar).loadAvatar(user.headUrl)
            findViewById<TextView>(R.id.tvNickname).text = user.getName()
            findViewById<TextView>(R.id.tvPhone).text = user.mobile
            findViewById<TextView>(R.id.tvSex).text = user.sexString
        }
    }

    override fun isImmersedStateBarNeeded(): Boolean = true

    override fun getLayoutId() = R.layout.act_user_info
}
