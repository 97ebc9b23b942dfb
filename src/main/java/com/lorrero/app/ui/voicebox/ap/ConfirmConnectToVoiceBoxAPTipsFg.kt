/*
 * Shows whether the phone is joined to the voice box AP by checking the current Wi-Fi every second
 * while the fragment is visible, and enables Next only while connected. Polling starts in onResume
 * and stops in onPause by cancelling the latest job. Tapping the second SSID view opens the system
 * Wi-Fi settings, and Next hands control back to the host through onNextListener.
 */
package com.lorrero.app.ui.voicebox.ap

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.lorrero.app.ui.wifi.DeviceWifiSettingHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 确认手机是否连接到语音盒子AP的提示内容，通过WIFI检测
 */
class ConfirmConnectToVoiceBoxAPTipsFg:BaseFg() {
    /**
     * Set by the hosting activity; if it is unset, Next does nothing.
     */
    var onNextListener:(()->Unit)? = null

    companion object{
        /**
         * Poll period in milliseconds.
         */
        const val CHECK_WIFI_INTERVAL = 1000L
    }

    /**
     * Created on first use, because requireContext needs the fragment to be attached.
     */
    private val mDeviceWifiSettingHelper: DeviceWifiSettingHelper by lazy {
        DeviceWifiSettingHelper(requireContext())
    }

    /**
     * Holds the most recently launched polling round, since each round replaces it.
     */
    private var checkWifiTask : Job? = null

    override fun getLayoutId(): Int = R.layout.fg_confirm_connect_to_device_ap

    /**
     * Polling restarts on every resume, for example after returning from the Wi-Fi settings
     * screen.
     */
    override fun onResume() {
        super.onResume()
        checkWifi()
    }

    override fun onPause() {
        super.onPause()
        // Cancelling the live round stops its pending delay, so no further rounds are launched.
        checkWifiTask?.cancel()
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<AppCompatTextView>(R.id.tvWifiSSID2).setClick {
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            startActivity(intent)
        }
        val btnNext = requireView().findViewById<AppCompatButton>(R.id.btnNext)
        btnNext.setClick {
            onNextListener?.invoke()
        }
    }

    private fun checkWifi() {
        // After updating the views and waiting, each round calls checkWifi again, which launches
        // and stores a new job while the old one finishes, so checkWifiTask always points at the
        // live round.
        checkWifiTask = lifecycleScope.launch(Dispatchers.Main) {
            if (mDeviceWifiSettingHelper.isQiTeVoiceBoxAP()) {
                requireView().findViewById<TextView>(R.id.tvConnectStatus).text ="已连接"
                requireView().findViewById<TextView>(R.id.tvWifiSSID1).text = mDeviceWifiSettingHelper.getCurrentLinkedSSID()
                requireView().findViewById<AppCompatTextView>(R.id.tvWifiSSID2).text = mDeviceWifiSettingHelper.getCurrentLinkedSSID()
                // Next is enabled only in this connected branch and disabled again as soon as a
                // later round sees another network.
                requireView().findViewById<AppCompatButton>(R.id.btnNext).isEnabled = true
            } else {
                requireView().findViewById<TextView>(R.id.tvConnectStatus).text ="未连接"
                // Placeholder hint shown in place of the real SSID while not connected.
                requireView().findViewById<TextView>(R.id.tvWifiSSID1).text = "QiTe_************\n设备WiFi"
                requireView().findViewById<AppCompatTextView>(R.id.tvWifiSSID2).text = ""
                requireView().findViewById<AppCompatButton>(R.id.btnNext).isEnabled = false
            }

            delay(CHECK_WIFI_INTERVAL)
            checkWifi()
        }
    }
}
