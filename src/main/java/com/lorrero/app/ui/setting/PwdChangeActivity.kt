/*
 * Lets the user change their password using three fields, each with a visibility toggle. On save
 * the fields are checked locally, then PwdChangeVM.change is called and its LiveData drives the
 * save button's loading, error and success display. On success the stored "WWW" entry is removed,
 * the login screen is started and this activity finishes.
 */
package com.lorrero.app.ui.setting

import android.content.Context
import android.content.Intent
import android.text.InputType
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.showResult
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.app.ui.login.LoginActivity
import kotlinx.android.synthetic.main.act_pwd_change.*

class PwdChangeActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PwdChangeActivity::class.java))
        }
    }

    private lateinit var mModel: PwdChangeVM

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(PwdChangeVM::class.java)
    }
    override fun onResume() {
        super.onResume()
        setBarColor(false)
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    override fun initView() {
        super.initView()
        tvTitle.setText(R.string.str_change_pwd)
        btnAdd.setText(R.string.str_save)
    }

    override fun initViewListener() {
        super.initViewListener()

        btnBack.setClick {
            this.onBackPressed()
        }

        val etList = listOf(
            etOld,
            etNew,
            etNewConfirm
        )

        val ivList = listOf(
            btnOldVisible,
            btnNewVisible,
            btnNewConfirmVisible
        )
        // Each toggle's index matches its field in etList. Index 0, the old password, uses text
        // input types, while the two new-password fields use number input types.
        ivList.forEachIndexed { index, iv ->
            iv.setClick {
                //密码编辑框是否可见
                val isEtVisible = !((iv.tag ?: false) as Boolean)
                val isNumber = index != 0
                iv.tag = isEtVisible
                etList[index].inputType = if (isEtVisible) {
                    if (isNumber) {
                        InputType.TYPE_CLASS_NUMBER
                    } else {
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    }
                } else {
                    if (isNumber) {
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    } else {
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    }
                }
                iv.setImageResource(if (isEtVisible) R.mipmap.icon_pwd_visible_white else R.mipmap.icon_pwd_invisible_white)
            }

        }


        btnAdd.setClick {
            // Checks run in this order and stop at the first failure: old empty, new empty, new
            // equal to old, confirmation empty, confirmation different. Inputs are trimmed first,
            // so "abc " and "abc" count as equal. Each empty-field tip reuses that field's hint
            // text.
            val oldPwd = etOld.text.toString().trim()
            if (oldPwd.isEmpty()) {
                SnackbarExtUtils.showTipView(etOld.hint.toString())
                return@setClick
            }

            val newPwd = etNew.text.toString().trim()
            if (newPwd.isEmpty()) {
                SnackbarExtUtils.showTipView(etNew.hint.toString())
                return@setClick
            }

            if (oldPwd == newPwd) {
                SnackbarExtUtils.showTipView("新密码和旧密码一致，请重新输入")
                return@setClick
            }

            val newPwdConfirm = etNewConfirm.text.toString().trim()
            if (newPwdConfirm.isEmpty()) {
                SnackbarExtUtils.showTipView(etNewConfirm.hint.toString())
                return@setClick
            }

            if (newPwd != newPwdConfirm) {
                SnackbarExtUtils.showTipView("新密码不一致，请确认")
                return@setClick
            }

            // Each status update refreshes btnAdd through showResult together with pbTitle;
            // LOADING passes no message.
            mModel.change(oldPwd, newPwd).observe(this) {
                when (it.status) {
                    Status.SUCCESS -> {
                        btnAdd.showResult(pbTitle, "修改成功")
                        SPUtils.getInstance().remove("WWW")
                        LoginActivity.startLoginAct(this)
                        finish()
                    }
                    // A message that is not a String is shown as an empty string.
                    Status.ERROR -> btnAdd.showResult(pbTitle, it.message as? String ?: "")
                    Status.LOADING -> btnAdd.showResult(pbTitle)
                }

            }
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.act_pwd_change
    }


}
