/*
 * Shows one fingerprint user's details and emergency contacts, opened through startAct with the
 * user bean stored under KEY_FP. On every resume the activity reloads the detail for that bean's
 * id. It then fills the number, nickname, contact list and scene label, and caches the scene id
 * and nickname. The scene row reads that cached state to either start a new smart scene or edit
 * the existing one in SceneManager before opening SceneCreateAct. Tapping a contact's ivCheck view
 * asks for confirmation, deletes the contact and then reloads the whole detail.
 */
package com.lorrero.app.ui.room.device.entrydoor

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DevUserListBeanItem
import cn.calterix.base.data.model.room.UrgentContDetailBean
import cn.calterix.base.data.model.room.UrgentContactsVo
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.lorrero.app.ui.base.TipDialogFg
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener
import com.lorrero.app.ui.room.device.WhiteBgStaBarAct
import com.lorrero.app.ui.room.device.magnetdoor.SetNameAct
import com.lorrero.app.ui.scene.SceneCreateAct
import com.lorrero.app.ui.scene.SceneManager
import kotlinx.android.synthetic.main.act_fingerprint.*

/**
 * @note 指纹详情
 * @name FingerPrintDetailAct
 */
class FingerPrintDetailAct : WhiteBgStaBarAct(),
    OnRvItemClickedListener<UrgentContactsVo, FamilyMenAdapterII> {

    // Bean id of the user being shown; set on each load and passed to SceneManager so the created
    // or edited scene is tied to this user.
    private var incidentUserId: String? = null

    // Contact list adapter; this activity is both its context and its item click listener, so row
    // clicks arrive in onItemClick.
    val a by lazy {
        FamilyMenAdapterII(mutableListOf(), this, this)
    }

    override fun initView() {
        ivMore?.visibility = View.INVISIBLE
        tvAdd.setOnClickListener {
            AddContactFg.showFg("d", supportFragmentManager)
        }
        clItemV.setOnClickListener {
            // 559：修改名称的请求码
            SetNameAct.startAct(this@FingerPrintDetailAct, 559, device!!)
        }
        rv.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = a
        }
    }

    override fun initViewListener() {
        super.initViewListener()
        clScene.setClick {
            if (mSceneId.isNullOrEmpty()) {
                SceneManager.reset(isSmart = true, incidentUserId = incidentUserId, incidentName = userNickName)
            } else {
                SceneManager.setSceneSmart(sceneId = mSceneId!!, incidentUserId = incidentUserId)
            }
            startActivity(Intent(this, SceneCreateAct::class.java))
        }
    }

    // Loading before super.onResume refreshes the detail each time the screen comes back, such as
    // after renaming or editing the scene.
    override fun onResume() {
        getData()
        super.onResume()
    }

    private fun getData() {
        // Without a bean under KEY_FP nothing is requested and the views keep their layout
        // defaults.
        val bean = intent.getParcelableExtra<DevUserListBeanItem>(KEY_FP)
        if (bean != null) {
            incidentUserId = bean.id
            vm.getContDetail(bean.id ?: "")
                .observe(this) {
                    when (it?.status) {
                        Status.SUCCESS -> {
                            dismissLoading()
                            dealWithData(it.data!!)
                        }
                        Status.LOADING -> {
                            showLoading()
                        }
                        Status.ERROR -> {
                            SnackbarExtUtils.showTipView("操作失败！ \n  ${it.message}")
                            dismissLoading()
                        }
                        else -> {}
                    }
                }
        }
    }

    private var mSceneId: String? = null
    private var userNickName: String? = null
    // Stores the nickname and scene id as side effects so the scene click handler can use them
    // later.
    private fun dealWithData(data: UrgentContDetailBean) {
        tvNo.text = "指纹编号：${data?.userId}"
        tvName.text = data.userNickName.also { userNickName = it }
        a.updateAll(data.urgentContactsVoList)
        mSceneId = data.sceneId
        // A null or empty scene id shows the create label, otherwise the modify label, matching
        // the branch the scene click handler takes.
        tvSceneName.text =
            if (mSceneId.isNullOrEmpty()) getString(R.string.str_create) else "修改"
    }

    override fun onItemClick(
        v: View?,
        adapter: FamilyMenAdapterII?,
        data: UrgentContactsVo?,
        pos: Int
    ) {
        // Clicks elsewhere on a row are ignored; only the ivCheck view starts a delete.
        if (v?.id == R.id.ivCheck) {
            showDelTipDialog(data)
        }
    }

    private fun showDelTipDialog(data: UrgentContactsVo?) {
        // The contact is deleted only when the dialog reports check as true; the lambda returns
        // true in both cases.
        val dg = TipDialogFg(
            tip = "是否删除该紧急联系人",
            onClick = { check ->
                if (check) delUc(data)
                true
            }
        )
        dg.show(supportFragmentManager, "TipDialogFg")
    }

    private fun delUc(data: UrgentContactsVo?) {
        // A null contact or null id sends an empty id.
        vm.delUc(data?.id ?: "")
            .observe(this) {
                when (it?.status) {
                    Status.SUCCESS -> {
                        // Reloads the detail so the contact list reflects the deletion.
                        getData()
                    }
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("操作失败！ \n  ${it.message}")
                        dismissLoading()
                    }
                    else -> {}
                }
            }
    }


    override fun getLayoutId(): Int = R.layout.act_fingerprint

    companion object {
        var incidentId = ""
        /**
         * Puts the device under "keyDevice" and the user bean under KEY_FP; the bean id is also
         * written to the shared incidentId field, which therefore holds only the most recently
         * opened user.
         */
        fun startAct(ctx: Context,bean: DevUserListBeanItem, device: CommonlyUsedDevice) {
            val it = Intent(ctx, FingerPrintDetailAct::class.java)
            incidentId = bean.id?:""
            it.putExtra("keyDevice", device)
            it.putExtra(KEY_FP, bean)
            ctx.startActivity(it)
        }
    }
}

/**
 * @name FingerPrintDetailActKt
 */
const val KEY_FP = "keyFp"
