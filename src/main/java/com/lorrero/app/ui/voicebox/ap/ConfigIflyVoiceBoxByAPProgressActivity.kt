/*
 * Runs the voice box AP network setup as a sequence of step fragments that replace each other in
 * one container: network-setting mode tips, then tips for connecting to the box's AP, then
 * confirmation of that connection, then the setup itself. Each step fragment exposes a callback
 * that the activity sets so the fragment can move the flow to the next step. The extras written by
 * generalIntent are read into fields in initData, and only the last step uses them. The activity
 * sets RESULT_OK and closes only when the setup step reports success.
 */
package com.lorrero.app.ui.voicebox.ap

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.FragmentUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.qmuiteam.qmui.layout.QMUIButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 通过语音盒子AP进行配网的步骤页面
 */
class ConfigIflyVoiceBoxByAPProgressActivity:BaseAct() {

    /**
     * Keys shared by generalIntent and initData, so both sides must use the same names or the
     * extras read back as null.
     */
    companion object{
        const val KEY_CLIENT_ID = "clientId"
        const val KEY_HOME_ID = "homeId"
        const val KEY_ROOM_ID = "roomId"
        const val KEY_AUTH_CODE = "authCode"
        const val KEY_SSID = "ssid"
        const val KEY_PASSWORD = "password"
        const val KEY_BSSID = "bssid"

        /**
         * Builds the launch intent and stores every argument as a string extra under its matching
         * key.
         */
        @JvmStatic
        fun generalIntent(context: Context, clientId: String, homeId: String, roomId: String, authCode: String,
                          ssid: String, pwd: String, bssid: String): Intent {
            return Intent(context, ConfigIflyVoiceBoxByAPProgressActivity::class.java).apply {
                putExtra(KEY_CLIENT_ID, clientId)
                putExtra(KEY_HOME_ID, homeId)
                putExtra(KEY_ROOM_ID, roomId)
                putExtra(KEY_AUTH_CODE, authCode)
                putExtra(KEY_SSID, ssid)
                putExtra(KEY_PASSWORD, pwd)
                putExtra(KEY_BSSID, bssid)
            }
        }
    }

    /**
     * Filled once in initData and read only when the final setup step is created.
     */
    private var clientId : String? = null
    private var homeId : String? = null
    private var roomId : String? = null
    private var authCode : String? = null
    private var ssid : String? = null
    private var password : String? = null
    private var bssid : String? = null

    /**
     * The first three steps are cached, so a later visit to a step reuses the same fragment
     * instance and rebinds its listener.
     */
    private var confirmConnectToAPTips : ConfirmConnectToVoiceBoxAPTipsFg? = null
    private var connectToVoiceBoxAPTips : ConnectToVoiceBoxAPTipsFg? = null
    private var networkSettingModeTips : VoiceBoxSetToNetworkSettingModeFg? = null

    override fun getLayoutId(): Int {
        return R.layout.act_device_network_step_container
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    override fun isWhiteStaBar(): Boolean {
        return false
    }


    override fun initData() {
        super.initData()
        clientId = intent?.getStringExtra(KEY_CLIENT_ID)
        homeId = intent?.getStringExtra(KEY_HOME_ID)
        roomId = intent?.getStringExtra(KEY_ROOM_ID)
        authCode = intent?.getStringExtra(KEY_AUTH_CODE)
        ssid = intent?.getStringExtra(KEY_SSID)
        password = intent?.getStringExtra(KEY_PASSWORD)
        bssid = intent?.getStringExtra(KEY_BSSID)
    }

    /**
     * The title is fixed text, and the add button from the shared step-container layout is hidden
     * before the first step is shown.
     */
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).text = "智能语音（无线版）"
        findViewById<QMUIButton>(R.id.btnAdd).visibility = View.GONE
        showNetworkSettingModeTips()
    }

    private fun showNetworkSettingModeTips() {
        networkSettingModeTips = networkSettingModeTips ?: VoiceBoxSetToNetworkSettingModeFg()
        networkSettingModeTips!!.apply {
            onNextListener = {
                showConnectToVoiceBoxAPTips()
            }
        }
        // The last argument is false, so this first step is not put on the back stack; the later
        // steps pass true, which lets Back return to the previous step.
        FragmentUtils.replace(supportFragmentManager,networkSettingModeTips!!,R.id.container,
            "VoiceBoxSetToNetworkSettingModeFg",false)
    }

    /**
     * 显示去连接语音盒子AP的提示内容
     */
    private fun showConnectToVoiceBoxAPTips() {
        connectToVoiceBoxAPTips = connectToVoiceBoxAPTips ?: ConnectToVoiceBoxAPTipsFg()
        connectToVoiceBoxAPTips?.apply {
            // Runs when the fragment reports that the user is going to connect to the AP.
            onToConnectAP ={
                lifecycleScope.launch(Dispatchers.Main) {
                    // Waits 500 ms before the confirmation step; because it runs in
                    // lifecycleScope, it is cancelled if the activity is destroyed during the
                    // wait.
                    kotlinx.coroutines.delay(500)
                    showConfirmConnectToVoiceBoxAP()
                }
            }
        }
        FragmentUtils.replace(supportFragmentManager,connectToVoiceBoxAPTips!!,
            R.id.container,"VoiceBoxConnectToDeviceAPTipsFg",true)
    }

    fun showConfirmConnectToVoiceBoxAP(){
        confirmConnectToAPTips = confirmConnectToAPTips ?: ConfirmConnectToVoiceBoxAPTipsFg()
        confirmConnectToAPTips?.apply {
            onNextListener = {
                showVoiceBoxNetworkSettingProcessing()
            }
        }
        FragmentUtils.replace(supportFragmentManager,confirmConnectToAPTips!!,
            R.id.container, "ConfirmConnectToVoiceBoxAPTipsFg",true)
    }

    /**
     * A new fragment is built on every call rather than cached, and each !! throws if that extra
     * was missing from the intent; only a missing password is tolerated and is passed as empty
     * text.
     */
    private fun showVoiceBoxNetworkSettingProcessing() {
        val networkSettingProcessing =VoiceBoxNetworkSettingProcessingFg(
            clientId!!,homeId!!,roomId!!,authCode!!,
            ssid!!, password ?: "",bssid!!
        )
        // Only a true result sets RESULT_OK and finishes the activity, while false leaves the user
        // on the setup step.
        networkSettingProcessing.onCompleteListener = {
            if (it) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        FragmentUtils.replace(supportFragmentManager,networkSettingProcessing,
            R.id.container, "VoiceBoxNetworkSettingProcessingFg",true)
    }
}
