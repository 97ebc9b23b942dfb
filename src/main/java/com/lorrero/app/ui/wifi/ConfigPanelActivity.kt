/*
 * Provisions a device onto the phone's current 2.4 GHz Wi-Fi through EspTouch broadcasts. Each
 * resume runs checkWifi, which checks the location service, the Wi-Fi connection and the band,
 * then either shows an overlay for the blocking condition or hides it and fills in the SSID.
 * Tapping config checks the SSID and password, cancels any running task and starts
 * EsptouchAsyncTask4 with the SSID, BSSID and password bytes. The task shows the loading overlay,
 * reports success on a published result, and shows failure at the end unless the shared
 * isConfigSucceed flag was set. showConfigDialog rewrites the one overlay for every state.
 */
package com.lorrero.app.ui.wifi

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.lorrero.app.R
import com.espressif.iot.esptouch.EsptouchTask
import com.espressif.iot.esptouch.IEsptouchResult
import com.espressif.iot.esptouch.IEsptouchTask
import com.espressif.iot.esptouch.util.ByteUtil
import com.espressif.iot.esptouch.util.TouchNetUtil
import kotlinx.android.synthetic.main.activity_config_panel.*
import java.lang.ref.WeakReference

/**
 * 面板配网
 */
class ConfigPanelActivity : BaseActivity() {

