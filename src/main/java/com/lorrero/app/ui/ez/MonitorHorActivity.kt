/*
 * Player screen for one device, given its serial and password plus an optional recorded file. With
 * no file, it switches the EzPlayerViewEx to real-time play only and starts live view. With a
 * file, it searches the device on a worker thread for record files in that file's time range, then
 * starts playback of the first match on the view's thread. The player is released in onDestroy.
 */
package com.lorrero.app.ui.ez

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.dranovex.ez.weight.EzPlayerViewEx
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.videogo.openapi.EzvizAPI
import com.videogo.openapi.bean.EZDeviceRecordFile
import kotlin.concurrent.thread
import me.jessyan.autosize.internal.CustomAdapt

class MonitorHorActivity : BaseAct(), CustomAdapt {
    companion object {
        private const val KEY_FILE = "FILE"
        private const val KEY_SERIAL = "SERIAL"
        private const val KEY_PWD = "PWD"

        @JvmStatic
        fun start(
            context: Context,
            serial: String,
            pwd: String,
            file: EZDeviceRecordFile? = null
        ) {
            context.startActivity(
                Intent(context, MonitorHorActivity::class.java)
                    .putExtra(KEY_FILE, file)
                    .putExtra(KEY_SERIAL, serial)
                    .putExtra(KEY_PWD, pwd)
            )
        }
    }

    private val mInfo by lazy {
        // Null when the screen is started without a file, which makes setupObserver choose live
        // play.
        intent.getParcelableExtra<EZDeviceRecordFile>(KEY_FILE)
    }
    private val mSerial by lazy {
        // A missing serial or password becomes an empty string rather than null.
        intent.getStringExtra(KEY_SERIAL) ?: ""
    }
    private val mPwd by lazy {
        intent.getStringExtra(KEY_PWD) ?: ""
    }

    override fun initView() {
        super.initView()
        findViewById<QMUIAlphaImageButton>(R.id.btnBack).imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(this, R.color.font_reverse)
        )
    }

    override fun setupObserver() {
        super.setupObserver()
        if (mInfo == null) {
            // mInfo is null in this branch, so start receives no record file.
            findViewById<EzPlayerViewEx>(R.id.ezPlayer).setRealPlayOnly()
            findViewById<EzPlayerViewEx>(R.id.ezPlayer).start(mSerial, mPwd, mInfo)
            findViewById<EzPlayerViewEx>(R.id.ezPlayer).refreshEzDeviceInfo()
        } else {
            // The device search blocks, so it runs off the main thread, and the player view is
            // touched only through post.
            thread {
                //查询回看录像文件
                val list: List<EZDeviceRecordFile>? = try {
                    EzvizAPI.getInstance().searchRecordFileFromDevice(
                        mSerial, 1, mInfo?.startTime, mInfo?.stopTime
                    )
                } catch (e: Exception) {
                    null
                }
                // A failed search or an empty result ends the thread and leaves the player
                // unstarted, with no message shown.
                val file = list?.firstOrNull() ?: return@thread
                findViewById<EzPlayerViewEx>(R.id.ezPlayer).post {
                    findViewById<EzPlayerViewEx>(R.id.ezPlayer)
                        .start(mSerial, mPwd, file)
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. covers findViewById returning null here.
        findViewById<EzPlayerViewEx>(R.id.ezPlayer)?.release()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_monitor_hor
    }


    /**
     * Together with isBaseOnWidth, this makes AutoSize scale the screen as if it were 732 dp wide.
     */
    override fun getSizeInDp(): Float {
        return 732F
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }
}
