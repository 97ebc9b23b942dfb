/*
 * Shows one family member's profile and offers edit, permission, delete or exit, and
 * owner-transfer actions, chosen by whether the current user owns the home. start packs the launch
 * data into intent extras. initData copies them into MemberDetailVM and hides owner-only buttons,
 * and initViewListener must run after it because it reads mModel.member and mModel.isOwner to
 * decide what the delete button means. Each confirmed dialog observes a view-model LiveData
 * through LOADING, ERROR and SUCCESS, reports on the delete button with progress bar pb, and on
 * success posts a BusUtils event. ldOwner links the owner state to the permission row's
 * visibility.
 */
package com.lorrero.app.ui.family

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.MutableLiveData

import cn.calterix.base.data.model.Member
import cn.calterix.base.data.src.Status
import cn.calterix.base.global.Const
import cn.calterix.base.utils.loadAvatar
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.setGone
import cn.calterix.base.utils.showResult
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.TipDialogFg
import com.lorrero.app.ui.home.BaseAct
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class MemberDetailActivity : BaseAct() {
    companion object {
        private const val KEY_INFO = "info"
        private const val KEY_ID = "id"
        private const val KEY_IS_OWNER = "isOwner"
        private const val KEY_HOME_NAME = "name"


        private const val FAMILY_OWNER = "family_owner"

        /**
         * Member travels as a Serializable extra, matching getSerializableExtra in initData.
         * familyOwner is the home owner's user id; callers must always supply it because initData
         * reads it with !!.
         */
        @JvmStatic
        fun start(
            context: Context, homeId: String,
            homeName: String?, isOwner: Boolean, member: Member?, familyOwner: String
        ) {
            context.startActivity(
                Intent(
                    context, MemberDetailActivity::class.java
                ).putExtra(KEY_INFO, member).putExtra(KEY_ID, homeId)
                    .putExtra(KEY_IS_OWNER, isOwner)
                    .putExtra(KEY_HOME_NAME, homeName)
                    .putExtra(FAMILY_OWNER, familyOwner)
            )
        }
    }

    private var isChangeByCode = false
    /**
     * Starts false, so the permission-settings row stays hidden until initData pushes the real
     * owner flag.
     */
    private val ldOwner = MutableLiveData<Boolean>(false)
    private lateinit var mModel: MemberDetailVM
    /**
     * Owner's user id from the intent, compared with Const.APP.userId to let that user delete even
     * when the isOwner flag is false.
     */
    private var familyOwner = ""

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the bar colour is reapplied after other
        // screens such as the name editor close.
        setBarColor()
    }

    override fun setupViewModel() {
        super.setupViewModel()

        // mModel is lateinit, so this must run before initData and setupObserver touch it.
        mModel = getVM(MemberDetailVM::class.java)

    }

    override fun initData() {
        super.initData()
        // If the extra is missing or is not a Member, nothing is shown from the intent and the
        // screen waits for the getDetail result in setupObserver.
        intent.getSerializableExtra(KEY_INFO).let {
            if (it is Member) {
                setMemberData(it)
            }
        }

        // A missing home id becomes an empty string rather than null, so the view-model calls
        // never get a null id.
        mModel.homeId = intent.getStringExtra(KEY_ID) ?: ""
        mModel.isOwner = intent.getBooleanExtra(KEY_IS_OWNER, false)
        familyOwner = intent.getStringExtra(FAMILY_OWNER)!!
        ldOwner.setValue(mModel.isOwner)


        // initViewListener sets the delete button's visibility again, so this hide can be
        // overridden there for the exit and family-owner cases.
        if (!mModel.isOwner) {
            findViewById<QMUIAlphaImageButton>(R.id.btnChangeManager).setVisibility(View.GONE)
            findViewById<QMUIRoundButton>(R.id.btnMemberDel).setVisibility(View.GONE)
        }
    }


    /**
     * Shared by the intent path and the getDetail SUCCESS path, so a fresh fetch overwrites
     * whatever the intent showed. A null mobile shows as empty text.
     */
    private fun setMemberData(it: Member) {
        mModel.member = it
        findViewById<TextView>(R.id.tvName).text = it.nickname
        findViewById<TextView>(R.id.tvPhone).text = it.mobile ?: ""
        findViewById<TextView>(R.id.tvBirthday).text = it.birthdayStr
        findViewById<TextView>(R.id.tvAge).text = it.ageStr
        findViewById<QMUIRadiusImageView>(R.id.imgAvatar).loadAvatar(it)
    }


    override fun getLayoutId(): Int {
        return R.layout.act_member_detail
    }


    override fun initView() {
        super.initView()

        findViewById<TextView>(R.id.tvTitle).setText(R.string.str_member_detail)
        findViewById<QMUIButton>(R.id.btnAdd).setVisibility(View.GONE)
    }

    override fun initViewListener() {
        super.initViewListener()

        // Tapping the name and tapping the pencil icon open the same editor with the current
        // member.
        findViewById<TextView>(R.id.tvName).setClick {
            MemberEditNameActivity.start(this, mModel.homeId, mModel.member)
        }
        findViewById<ImageView>(R.id.imgEdit).setClick {
            MemberEditNameActivity.start(this, mModel.homeId, mModel.member)
        }
        // For example, an owner opening their own entry gets true, so the delete button is hidden
        // because an owner may not remove themselves.
        val isMyself = Const.APP.userId == mModel.member.id
        if (mModel.isOwner) {//是管理员显示删除（管理员不能删除自己）
            findViewById<QMUIRoundButton>(R.id.btnMemberDel).setGone(isMyself)
        } else {
            if (familyOwner == Const.APP.userId) {//当前操作用户是被删除用户的管理员
                findViewById<QMUIRoundButton>(R.id.btnMemberDel).setGone(isMyself)//管理员只可以删除非自己
            } else {
                // Worked case: a plain member viewing someone else gets isMyself false, so the
                // button is gone. Viewing their own entry, it stays and reads as exit.
                findViewById<QMUIRoundButton>(R.id.btnMemberDel).setGone(!isMyself)//只显示用来退出
                findViewById<QMUIRoundButton>(R.id.btnMemberDel).setText(R.string.str_exit_family)
            }
        }
        findViewById<QMUIRoundButton>(R.id.btnMemberDel).setClick {

            // The owner, or the family owner by id, gets the delete dialog. A plain member gets
            // the exit dialog.
            if (mModel.isOwner || familyOwner == Const.APP.userId) {
                showDelTipDialog()
            } else {
                showExitTipDialog()
            }
        }


        findViewById<QMUIAlphaImageButton>(R.id.btnBack).setClick {
            onBackPressed()
        }

        // Non-owners never see this button because initData hides it, so the snackbar branch only
        // matters if that hide is skipped.
        findViewById<QMUIAlphaImageButton>(R.id.btnChangeManager).setClick {
            if (mModel.isOwner) {
                showChangeTipDialog()
            } else {
                SnackbarExtUtils.showTipView(R.string.tip_family_owner_permission)
            }
        }

        // Reachable only while ldOwner is true, since the setupObserver observer hides this row
        // otherwise.
        findViewById<QMUIConstraintLayout>(R.id.clToPermissionSetting).setClick {
            startActivity(
                FamilyMemberPermissionsSettingAct.generalIntent(
                    this@MemberDetailActivity,
                    mModel.homeId, mModel.member
                )
            )
        }
    }

    private fun showChangeTipDialog() {
        // The title joins a fixed prefix with the member's nickname, so the confirmation names who
        // will become owner.
        TipDialogFg("转移管理员身份给" + mModel.member.nickname,
            getString(R.string.tip_family_manager_change_title),
            onClick = {
                if (it) {
                    // A new observer is attached on each confirmation. It lives for the activity's
                    // lifecycle and reports progress on the delete button even though this is the
                    // transfer action.
                    mModel.changeHomeOwner().observe(this) { result ->
                        when (result.status) {
                            Status.SUCCESS -> {
                                findViewById<QMUIRoundButton>(R.id.btnMemberDel).showResult(
                                    findViewById(R.id.pb), "转移成功"
                                )
                                // The payload pairs the home id with the new owner's member id for
                                // listeners elsewhere.
                                BusUtils.post("event_app_family_manager_change", Pair(mModel.homeId, mModel.member.id))
                                // After a transfer the viewer is no longer owner, so the flag, the
                                // permission row through ldOwner, and both owner-only buttons are
                                // all dropped. The screen stays open.
                                mModel.isOwner = false
                                ldOwner.value = false
                                findViewById<QMUIAlphaImageButton>(R.id.btnChangeManager).setVisibility(
                                    View.GONE)//不可以取消管理员

                                findViewById<QMUIRoundButton>(R.id.btnMemberDel).setVisibility(
                                    View.GONE
                                )//不可以删除

                            }
                            Status.ERROR -> {
                                findViewById<QMUIRoundButton>(R.id.btnMemberDel).showResult(
                                    findViewById(R.id.pb),
                                    result.message?.toString() ?: ""
                                )
                            }
                            Status.LOADING -> {
                                findViewById<QMUIRoundButton>(R.id.btnMemberDel).showResult(
                                    findViewById(R.id.pb)
                                )
                            }
                        }
                    }
                }
                return@TipDialogFg true
            }).show(supportFragmentManager, "TipDialogFg")
    }


    private fun showDelTipDialog() {
        TipDialogFg(getString(R.string.tip_member_del), onClick = {
            if (it) {
                mModel.del().observe(this) { result ->
                    when (result.status) {
                        Status.SUCCESS -> {
                            findViewById<QMUIRoundButton>(R.id.btnMemberDel).showResult(
                                findViewById(R.id.pb), "删除成功"
                            )
                            // Other screens listening on this tag can reload the member list of
                            // this home before the page closes.
                            BusUtils.post("event_app_member_refresh",mModel.homeId)
                            finish()
                        }
                        Status.ERROR -> {
                            findViewById<QMUIRoundButton>(R.id.btnMemberDel).showResult(
                                findViewById(R.id.pb),
                                result.message?.toString() ?: ""
                            )
                        }
                        Status.LOADING -> {
                            findViewById<QMUIRoundButton>(R.id.btnMemberDel).showResult(
                                findViewById(R.id.pb)
                            )
                        }
                    }
                }
            }
            return@TipDialogFg true
        }).show(supportFragmentManager, "TipDialogFg")
    }

    private fun showExitTipDialog() {
        TipDialogFg(getString(R.string.tip_exit_family), onClick = {
            if (it) {
                // Leaving the home uses its own call and event, since the viewer loses the whole
                // home, not just one member.
                mModel.exitFamily().observe(this) { result ->
                    when (result.status) {
                        Status.SUCCESS -> {
                            findViewById<QMUIRoundButton>(R.id.btnMemberDel).showResult(
                                findViewById(R.id.pb), "已退出家庭"
                            )
                            // The home id is posted so listeners can drop this home. finish then
                            // closes the page.
                            BusUtils.post("event_app_family_del",mModel.homeId)
                            finish()
                        }
                        Status.ERROR -> {
                            findViewById<QMUIRoundButton>(R.id.btnMemberDel).showResult(
                                findViewById(R.id.pb),
                                result.message?.toString() ?: ""
                            )
                        }
                        Status.LOADING -> {
                            findViewById<QMUIRoundButton>(R.id.btnMemberDel).showResult(
                                findViewById(R.id.pb)
                            )
                        }
                    }
                }
            }
            return@TipDialogFg true
        }).show(supportFragmentManager, "TipDialogFg")
    }

    override fun setupObserver() {
        super.setupObserver()
        // Flips the permission-settings row whenever the owner flag changes, including right after
        // a successful transfer.
        ldOwner.observe(this) {
            findViewById<QMUIConstraintLayout>(R.id.clToPermissionSetting)
                .setVisibility(if (it) View.VISIBLE else View.GONE)
        }

        // Loads fresh member data. The loading overlay is shown on LOADING and removed on both
        // ERROR and SUCCESS.
        mModel.getDetail().observe(this) {
            when (it?.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView(it?.message.toString())
                    dismissLoading()
                }
                Status.SUCCESS -> {
                    // A SUCCESS without data leaves the current member unchanged and still
                    // dismisses the loading overlay.
                    it?.data?.let {
                        mModel.member = it
                        setMemberData(it)
                    }
                    dismissLoading()
                }
                else -> {}
            }
        }
    }

    /**
     * Handles bus events tagged event_app_member_name on the main thread. The new name replaces
     * tvName's text and is stored in member.relation, not nickname, so the stored nickname keeps
     * its old value.
     */
    @BusUtils.Bus(tag = "event_app_member_name", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateAddress(name: String) {
        findViewById<TextView>(R.id.tvName).text =
            name
        mModel.member.relation = name
    }

    /**
     * Tells BaseAct this screen draws under an immersive status bar.
     */
    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }
}
