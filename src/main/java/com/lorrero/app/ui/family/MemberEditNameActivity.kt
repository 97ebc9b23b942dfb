/*
 * Lets the user edit a family member's nickname. start passes the home id and an optional Member
 * as intent extras, and initData copies them into MemberDetailVM and pre-fills the text field. The
 * save button rejects blank input, then calls editMemberRelation and reacts to each status it
 * reports. On success it posts two bus events and closes the screen. initData and the click
 * handler both rely on mModel, which setupViewModel assigns.
 */
package com.lorrero.app.ui.family

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import cn.calterix.base.data.model.Member
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.showResult
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import kotlinx.android.synthetic.main.act_edit_something.*

class MemberEditNameActivity : BaseActivity() {

    companion object {
        private const val KEY_INFO = "info"
        private const val KEY_ID = "id"

        @JvmStatic
        fun start(context: Context, homeId: String, member: Member?) {
            val intent = Intent(context, MemberEditNameActivity::class.java)
                .putExtra(KEY_INFO, member)
                .putExtra(KEY_ID, homeId)
            context.startActivity(intent)
        }
    }

    private lateinit var mModel: MemberDetailVM

    override fun setupViewModel() {
        super.setupViewModel()
        mModel = getVM(MemberDetailVM::class.java)
    }

    override fun onResume() {
        super.onResume()
        setBarColor(false)
    }

    override fun initView() {
        super.initView()

        tvTitle.setText(R.string.str_edit_member_nickname)
        et.setHint(R.string.hint_member_nickname)
        btnAdd.setText(R.string.str_save)

    }

    override fun initData() {
        super.initData()
        (intent.getSerializableExtra(KEY_INFO) as? Member)?.let {
            mModel.member = it
            et.setText(it.nickname)
        }
        // A missing id becomes an empty string, so homeId is never null.
        mModel.homeId = intent.getStringExtra(KEY_ID) ?: ""
    }

    override fun initViewListener() {
        super.initViewListener()
        btnBack.setClick { onBackPressed() }

        btnAdd.setClick {
            // Trimming makes whitespace-only input count as empty, which shows the hint as a tip
            // instead of saving.
            val name = et.text.toString().trim()
            if (name.isEmpty()) {
                SnackbarExtUtils.showTipView(R.string.hint_member_nickname)
                return@setClick
            }

            // The observer is tied to this activity's lifecycle, so results that arrive after it
            // is destroyed are not delivered.
            mModel.editMemberRelation(name).observe(this, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        btnAdd.showResult(pbTitle, "编辑成功")
                        // The refresh event carries the home id; the name event carries the
                        // trimmed nickname. Both are posted before finish().
                        BusUtils.post("event_app_member_refresh", mModel.homeId)
                        BusUtils.post("event_app_member_name", name)
                        finish()
                    }
                    // A message that is not a String is shown as an empty result.
                    Status.ERROR -> btnAdd.showResult(pbTitle, it.message as? String ?: "")
                    Status.LOADING -> btnAdd.showResult(pbTitle)
                    else -> {
                    }
                }
            })

        }
    }

    override fun getLayoutId(): Int = R.layout.act_edit_something

    override fun isImmersedStateBarNeeded(): Boolean = true
}
