/*
 * Shows settings for one monitoring device passed in as an intent extra: its name, serial number
 * and firmware versions. The device is read lazily from the launching intent, which start fills.
 * Versions are fetched on a worker thread and posted back to the UI. A bus event refreshes the
 * shown name.
 */
package com.lorrero.app.ui.ez

import android.content.Context
import android.content.Intent
import androidx.core.view.isVisible
import cn.calterix.base.data.model.EzDevice
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.BusUtils
import com.lorrero.app.R
import com.dranovex.ez.support.EZErrorCode
import com.videogo.openapi.EZOpenSDK
import kotlinx.android.synthetic.main.act_monitor_setting.*
import kotlin.concurrent.thread

class MonitorSettingActivity : BaseActivity() {

    companion object {
        private const val KEY_INFO = "INFO"

        @JvmStatic
        fun start(context: Context, info: EzDevice?) {
            context.startActivity(Intent(context, MonitorSettingActivity::class.java).apply {
                putExtra(KEY_INFO, info)
            })
        }
    }

    /**
     * This is null when the extra is missing or is not an EzDevice, and mSerial then falls back to
     * an empty string.
     */
    private val mInfo by lazy { intent.getSerializableExtra(KEY_INFO) as? EzDevice }
    private val mSerial by lazy { mInfo?.deviceSerial ?: "" }

    override fun getLayoutId(): Int = R.layout.act_monitor_setting

    override fun isImmersedStateBarNeeded(): Boolean = true

    override fun initView() {
        super.initView()
        // Falls back from the device name to its serial, then to a fixed default label.
        tvTitle.text = mInfo?.run { deviceName ?: deviceSerial } ?: "监控设备"
        tvDeviceName.text = mInfo?.run { deviceName ?: deviceSerial } ?: "监控设备"
        btnAdd.isVisible = false
    }

    override fun initData() {
        super.initData()
        tvSerial.text = mSerial
        // The SDK version query runs off the main thread, and its results go through runOnUiThread
        // because views may only be changed on the UI thread.
        thread {
            try {
                val info = EZOpenSDK.getInstance().getDeviceVersion(mSerial)
                runOnUiThread {
                    tvCurrentVersion.text = info?.currentVersion ?: ""
                    tvNewVersion.text = info?.newestVersion ?: ""
                }
            } catch (e: java.lang.Exception) {
                // On failure the version fields keep whatever text they already had.
                EZErrorCode.handleErrorDefault(e)
            }
        }
    }

    override fun initViewListener() {
        super.initViewListener()
        btnBack.setClick {
            onBackPressed()
        }

        tvDeviceName.setClick {
            if (mInfo?.isIOTDevice() == true) {
                MonitorEditNameActivity.start(this, mInfo)
            } else {
                SnackbarExtUtils.showTipView("当前设备无法编辑名称")
            }
        }

        // A null device gives null here rather than false, so the edit icon is removed only for a
        // known non-IoT device.
        if (mInfo?.isIOTDevice() == false) {
            tvDeviceName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        setBarColor()
    }

    @BusUtils.Bus(tag = "event_ez_update_name", threadMode = BusUtils.ThreadMode.MAIN)
    fun updateName(name: String) {
        tvTitle.text = name
        tvDeviceName.text = name
    }
}