    /**
     * Lazy, so the service is fetched only once a context exists; is5G, getSsid and the BSSID
     * lookup all read connectionInfo from it.
     */
    private val mWifiManager by lazy { applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager }
    /**
     * The running provisioning task; it is cancelled before a new one replaces it, and the LOADING
     * overlay button cancels it too.
     */
    private var mTask: EsptouchAsyncTask4? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_config_panel
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }

    override fun initData() {
        super.initData()

    }

    override fun initView() {
        super.initView()

        tvTitle.text = "WiFi面板配网"
        btnAdd.visibility = View.GONE
    }

    override fun initViewListener() {
        super.initViewListener()

        btnBack.setOnClickListener {
            onBackPressed()
        }
        btn_config.setOnClickListener {
            executeEsptouch()
        }
        // 拦截点击，防止穿透到弹层下方
        layout_dialog.setOnClickListener {  }
        // Opens system Wi-Fi settings; the label is refreshed by checkWifi when the user returns
        // and onResume runs.
        tv_wifi_ssid.setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }

    override fun onResume() {
        super.onResume()
        //检查是不是Wi-Fi网络
        setBarColor(false)
        // Runs on every resume, so coming back from Wi-Fi or location settings re-evaluates the
        // overlay.
        checkWifi()
    }

    private fun checkWifi(){
        //配网需要开启定位服务
        val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the network location provider is checked, so having just GPS enabled still shows
        // the LOCATION overlay.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (!NetworkUtils.isWifiConnected()){
                LogUtils.e("未连接WiFi")
                // The SSID label is not touched here, so it keeps whatever value an earlier check
                // left.
                showConfigDialog(WIFI_DISABLED)
            }else{
                if (is5G()){
                    LogUtils.e("不支持5G配网")
                    showConfigDialog(WIFI_5G)
                }else{
                    LogUtils.e("可以配网")
                    layout_dialog.visibility = View.GONE
                }
                // Set for both 2.4 GHz and 5 GHz connections, so the label is filled even while
                // the 5G overlay is shown.
                tv_wifi_ssid.text = getSsid()
            }
        } else {
            showConfigDialog(LOCATION)
        }
    }

    private fun is5G(): Boolean{
        // until excludes the upper bound: 5180 gives true, 2412 gives false, and 5900 gives false.
        return mWifiManager.connectionInfo.frequency in 4901 until 5900
    }

    private fun getSsid(): String{
        var ssid = mWifiManager.connectionInfo.ssid
        // Android wraps the SSID in double quotes when it decodes as UTF-8, so "\"Home\"" becomes
        // "Home"; an unquoted value is returned as is.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length - 1)
        }
        return ssid
    }

    companion object {
        /**
         * Overlay type codes passed to showConfigDialog.
         */
        private const val SUCCEED = 0
        private const val FAIL = 1
        private const val LOADING = 2
        private const val WIFI_DISABLED = 3
        private const val WIFI_5G = 4
        private const val LOCATION = 5
        /**
         * Kept in the companion, so every instance shares it; executeEsptouch resets it,
         * onProgressUpdate sets it and onPostExecute reads it.
         */
        private var isConfigSucceed = false

        @JvmStatic
        fun start(context: Context){
            val starter = Intent(context, ConfigPanelActivity::class.java)
            context.startActivity(starter)
        }
    }

    private fun executeEsptouch(){

        // The SSID comes from the label that checkWifi fills, so it is empty if no Wi-Fi check has
        // passed yet.
        if (TextUtils.isEmpty(tv_wifi_ssid.text)){
            SnackbarExtUtils.showTipView("WiFi名称为空")
            return
        }
        if (TextUtils.isEmpty(et_wifi_pw.text)){
            SnackbarExtUtils.showTipView("WiFi密码不能为空")
            return
        }
        isConfigSucceed = false
        val apSsid = ByteUtil.getBytesByString(tv_wifi_ssid.text.toString())
        val apPassword = ByteUtil.getBytesByString(et_wifi_pw.text.toString())
        val apBssid = TouchNetUtil.parseBssid2bytes(mWifiManager.connectionInfo.bssid)

        // The previous task is cancelled first, so two broadcasts never run from this activity at
        // once.
        if (mTask != null) {
            mTask!!.cancelEsptouch()
        }
        mTask = EsptouchAsyncTask4(this)
        // The argument order must match indices 0, 1 and 2 read in doInBackground.
        mTask!!.execute(apSsid, apBssid, apPassword)
    }

    private fun showConfigDialog(type: Int) {
        when (type) {
            SUCCEED -> {
                //配网成功
                img_dialog_icon.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.img_network_succeed, null)
                tv_dialog_text_1.text = "配网成功"
                tv_dialog_text_2.text = ""
                btn_dialog.text = "知道了"
                btn_dialog.setOnClickListener {
                    layout_dialog.visibility = View.GONE
                }
            }
            FAIL -> {
                //配网失败
                img_dialog_icon.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.img_network_fail, null)
                tv_dialog_text_1.text = "配网失败"
                tv_dialog_text_2.text = ""
                btn_dialog.text = "重新配网"
                // Only hides the overlay; provisioning again needs another tap on the config
                // button.
                btn_dialog.setOnClickListener {
                    layout_dialog.visibility = View.GONE
                }
            }
            LOADING -> {
                //配网中
                img_dialog_icon.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.img_network_wifi, null)
                tv_dialog_text_1.text = "设备配网中..."
                tv_dialog_text_2.text = ""
                btn_dialog.text = "取消配网"
                btn_dialog.setOnClickListener {
                    // Cancelling interrupts the EspTouch broadcast as well as the AsyncTask.
                    if (mTask != null) {
                        mTask!!.cancelEsptouch()
                    }
                    layout_dialog.visibility = View.GONE
                }
            }
            WIFI_DISABLED -> {
                //未连接WIFI
                img_dialog_icon.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.img_network_wifi, null)
                tv_dialog_text_1.text = "需要连接 家庭WiFi"
                tv_dialog_text_2.text = "仅支持 2.4GHz WiFi"
                btn_dialog.text = "去连接 家庭WiFi"
                btn_dialog.setOnClickListener {
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
            }
            WIFI_5G -> {
                //连接的是5G WIFI
                img_dialog_icon.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.img_network_wifi, null)
                tv_dialog_text_1.text = "仅支持 2.4GHz WiFi"
                tv_dialog_text_2.text = "您当前连接的是 5GHz WiFi"
                btn_dialog.text = "去换成 2.4GHz WiFi"
                btn_dialog.setOnClickListener {
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
            }
            LOCATION -> {
                //需要开启定位
                img_dialog_icon.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.img_network_location, null)
                tv_dialog_text_1.text = "配网需要开启位置服务"
                tv_dialog_text_2.text = ""
                btn_dialog.text = "打开位置服务"
                btn_dialog.setOnClickListener {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            }
        }
        // Each branch above only sets the content; the overlay becomes visible here.
        layout_dialog.visibility = View.VISIBLE
    }

    /**
     * A nested class, not inner, holding the activity weakly, so a long broadcast does not keep a
     * finished activity alive.
     */
    private class EsptouchAsyncTask4(activity: ConfigPanelActivity) :
        AsyncTask<ByteArray, IEsptouchResult, List<IEsptouchResult>?>() {

        val mActivity:WeakReference<AppCompatActivity> = WeakReference(activity)
        /**
         * Guards the creation of mEsptouchTask against cancelEsptouch: a cancel either stops setup
         * before the task exists or interrupts the task after it is stored.
         */
        val mLock: Any = Any()

        var mEsptouchTask: IEsptouchTask? = null

        fun cancelEsptouch() {
            synchronized(mLock) {
                // Once cancelled, AsyncTask skips onPostExecute, so a user cancel does not show
                // the failure overlay.
                cancel(true)
                if (mEsptouchTask != null) {
                    mEsptouchTask?.interrupt()
                }
            }
        }

        override fun onPreExecute() {
            val activity: ConfigPanelActivity? = mActivity.get() as ConfigPanelActivity?
            if (activity != null) activity.showConfigDialog(LOADING)
        }

        override fun doInBackground(vararg params: ByteArray?): List<IEsptouchResult>? {
            // May be null if the activity is gone, and then null is passed as the context.
            val activity: ConfigPanelActivity? = mActivity.get() as ConfigPanelActivity?
            synchronized(mLock) {
                // Returns at once when the cancel came before the background work started.
                if (isCancelled) return null
                val apSsid = params[0]
                val apBssid = params[1]
                val apPassword = params[2]
                val task = EsptouchTask(apSsid, apBssid, apPassword, activity?.applicationContext)
                task.setPackageBroadcast(true) //通过广播配网
                // The listener fires for each device found, and publishProgress carries the result
                // to onProgressUpdate on the UI thread.
                task.setEsptouchListener { result -> publishProgress(result) }
                mEsptouchTask = task
            }
            // Runs outside the lock so cancelEsptouch can take it and interrupt this blocking
            // call; 1 asks for a single result.
            return mEsptouchTask?.executeForResults(1)
        }

        /**
         * Any published result counts as success; the result itself is only logged.
         */
        override fun onProgressUpdate(vararg values: IEsptouchResult?) {
            val activity: ConfigPanelActivity? = mActivity.get() as ConfigPanelActivity?
            if (activity != null) {
                activity.showConfigDialog(SUCCEED)
                // The flag is set only while the activity is still reachable.
                isConfigSucceed = true
            }
            LogUtils.e("有结果回来了" + values[0])
        }

        /**
         * The returned list is not examined; the outcome rests only on isConfigSucceed.
         */
        override fun onPostExecute(result: List<IEsptouchResult>?) {
            val activity: ConfigPanelActivity? = mActivity.get() as ConfigPanelActivity?

            if (!isConfigSucceed) activity?.showConfigDialog(FAIL)
        }
    }
}
