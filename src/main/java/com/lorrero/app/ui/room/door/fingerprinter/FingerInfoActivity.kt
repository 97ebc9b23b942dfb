/*
 * Shows and edits one fingerprint entry of a door lock. initView reads the FingerItemData extra,
 * builds a FingerHomeUserData from it and fetches a FingerDescData from the device service; once
 * that arrives, bindDescData fills the labels. Three bottom-sheet dialogs edit the name, type and
 * role. The name is sent through saveFingerName, while type and role are written into
 * fingerDescData and then sent as a whole record by saveFingerDesc. Member selection opens
 * FingerEditMemberActivity, and onActivityResult takes back the chosen member; until
 * fingerDescData has loaded, none of these edits sends anything.
 */
package com.lorrero.app.ui.room.door.fingerprinter

import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cn.calterix.base.data.model.airControl.FingerDescData
import cn.calterix.base.data.model.airControl.FingerHomeUserData
import cn.calterix.base.data.model.airControl.FingerItemData
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ui.SimpleVM
import cn.calterix.base.utils.SnackbarExtUtils

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.blankj.utilcode.util.NetworkUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct
import com.qmuiteam.qmui.kotlin.onClick

class FingerInfoActivity : BaseAct() {
    private lateinit var itemData: FingerItemData
    /**
     * Null until getFingerDesc succeeds; every save path and the member item check it first, and
     * onActivityResult may replace it with a modified copy.
     */
    var fingerDescData: FingerDescData? = null
    /**
     * The member currently linked to this fingerprint; it starts from the list item's fields and
     * is replaced by whatever the member screen returns.
     */
    private var fingerHomeUserData: FingerHomeUserData? = null
    override fun getLayoutId() = R.layout.fragment_safe_door_finger_info
    override fun initView() {
        super.initView()

        // Stretches the top spacer to the status bar height, so the content below starts under the
        // bar.
        findViewById<View>(R.id.vTop).run {
            layoutParams = layoutParams.apply {
                height = StatusBarUtil.getStatusBarHeight(this@FingerInfoActivity)
            }
        }

        // The !! throws if the extra is missing; open in the companion puts the item under this
        // same key.
        itemData = intent.getParcelableExtra<FingerItemData>("fingerItemData")!!
        // A null userId becomes an empty string, and the last field starts empty.
        fingerHomeUserData = FingerHomeUserData(itemData.userId ?: "", itemData.nickName, itemData.relation,"")
        getFingerDesc(itemData.id)

        findViewById<LinearLayout>(R.id.itemFingerName).onClick {
            showFingerNameDialog()
        }

        findViewById<LinearLayout>(R.id.itemFingerType).onClick {
            showFingerTypeDialog()
        }

        findViewById<LinearLayout>(R.id.itemFingerRole).onClick {
            showFingerRoleDialog()
        }

        findViewById<LinearLayout>(R.id.itemFingerMember).onClick {
            // Passes the loaded record and current member to the member screen; a tap before the
            // record loads does nothing.
            fingerDescData?.let { descData -> FingerEditMemberActivity.open(this, descData,fingerHomeUserData) }
        }
    }

    companion object {
        fun open(activity: FragmentActivity, fingerItemData: FingerItemData) {
            val intent = Intent(activity,FingerInfoActivity::class.java)
            intent.putExtra("fingerItemData",fingerItemData)
            activity.startActivity(intent)
        }
    }

    /**
     * requestCode is not checked, so any result with RESULT_OK and data is treated as a member
     * choice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }

        data?.let {
            // If the extra is absent, this clears fingerHomeUserData and the label shows empty.
            // Otherwise fingerDescData takes the member's id and relation, so later saves keep the link.
            fingerHomeUserData = data.getParcelableExtra("fingerHomeUserData")
            fingerHomeUserData?.let { user ->
                fingerDescData = fingerDescData?.copy(userId = user.id, relation = user.relation)
            }
            findViewById<TextView>(R.id.tvSelectName).text = fingerHomeUserData?.relation ?: ""
        }
    }

    /**
     *  获取指纹描述
     */
    private fun getFingerDesc(id: String?) {
        // With no connection nothing is fetched, and the labels keep their layout defaults.
        if (!NetworkUtils.isConnected()) return
        val getFingerDescObservable = SimpleVM.simpleEmit {
            AliRepository.deviceService.getFingerDesc(id ?: "")
        }
        // The block stores the fetched record and then shows it.
        BaseAttrHandler.customizeSuccessObserver(this, getFingerDescObservable) {
            fingerDescData = it
            bindDescData()
        }
    }

