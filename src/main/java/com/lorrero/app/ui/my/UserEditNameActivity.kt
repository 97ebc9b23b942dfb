/*
 * Edits the signed-in user's nickname. The field is filled from the shared user holder, and the
 * save button checks the input, changes the shared User object in place, then sends it through the
 * view model's edit call. The observed status drives the button's progress and result display. An
 * error puts the old nickname back through a stored closure, and success republishes the user and
 * closes the screen. mModel is lateinit, so it must be set in setupViewModel before any save
 * reaches editUserInfo.
 */
package com.lorrero.app.ui.my

import android.content.Context
import android.content.Intent
import android.text.InputType
import androidx.lifecycle.Observer
import cn.calterix.base.data.model.User
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.showResult
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import kotlinx.android.synthetic.main.act_edit_something.*

class UserEditNameActivity : BaseActivity() {

    private lateinit var mModel: UserInfoVM

    // Holds the nickname from before the edit, so a failed save can undo the in-place change to
    // the shared User.
    private var mRestoreName: (() -> Unit)? = null

    companion object {
        @JvmStatic
        fun start(context: Context) = context.startActivity(Intent(context, UserEditNameActivity::class.java))
    }

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(UserInfoVM::class.java)
    }

    override fun onResume() {
        super.onResume()
        setBarColor(false)
    }

    override fun initData() {
        super.initData()
        tvTitle.setText(R.string.str_edit_username)
        btnAdd.setText(R.string.str_save)
        et.setHint(R.string.hint_username)
        et.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        // When no user is loaded the argument is null, and setText(null) leaves the field empty.
        et.setText(UserManager.userInfo.value?.data?.getName(""))
    }

    override fun initViewListener() {
        super.initViewListener()
        btnBack.setClick { onBackPressed() }
        btnAdd.setClick {
            val nickName = et.text.toString().trim()
            // Input such as "   " trims to empty, so the hint is shown as a tip and no request is
            // sent.
            if (nickName.isEmpty()) {
                SnackbarExtUtils.showTipView(et.hint.toString())
                return@setClick
            }
            val user = UserManager.userInfo.value?.data
            user?.let { u ->
                val oldName = u.nickName
                // The old name must be captured before the next step overwrites it, or restoring
                // would change nothing.
                mRestoreName = { u.nickName = oldName }
            }
            // With no loaded user, nothing is changed and editUserInfo is never called.
            user?.nickName = nickName
            user?.let { editUserInfo(it) }
        }
    }

    private fun editUserInfo(user: User) {
        mModel.edit(user).observe(this, Observer {
            when (it.status) {
                Status.ERROR -> {
                    // The shared object was already changed before the request, so it is reverted
                    // here.
                    mRestoreName?.invoke()
                    btnAdd.showResult(pbTitle, it.message as? String ?: "")
                }
                Status.SUCCESS -> {
                    btnAdd.showResult(pbTitle, "编辑成功")

                    // 通知全局显示更新
                    UserManager.userInfo.value = Resource.success(user)
                    finish()
                }
                Status.LOADING -> btnAdd.showResult(pbTitle)
            }
        })
    }

    override fun isImmersedStateBarNeeded(): Boolean = true

    override fun getLayoutId() = R.layout.act_edit_something
}
