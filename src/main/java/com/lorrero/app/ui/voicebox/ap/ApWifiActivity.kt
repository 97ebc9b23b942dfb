/*
 * onCreate observes the view model's actions, loads the room list and the SDK token, and shows the
 * first step. The token's arrival triggers the auth code request. Results are stored in the view
 * model's rooms and authCode, which the steps read from there.
 */
package com.lorrero.app.ui.voicebox.ap

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.calterix.base.ext.Action
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.utils.SnackbarExtUtils
import com.iflytek.home.sdk.IFlyHome
import com.iflytek.home.sdk.callback.ResponseCallback
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.wifi.DeviceWifiSettingHelper
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * Wireless voice box set-up (ConfigSelectActivity item 2). Hosts the steps that share
 * [ApViewModel]: NetworkSettingModeFragment (put the box in network-setting mode), then
 * SetWiFiFragment (send the home Wi-Fi to the box and bind it to a room). The steps talk to this
 * page through the view model's actions: "next" moves on, "retry" starts the Wi-Fi step again.
 */
class ApWifiActivity : BasicActivity<ApViewModel>() {
    private val CLIENT_ID = "YOUR_IFLY_CLIENT_ID"
    /**
     * Built lazily, so the helper is only created at the first "next".
     */
    private val mDeviceWifiSettingHelper by lazy { DeviceWifiSettingHelper(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ap_wifi)
        findViewById<TextView>(R.id.tvTitle).text = "智能语音（无线版）"
        findViewById<View>(R.id.btnBack).setOnClickListener { onBackPressed() }

        // The actions this page posts itself ("ssid", "stepOne") also reach this observer; they
        // match no branch here, so posting them does not loop.
        viewModel.actionData.observe(this) {
            when (it?.action) {
                "next" -> {
                    // commitNow attaches the Wi-Fi step before the ssid is posted, and postValue
                    // delivers it later on the main thread. An unknown SSID is sent as an empty
                    // string.
                    show(SetWiFiFragment())
                    viewModel.actionData.postValue(
                        Action("ssid", mDeviceWifiSettingHelper.getCurrentLinkedSSID().orEmpty())
                    )
                }
                "retry" -> viewModel.actionData.postValue(Action("stepOne", null))
            }
        }

        // Without account info the queries run with an empty home id.
        val homeId = UserManager.accountInfo.value?.homeId ?: ""
        viewModel.queryFamilyList(homeId, "").observe(this) {
            // A null result becomes an empty list, which the first step's next button reports as
            // an empty room list.
            viewModel.rooms = it ?: emptyList()
        }
        viewModel.getSDKCustomToken(homeId).observe(this) { token ->
            IFlyHome.setCustomToken(token?.accessToken)
            // Runs on each token emission and only after the token is set, so every auth code
            // request carries the latest token.
            getAuthCode()
        }

        // After recreation the fragment manager restores the current step, so the first step is
        // added only on a fresh start.
        if (savedInstanceState == null) show(NetworkSettingModeFragment())
    }

    private fun show(fragment: Fragment) {
        // replace keeps a single step in the container, and with no back stack entry, back leaves
        // the page.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commitNow()
    }

    private fun getAuthCode() {
        IFlyHome.getClientAuthCode(CLIENT_ID, null, object : ResponseCallback {
            override fun onResponse(response: Response<String>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    val json = JSONObject(body)
                    // A successful body without auth_code leaves authCode unchanged and shows no
                    // tip.
                    if (json.has("auth_code")) viewModel.authCode = json.getString("auth_code")
                } else {
                    SnackbarExtUtils.showTipView("网络错误，请重试")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                t.printStackTrace()
                // Failure shows the same tip as a bad response and is not retried.
                SnackbarExtUtils.showTipView("网络错误，请重试")
            }
        })
    }
}
