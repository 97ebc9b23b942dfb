/*
 * Shows a list of device types that can be set up on the network, and sends a tap on each row to
 * the matching setup screen. The route is picked by the row's position, so the order of devList
 * must match the branches of the click handler. The last row goes through AlibcLogin: lauchTmWifi
 * logs out any current session, and login then shows the login screen. After a successful login,
 * tmHomeList is queried on a background coroutine, and back on the main thread the code either
 * shows a tip or starts TmWifiActivity with the session's details.
 */
package com.lorrero.app.ui.wifi

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.SnackbarExtUtils
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.lorrero.app.R
import com.lorrero.app.ui.voicebox.ap.ApWifiActivity
import com.lorrero.app.ui.voicebox.lan.ConfigIflyVoiceBoxByLanActivity
import com.lorrero.app.ui.voicebox.tm.TmWifiActivity
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUIButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConfigSelectActivity : BaseActivity() {
    /**
     * Rows are tied to the click handler only by index, so reordering or inserting entries here
     * changes which screen each row opens.
     */
    private val devList by lazy {
        mutableListOf(
                DevType("WiFi面板", R.drawable.ic_icon_wifipanel_golden),
                DevType("睡眠系统", R.drawable.ic_icon_bed_golden),
                DevType("智能语音（无线版）", R.drawable.ic_icon_asr_golden),
                DevType("智能语音（有线版）", R.drawable.ic_icon_asr_golden),
                DevType("宝思派音箱", R.drawable.icon_music),
        )
    }

    /**
     * name is the row label and img is a drawable resource id, both bound in
     * WifiDevListAdapter.convert.
     */
    data class DevType(var name: String, var img: Int)

    override fun getLayoutId() = R.layout.activity_config_select

    override fun isImmersedStateBarNeeded() = true

    override fun onResume() {
        super.onResume()
        setBarColor(false)
    }

    override fun initView() {
        super.initView()

        findViewById<TextView>(R.id.tvTitle).text = "配网设备选择"
        findViewById<QMUIButton>(R.id.btnAdd).visibility = View.GONE

        findViewById<RecyclerView>(R.id.rv_wifi_dev_list).layoutManager = LinearLayoutManager(this)
        val adapter = WifiDevListAdapter()
        findViewById<RecyclerView>(R.id.rv_wifi_dev_list).adapter = adapter
        adapter.setList(devList)
        // Positions 0 to 4 line up with the five entries of devList; any other position shows a
        // not-supported tip.
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> ConfigPanelActivity.start(this)
                1 -> ConfigSleepActivity.start(this)
                2 -> startActivity(Intent(this@ConfigSelectActivity, ApWifiActivity::class.java))
                3 -> ConfigIflyVoiceBoxByLanActivity.start(this)
                4 -> lauchTmWifi()
                else -> SnackbarExtUtils.showTipView("暂不支持")
            }
        }
    }

    // An existing session is logged out first so that a fresh login is shown
    fun lauchTmWifi() {
        // The logout callback goes on to login only when loginResult is 3, and onFailure is empty,
        // so in every other case the tap shows nothing.
        if (AlibcLogin.getInstance().isLogin) {
            AlibcLogin.getInstance().logout(object : AlibcLoginCallback {
                override fun onSuccess(loginResult: Int, openId: String?, userNick: String?) {
                    if (loginResult == 3) {
                        login()
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                }
            })
        } else {
            login()
        }
    }

    /**
     * The intent is created before the login screen opens, and the success callback adds its
     * extras.
     */
    fun login() {
        val intent = Intent(this, TmWifiActivity::class.java)

        AlibcLogin.getInstance().showLogin(object : AlibcLoginCallback {
            override fun onSuccess(loginResult: Int, openId: String, userNick: String) {
                if (loginResult == 2) {
                    // Only loginResult 2 triggers the lookup; the network call runs on the Default
                    // dispatcher, off the main thread.
                    GlobalScope.launch(Dispatchers.Default) {
                        val response = try {
                            AliRepository.roomService.tmHomeList(userNick)
                        } catch (e: Exception) {
                            // Any exception from tmHomeList shows its message and ends the
                            // coroutine without opening the next screen.
                            withContext(Dispatchers.Main.immediate) { ToastUtils.showShort(e.message) }
                            return@launch
                        }
                        withContext(Dispatchers.Main.immediate) {
                            // The tip appears only when data is null or empty and the code is not
                            // "047660101". For example, empty data with that code still opens the
                            // next screen, and so does non-empty data with any code.
                            if (response.data.isNullOrEmpty() && response.code != "047660101") {
                                SnackbarExtUtils.showTipView("宝思派音箱只支持户主配网")
                            } else {
                                intent.putExtra("openId", openId)
                                intent.putExtra("userNick", userNick)
                                // The avatar is read from the session as it stands at this point,
                                // after the login succeeded.
                                intent.putExtra("avatarUrl", AlibcLogin.getInstance().session.avatarUrl)
                                startActivity(intent)
                            }
                        }
                    }
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                // A failed login shows only the returned message.
                ToastUtils.showShort(msg)
            }
        })
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ConfigSelectActivity::class.java))
        }
    }


    class WifiDevListAdapter() :
            BaseQuickAdapter<DevType, BaseViewHolder>(R.layout.item_wifi_dev, arrayListOf()) {
        override fun convert(holder: BaseViewHolder, item: DevType) {
            holder.setText(R.id.tv_dev_type, item.name)
            holder.setImageResource(R.id.ic_dev_type, item.img)
            // The divider is hidden on the last row. With five items, rows 0 to 3 show it, and row
            // 4 hides it because 4 < 4 is false.
            holder.setVisible(R.id.divider, holder.adapterPosition < itemCount - 1)
        }
    }
}
