/*
 * Collects a new member's nickname, mobile, owning families, birthday and sex, and submits them
 * through MemberAddVM. The selection dialogs are only shown here; the family, birthday and sex
 * labels are refreshed by observing the view model's LiveData. The view model must be fetched in
 * setupViewModel before setupObserver or any click reads it. On completion the form is checked
 * field by field, the add result is observed, and on success a refresh event is posted for each
 * chosen family before the screen closes.
 */
package com.lorrero.app.ui.family

import android.widget.EditText
import android.widget.TextView
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.showResult
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIButton

/**
 *    desc   : 添加成员界面
 */
class MemberAddActivity : BaseActivity() {

    /**
     * Assigned in setupViewModel; reading it before then throws because it is lateinit.
     */
    private lateinit var mModel: MemberAddVM

    override fun onResume() {
        super.onResume()
        setBarColor()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_member_add
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }


    override fun setupViewModel() {
        super.setupViewModel()

        mModel = getVM(MemberAddVM::class.java)
    }

    override fun initView() {
        super.initView()

        findViewById<TextView>(R.id.tvTitle).setText(R.string.str_add_member)
        findViewById<QMUIButton>(R.id.btnAdd).setText(R.string.str_complete)
    }

    override fun initViewListener() {
        super.initViewListener()


        findViewById<QMUIAlphaImageButton>(R.id.btnBack).setClick {
            finish()
        }

        findViewById<QMUIButton>(R.id.btnAdd).setClick {
            doComplete()
        }

        findViewById<TextView>(R.id.tvFamily).setClick {
            showFamilyDialog()
        }

        findViewById<TextView>(R.id.tvBirthday).setClick {
            showBirthdayDialog()
        }

        findViewById<TextView>(R.id.tvSex).setClick {
            showSexDialog()
        }
    }

    override fun setupObserver() {
        super.setupObserver()

        mModel.familyList.observe(this) {
            findViewById<TextView>(R.id.tvFamily).text = if (it.isNullOrEmpty()) {
                ""
            } else {
                val builder = StringBuilder()
                it.forEach { family ->
                    builder.append(family.name).append(" / ")
                }
                // Only reached for a non-empty list, so the trailing " / " is always present to
                // cut; for families A and B the builder holds "A / B / " and becomes "A / B".
                builder.setLength(builder.length - 3)
                builder.toString()
            }
        }

        mModel.year.observe(this) {
            // Runs only when year emits; month and day are read from the model at that moment, so
            // a change to them alone does not refresh this text.
            findViewById<TextView>(R.id.tvBirthday).text = StringBuilder().append(mModel.year.value).append(" 年 ").append(mModel.month).append(" 月 ").append(mModel.day).append(" 日").toString()
        }

        mModel.isGirl.observe(this) {
            // Only an explicit false shows the man text; true or a null value both show the woman
            // text.
            findViewById<TextView>(R.id.tvSex).text = if (mModel.isGirl.value == false) mModel.man else mModel.woman
        }
    }

    private fun showSexDialog() {
        val fg = SexSelectFg()
        fg.show(supportFragmentManager, "SexSelectFg")
    }

    private fun showBirthdayDialog() {
        val fg = BirthdaySelectFg()
        fg.show(supportFragmentManager, "BirthdaySelectFg")
    }

    private fun showFamilyDialog() {
        val fg = FamilySelectFg()
        fg.show(supportFragmentManager, "FamilySelectFg")
    }

    private fun doComplete() {
        // Fields are checked in screen order and the first empty one stops submission, using that
        // field's hint as the tip.
        val nickname = findViewById<EditText>(R.id.etNickname).text.toString().trim()
        if (nickname.isEmpty()) {
            SnackbarExtUtils.showTipView(findViewById<EditText>(R.id.etNickname).hint.toString())
            return
        }
        val mobile = findViewById<EditText>(R.id.etMobile).text.toString().trim()
        if (mobile.isEmpty()) {
            SnackbarExtUtils.showTipView(findViewById<EditText>(R.id.etMobile).hint.toString())
            return
        }
        if (mModel.familyList.value.isNullOrEmpty()) {
            SnackbarExtUtils.showTipView("请选择归属家庭")
            return
        }
        // The birthday is taken from the label text, which stays empty until year has emitted at
        // least once.
        val birthday = findViewById<TextView>(R.id.tvBirthday).text.toString().trim()
        if (birthday.isEmpty()) {
            SnackbarExtUtils.showTipView(findViewById<TextView>(R.id.tvBirthday).hint.toString())
            return
        }

        val dispose = mModel.add(mobile, birthday, nickname)

        // A fresh LiveData and observer are created for each tap on the add button.
        dispose.observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    findViewById<QMUIButton>(R.id.btnAdd).showResult(findViewById(R.id.pbTitle))
                }
                Status.SUCCESS -> {
                    findViewById<QMUIButton>(R.id.btnAdd).showResult(findViewById(R.id.pbTitle), "添加成功")

                    // Posts one refresh event per selected family, carrying that family's id.
                    mModel.familyList.value?.forEach { item ->
                        BusUtils.post("event_app_member_refresh", item.id)
                    }

                    finish()
                }
                Status.ERROR -> {
                    // Falls back to a fixed failure text when the error carries no message.
                    findViewById<QMUIButton>(R.id.btnAdd).showResult(findViewById(R.id.pbTitle), it.message?.toString() ?: "添加失败")

                }
            }
        }
    }
}