    /**
     * Does nothing while fingerDescData is null; the number and update time get a fixed text
     * prefix, and tvSelectName shows the member relation.
     */
    private fun bindDescData() {
        fingerDescData?.run {
            findViewById<TextView>(R.id.tvFingerNumber).text = "指纹编号：${deviceUserId}"
            findViewById<TextView>(R.id.tvFingerName).text = nickName
            findViewById<TextView>(R.id.tvFingerRole).text = getRoleName()
            findViewById<TextView>(R.id.tvFingerType).text = userType_2
            findViewById<TextView>(R.id.tvUpdateTimer).text = "最近更新时间：${updateTime}"
            findViewById<TextView>(R.id.tvSelectName).text = relation
        }
    }

    /**
     * Sends only the new nickname for the record's id; the local record changes only inside the
     * success block, after the server call.
     */
    fun saveFingerName(name: String) {
        if (!NetworkUtils.isConnected()) return
        fingerDescData?.run {
            this.id?.let {
                val getFingerEditNickNameObservable = SimpleVM.simpleEmit {
                    AliRepository.deviceService.getFingerEditNickName(it, name)
                }
                BaseAttrHandler.customizeSuccessObserver(this@FingerInfoActivity, getFingerEditNickNameObservable) {
                    // Reads the activity property again rather than the captured receiver, because
                    // onActivityResult may have swapped in a new copy while the request was
                    // running.
                    this@FingerInfoActivity.fingerDescData?.run {
                        this.nickName = name
                    }
                    bindDescData()
                    SnackbarExtUtils.showTipView("修改指纹名称成功")
                }
            }
        }

    }

    /**
     * Sends the full record for the current home. If the account has no homeId, or the record or
     * its id is null, no request is made. The type and role dialogs change fingerDescData before
     * calling this.
     */
    fun saveFingerDesc() {
        if (!NetworkUtils.isConnected()) return
        fingerDescData?.run {
            this.id?.let {
                (UserManager.accountInfo.value)?.homeId?.let{homeId->
                    val getFingerDescObservable = SimpleVM.simpleEmit {
                        // Values are read from the activity's current data when the request runs
                        val current = this@FingerInfoActivity.fingerDescData
                        AliRepository.deviceService.getFingerEdit(
                            it,
                            homeId,
                            current?.userId ?: "",
                            current?.deviceId.toString(),
                            current?.deviceUserId.toString(),
                            current?.nickName.toString(),
                            current?.status.toString(),
                            current?.relationRole.toString(),
                            current?.keyType.toString(),
                            current?.userType.toString(),
                            current?.userIndex.toString(),
                        )
                    }
                    BaseAttrHandler.customizeSuccessObserver(this@FingerInfoActivity, getFingerDescObservable) {
                        // Rebinding shows the type or role value that was already set locally
                        // before the request.
                        bindDescData()
                        SnackbarExtUtils.showTipView("指纹信息保存成功")
                    }
                }
            }
        }
    }

