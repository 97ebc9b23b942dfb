/*
 * Fragment that shows the signed-in user's name, avatar, a family-owner label and a message red
 * point, and opens other screens from its views. `UserManager.userInfo` drives the name and
 * avatar, while `accountInfo` changes, `onResume` and `initData` refresh the owner label.
 * `HomeVm`'s `redPointLiveData` toggles the red point. A main-thread bus handler hides the owner
 * label when a family-manager change names the current home. Long-pressing the settings entry
 * cycles a stored server environment value.
 */
package com.lorrero.app.ui.my

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.isVisible
import cn.calterix.base.data.http.ServiceCreator
import cn.calterix.base.data.model.User
import cn.calterix.base.data.model.wrap.AreaInfo
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.getVisibility
import cn.calterix.base.utils.loadAvatar
import cn.calterix.base.utils.setClick
import com.calterix.library.ui.IFTTTActivity
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.family.FamilyManagerActivity
import com.lorrero.app.ui.home.HomeVm
import com.lorrero.app.ui.login.LoginActivity
import com.lorrero.app.ui.msg.MsgCenterActivity
import com.lorrero.app.ui.setting.SettingActivityNew
import com.lorrero.app.ui.wifi.ConfigSelectActivity
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.blankj.utilcode.util.BusUtils

class MyFg : BaseFg() {


    override fun initData() {
        super.initData()
        // With no user info value the login screen is opened, but the owner label is still set
        // just after.
        if (UserManager.userInfo.value == null) {
            goLogin()
        }
        setFamilyOwner()
    }

    override fun onResume() {
        super.onResume()
        setFamilyOwner()
        getVMActivity(HomeVm::class.java)?.apply {
            // All observers this fragment registered are cleared first, so each resume keeps one
            // red-point observer instead of adding another.
            redPointLiveData.removeObservers(this@MyFg)
            redPointLiveData.observe(this@MyFg) {
                requireView().findViewById<View>(R.id.red_point).isVisible = it
            }
        }
    }

    private fun goLogin() {
        startActivity(Intent(context, LoginActivity::class.java))
    }

    override fun setupObserver() {
        super.setupObserver()
        // 用户信息
        UserManager.userInfo.observe(this) {
            // A null `Resource` is ignored, so the username text keeps whatever it last showed.
            if (it == null) return@observe
            when (it.status) {
                Status.SUCCESS -> showUserInfo(it)
                Status.ERROR -> requireView().findViewById<TextView>(R.id.tvUsername)
                    .setText(R.string.tip_error_service)
                Status.LOADING -> requireView().findViewById<TextView>(R.id.tvUsername)
                    .setText("正在获取用户信息")
            }
        }

        UserManager.accountInfo.observe(this) {
            setFamilyOwner()
        }
    }

    private fun showUserInfo(it: Resource<User>) {
        // The name and avatar are shown and the owner label refreshed only when data exists.
        // Otherwise the fallback text is set.
        if (it.data != null) {
            requireView().findViewById<TextView>(R.id.tvUsername).setText(it.data!!.getName())
            requireView().findViewById<QMUIRadiusImageView>(R.id.imgAvatar)
                .loadAvatar(it.data!!.headUrl)
            setFamilyOwner()
        }
        if (it.data == null) {
            requireView().findViewById<TextView>(R.id.tvUsername).setText("用户信息不存在")
        }
    }

    private fun setFamilyOwner() {
        // Visibility comes from the negation of `UserManager.isOwner()`, passed through
        // `getVisibility`.
        requireView().findViewById<TextView>(R.id.tvFamilyOwner).visibility =
            getVisibility(!UserManager.isOwner())
    }


    override fun initViewListener(view: View) {
        super.initViewListener(view)
        requireView().findViewById<TextView>(R.id.tvSetting).setClick {
            SettingActivityNew.start(requireActivity())
        }
        requireView().findViewById<TextView>(R.id.tvFamily).setClick {
            FamilyManagerActivity.start(requireActivity())
        }
        requireView().findViewById<ImageView>(R.id.imgBg).setClick {
            startActivity(Intent(requireContext(), UserInfoActivity::class.java))
        }
        requireView().findViewById<QMUIConstraintLayout>(R.id.bgMessage).setClick {
            MsgCenterActivity.start(requireContext(), 0)
        }

        requireView().findViewById<TextView>(R.id.tvScene).setClick {
            startActivity(Intent(requireContext(), IFTTTActivity::class.java))
        }

        // This entry uses QMUI's `onClick` rather than `setClick`, unlike the other entries.
        requireView().findViewById<TextView>(R.id.tvServerCenter).onClick {
            ServerCenterActivity.open(requireActivity())
        }

        // Long press cycles through the server environments
        requireView().findViewById<TextView>(R.id.tvSetting).setOnLongClickListener {
            // The stored value under "BASE_environment" starts at `OFFICIAL`'s value when unset
            // and is advanced by one.
            val environment = SPUtils.getInstance().getInt(
                "BASE_environment",
                ServiceCreator.Environment.OFFICIAL.value
            ) + 1

            // Values past `DEV`'s value wrap back to `OFFICIAL`, so repeated long presses cycle
            // through the range. For example, a stored 1 becomes 2, and if 2 does not exceed
            // `DEV`'s value it is saved and shown as "DEV".
            val currentEnvironment =
                if (environment > ServiceCreator.Environment.DEV.value) ServiceCreator.Environment.OFFICIAL.value else environment

            SPUtils.getInstance().put("BASE_environment", currentEnvironment)

            // The tip maps the saved number to a label: 2 shows "DEV", 1 shows "TEST", and
            // anything else shows "OFFICIAL".
            SnackbarExtUtils.showTipView(
                when (currentEnvironment) {
                    2 -> "DEV"
                    1 -> "TEST"
                    else -> "OFFICIAL"
                }
            )
            // Returning true marks the long press as consumed, so the click on the same view is
            // not also handled.
            true
        }
        (requireView().findViewById<AppCompatButton>(R.id.btn_add_wifi_dev)).setOnClickListener {
           ConfigSelectActivity.start(requireContext())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fg_my
    }

    /**
     * `ThreadMode.MAIN` delivers the event on the main thread, where the view lookup below is
     * allowed.
     */
    @BusUtils.Bus(tag = "event_app_family_manager_change", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateFamilyManager(param: Pair<String, AreaInfo>) {
        // Nothing happens when no account info is loaded. A matching home id hides the label, and
        // events for other homes are ignored.
        UserManager.accountInfo.value?.let {
            if (it.homeId == param.first) {
                requireView().findViewById<TextView>(R.id.tvFamilyOwner).visibility = View.GONE
            }
        }

    }
}
