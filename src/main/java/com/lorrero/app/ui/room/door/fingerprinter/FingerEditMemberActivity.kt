/*
 * Lets the user link a lock fingerprint record to a home member. initView reads the fingerprint
 * record and the currently linked member from the intent. It then calls loadHomeUser, which
 * fetches every home member and marks the matching one as selected in the list adapter. Save takes
 * the adapter's selection and sends it, together with the record's fields, to the finger-edit
 * service. On success it returns the chosen member to the caller as RESULT_OK. Both network paths
 * return silently when offline or when the account has no homeId.
 */
package com.lorrero.app.ui.room.door.fingerprinter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.airControl.FingerDescData
import cn.calterix.base.data.model.airControl.FingerHomeUserData
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.ui.SimpleVM
import cn.calterix.base.utils.SnackbarExtUtils
import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.blankj.utilcode.util.NetworkUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct
import com.qmuiteam.qmui.kotlin.onClick

class FingerEditMemberActivity:BaseAct() {
    private val adapter = FingerMemberListAdapter()
    var fingerDescData: FingerDescData? = null
    private var fingerHomeUserData: FingerHomeUserData? = null

    companion object {
        /**
         * Starts with request code 100; the caller gets the linked member back in onActivityResult
         * under the "fingerHomeUserData" extra.
         */
        fun open(activity: FragmentActivity, fingerDescData: FingerDescData, fingerHomeUserData: FingerHomeUserData?) {
            val intent = Intent(activity, FingerEditMemberActivity::class.java)
            intent.putExtra("fingerDescData", fingerDescData)
            intent.putExtra("fingerHomeUserData", fingerHomeUserData)
            activity.startActivityForResult(intent,100)
        }
    }

    override fun initView() {
        super.initView()


        //头部适配
        (findViewById<View>(R.id.vTop)).layoutParams = ( findViewById<View>(R.id.vTop)).layoutParams.apply {
            // The top spacer takes the status bar's height, so the content below starts under the
            // bar.
            height =  StatusBarUtil.getStatusBarHeight(this@FingerEditMemberActivity)
        }

        //获取数据
        fingerDescData = intent.getParcelableExtra<FingerDescData>("fingerDescData")
        // This may be null when the caller passes no member; in that case nothing is preselected
        // after loading.
        fingerHomeUserData = intent.getParcelableExtra<FingerHomeUserData>("fingerHomeUserData")

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        //取消
        findViewById<TextView>(R.id.tvCancel).onClick {
            finish()
        }

        //保存
        findViewById<TextView>(R.id.tvSave).onClick {
            saveFingerUser()
        }



        // This runs after the adapter is attached, so the fetched members appear in the visible
        // list.
        loadHomeUser()
    }

    private fun saveFingerUser() {
        if (!NetworkUtils.isConnected()){
            return
        }

        // Save proceeds only when both the record and its id are non-null; otherwise the click
        // does nothing.
        fingerDescData?.let { descData->

            descData.id?.let { fingerId ->

                fingerHomeUserData = adapter.getSelectUserID()

                // The adapter's current selection replaces the member passed in, so the result
                // sent back is what the user picked. An empty id stops the save before any
                // request.
                val userId = fingerHomeUserData!!.id

                if (TextUtils.isEmpty(userId)){
                    return
                }

                val homeId = UserManager.accountInfo.value?.homeId

                if (homeId == null){
                    return
                }
                // Optional record fields pass through toString(), so a null field is sent as the
                // text "null".
                var liveData = SimpleVM.simpleEmit {
                    AliRepository.deviceService.getFingerEdit(fingerId,homeId,userId,
                        fingerDescData?.deviceId.toString(),
                        fingerDescData?.deviceUserId.toString(),
                        fingerDescData?.nickName.toString(),
                        fingerDescData?.status.toString(),
                        fingerDescData?.relationRole.toString(),
                        fingerDescData?.keyType.toString(),
                        fingerDescData?.userType.toString(),
                        fingerDescData?.userIndex.toString())
                }

                // Only the success path closes the screen, returning the selected member under the
                // same key that open used.
                BaseAttrHandler.customizeSuccessObserver(this, liveData) {
                    SnackbarExtUtils.showTipView("家庭成员关联成功")
                    var intent = Intent()
                    intent.putExtra("fingerHomeUserData", fingerHomeUserData)
                    setResult(RESULT_OK,intent)
                    finish()
                }
            }

        }

    }

    private fun loadHomeUser() {
        if (!NetworkUtils.isConnected()){
            return
        }
        val homeId = UserManager.accountInfo.value?.homeId
        if (homeId == null){
            return
        }
        var liveData = SimpleVM.simpleEmit {
            AliRepository.homeService.homeAllUser(homeId)
        }
        BaseAttrHandler.customizeSuccessObserver(this, liveData) {
            // Clearing first keeps repeated loads from duplicating entries. A null response leaves
            // the list empty but still refreshes it.
            adapter.itemList.clear()
            it?.let {
                // Entries are marked by id equality. For example, if the passed member's id is
                // "7", every fetched entry with id "7" gets isSelected true before the list is
                // shown.
                fingerHomeUserData?.let { data ->
                    it.forEach {fingerHomeUserData->
                        if (fingerHomeUserData.id ==  data.id){
                            fingerHomeUserData.isSelected = true

                        }
                    }
                }

                adapter.itemList.addAll(it)
                adapter.notifyDataSetChanged()
            }?:adapter.notifyDataSetChanged()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties the adapter's list when the activity is destroyed.
        adapter.itemList.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_safe_door_finger_edit_member
    }

    override fun isWhiteStaBar(): Boolean {
        return false
    }
}