    private fun showFingerNameDialog() {
        val dialog = MaterialDialog(this@FingerInfoActivity, BottomSheet(LayoutMode.WRAP_CONTENT))
        // Clears the sheet's background colour with a zero corner radius, so only the custom
        // layout's own background shows.
        dialog.dialogBehavior.setBackgroundColor(dialog.view, 0, 0f)
        dialog.customView(
            R.layout.dialog_reset_name,
            scrollable = true,
            noVerticalPadding = true,
            horizontalPadding = false,
            dialogWrapContent = true
        )
        val mContentView = dialog.getCustomView()
        val tvTitle = mContentView.findViewById<TextView>(com.dranovex.ez.R.id.tvTitle)
        tvTitle.text = "指纹名称"
        val etPassWord = mContentView.findViewById<EditText>(R.id.et_password)
        etPassWord.setText(fingerDescData?.nickName ?: "")
        // Caps the name at 8 characters.
        etPassWord.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(8)))
        val ivClose: View = mContentView.findViewById<View>(R.id.iv_cancel)
        ivClose.singleClick {
            dialog.dismiss()
        }
        val vSetting: View = mContentView.findViewById<View>(R.id.tv_ok)
        vSetting.singleClick {
            val nickName = etPassWord.getText().toString().trim()
            // The input is trimmed, so a name of only spaces counts as empty; then the snackbar is
            // attached to the dialog's view so it appears inside the sheet, and the dialog stays
            // open.
            if (!TextUtils.isEmpty(nickName)) {
                // The dialog closes right after the request starts; success is reported later by
                // saveFingerName's snackbar.
                saveFingerName(nickName)
                dialog.dismiss()
            } else {
                SnackbarExtUtils.with(dialog.getCustomView()).addDefaultView("请输入指纹名称").show()
            }
        }
        dialog.show()
    }

    private fun showFingerTypeDialog() {
        val dialog = MaterialDialog(this@FingerInfoActivity, BottomSheet(LayoutMode.WRAP_CONTENT))
        dialog.dialogBehavior.setBackgroundColor(dialog.view, 0, 0f)
        dialog.customView(
            R.layout.dialog_finger_type,
            scrollable = true,
            noVerticalPadding = true,
            horizontalPadding = false,
            dialogWrapContent = true
        )
        val mContentView = dialog.getCustomView()
        // The two rows work as a radio pair: each click selects its own icon and clears the other.
        dialog.findViewById<LinearLayout>(R.id.itemCommFinger).singleClick {
            dialog.findViewById<ImageView>(R.id.ivCommFinger).isSelected = true
            dialog.findViewById<ImageView>(R.id.ivJieChiFinger).isSelected = false
        }

        dialog.findViewById<LinearLayout>(R.id.itemJieChiFinger).singleClick {
            dialog.findViewById<ImageView>(R.id.ivCommFinger).isSelected = false
            dialog.findViewById<ImageView>(R.id.ivJieChiFinger).isSelected = true
        }

        // Preselects from the stored value: userType 4 picks the first row, and any other value,
        // including 6, picks the second.
        fingerDescData?.run {
            if (fingerDescData?.userType == 4) {
                dialog.findViewById<LinearLayout>(R.id.itemCommFinger).performClick()
            } else {
                dialog.findViewById<LinearLayout>(R.id.itemJieChiFinger).performClick()
            }
        }

        val ivClose: View = mContentView.findViewById<View>(R.id.iv_cancel)
        ivClose.singleClick {
            dialog.dismiss()
        }
        val vSetting: View = mContentView.findViewById<View>(R.id.tv_ok)
        vSetting.singleClick {
            dialog.dismiss()
            // For example, if the second row's icon is selected this gives 6, otherwise 4; the
            // value is written into the record before saving.
            val selectFingerType =
                if (dialog.findViewById<ImageView>(R.id.ivJieChiFinger).isSelected) 6 else 4
            fingerDescData?.run {
                this.userType = selectFingerType
            }
            saveFingerDesc()
        }
        dialog.show()
    }

    private fun showFingerRoleDialog() {
        val dialog = MaterialDialog(this@FingerInfoActivity, BottomSheet(LayoutMode.WRAP_CONTENT))
        dialog.dialogBehavior.setBackgroundColor(dialog.view, 0, 0f)
        dialog.customView(
            R.layout.dialog_finger_role,
            scrollable = true,
            noVerticalPadding = true,
            horizontalPadding = false,
            dialogWrapContent = true
        )
        val mContentView = dialog.getCustomView()
        // Same radio-pair behaviour as the type dialog, for the owner and member rows.
        dialog.findViewById<LinearLayout>(R.id.itemOnwer).singleClick {
            dialog.findViewById<ImageView>(R.id.ivOnwer).isSelected = true
            dialog.findViewById<ImageView>(R.id.ivMember).isSelected = false
        }

        dialog.findViewById<LinearLayout>(R.id.itemMember).singleClick {
            dialog.findViewById<ImageView>(R.id.ivOnwer).isSelected = false
            dialog.findViewById<ImageView>(R.id.ivMember).isSelected = true
        }

        fingerDescData?.run {
            // relationRole 0 preselects the owner row; any other value selects the member row.
            if (fingerDescData?.relationRole == 0) {
                dialog.findViewById<LinearLayout>(R.id.itemOnwer).performClick()
            } else {
                dialog.findViewById<LinearLayout>(R.id.itemMember).performClick()
            }
        }
        val ivClose: View = mContentView.findViewById<View>(R.id.iv_cancel)
        ivClose.singleClick {
            dialog.dismiss()
        }
        val vSetting: View = mContentView.findViewById<View>(R.id.tv_ok)
        vSetting.singleClick {
            dialog.dismiss()
            // If the member row is selected this gives 1, otherwise 0; for example, picking owner
            // stores 0 and then saves the whole record.
            val selectFingerRole =
                if (dialog.findViewById<ImageView>(R.id.ivMember).isSelected) 1 else 0
            fingerDescData?.run {
                this.relationRole = selectFingerRole
            }
            saveFingerDesc()
        }
        dialog.show()
    }

    override fun isWhiteStaBar(): Boolean = false
}

/**
 * Runs [block] on click, ignoring repeated clicks within [time] ms unless the view is checkable.
 */
private inline fun <T : View> T.singleClick(time: Long = 800L, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // Example with time 800: after an accepted click at 1000, a click at 1500 (gap 500) is
        // ignored and a click at 1900 (gap 900) runs. Checkable views skip the check entirely.
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            // The timestamp updates only on accepted clicks, so ignored taps don't extend the
            // waiting window.
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}
