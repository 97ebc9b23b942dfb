/*
 * Runs a Wi-Fi provisioning screen for a sleep device. It collects a home network name, that
 * network's password and the device's own network name, passes them to configHandler, and polls
 * the handler on a background thread until it reports success or failure. On every resume it
 * re-runs the handler's Init, and only then checks network location and the connected Wi-Fi band.
 * A single overlay, layout_dialog, shows warnings, progress and results, and showConfigDialog
 * rewires its button for each state. isSelectDev, set before the system Wi-Fi settings open,
 * decides which name field receives the current SSID when the user comes back.
 */
package com.lorrero.app.ui.wifi

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import cn.calterix.base.ui.BaseActivity
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.mobile.ndk.config.YuiCareBCGwifiConfigHandler

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.lorrero.app.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIButton

class ConfigSleepActivity : BaseActivity() {

    /**
     * Status codes are passed only to showConfigDialog, which branches on them. Only their
     * distinctness matters, because none of them reaches configHandler.
     */
    companion object {
        /**
         * 配网中
         */
        private const val LOADING = 2

        /**
         * 配网成功
         */
        private const val SUCCEED = 0

        /**
         * 配网失败
         */
        private const val FAIL = 1

        /**
         * 未连接WiFi
         */
        private const val WIFI_DISABLED = 3

        /**
         * 未开启定位
         */
        private const val LOCATION = 5

        /**
         * 5G
         */
        private const val WIFI_5G = 4

        /**
         * Passes no extras, since every value the screen needs comes from its own views and from
         * the current Wi-Fi connection.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, ConfigSleepActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * 标识当前是否在选择配网的设备
         */
        private var isSelectDev = false
    }

    /**
     * 睡眠系统配网句柄
     */
    val configHandler = YuiCareBCGwifiConfigHandler()

    /**
     * 配网轮询线程
     */
    private var configThread: Thread? = null

    /**
     * Built from the application context on first use, so is5G and getSsid read the current
     * connection through the same manager.
     */
    private val mWifiManager: WifiManager by lazy { applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager }

    /**
     * Also runs after returning from the Wi-Fi or location settings opened by this screen, so
     * init, the checks and the displayed SSID reflect whatever the user changed there.
     */
    override fun onResume() {
        super.onResume()

        setBarColor(false)

        checkYuiCareBCGwifiConfigHandlerInit()

        // Example: the user taps the device field, joins the device's own network and returns;
        // that network's name lands in tv_wifi_dev_ssid and tv_wifi_ssid keeps its value. The flag
        // lives in the companion object, so it carries over to later instances of this activity.
        if (isSelectDev) {
            findViewById<AppCompatTextView>(R.id.tv_wifi_dev_ssid).text = getSsid()
        } else {
            findViewById<AppCompatTextView>(R.id.tv_wifi_ssid).text = getSsid()
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()

        // 标题
        findViewById<TextView>(R.id.tvTitle).setText("睡眠系统配网")

        //隐藏右边按钮
        findViewById<QMUIButton>(R.id.btnAdd).visibility = View.GONE
    }

    override fun initViewListener() {
        super.initViewListener()

        // 返回按钮
        findViewById<QMUIAlphaImageButton>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }

        // 配网按钮
        findViewById<AppCompatButton>(R.id.btn_config).setOnClickListener {
            executeSleepConfig()
        }

        // 拦截弹框区域的点击
        findViewById<ConstraintLayout>(R.id.layout_dialog).setOnClickListener { }

        // 去选择配网WiFi
        findViewById<AppCompatTextView>(R.id.tv_wifi_ssid).setOnClickListener {
            // Cleared so that the next onResume writes the joined network into the home Wi-Fi
            // field.
            isSelectDev = false
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        // 去选择配网设备
        findViewById<AppCompatTextView>(R.id.tv_wifi_dev_ssid).setOnClickListener {
            isSelectDev = true
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }

    /**
     * 检查配网句柄是否初始化，未初始化则显示弹框
     */
    private fun checkYuiCareBCGwifiConfigHandlerInit() {
        // Init runs on every resume and on every retry. The location and Wi-Fi checks run only
        // after it returns true. On failure the overlay stays up, and its button hides the overlay
        // and calls this method again.
        if (!configHandler.Init()) {
            findViewById<ConstraintLayout>(R.id.layout_dialog).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.img_dialog_icon).background =
                ResourcesCompat.getDrawable(resources, R.drawable.img_network_fail, null)
            findViewById<AppCompatTextView>(R.id.tv_dialog_text_1).text = "配网初始化失败"
            findViewById<AppCompatButton>(R.id.btn_dialog).text = "重新初始化"
            findViewById<AppCompatButton>(R.id.btn_dialog).setOnClickListener {
                findViewById<ConstraintLayout>(R.id.layout_dialog).visibility = View.GONE
                checkYuiCareBCGwifiConfigHandlerInit()
            }
            return
        }

        // Runs only when Init has succeeded.
        checkWifi()
    }

    /**
     * 检查WiFi连接状态、2.4/5G
     */
    private fun checkWifi() {
        //获取位置管理服务
        val locationManager = application.getSystemService(LOCATION_SERVICE) as LocationManager
        // 判断网络定位是否开启
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            //是否连接 WIFI
            if (!NetworkUtils.isWifiConnected()) {
                // Location is checked before Wi-Fi, so with location off its prompt is shown even
                // if Wi-Fi is also missing or on 5 GHz.
                LogUtils.e("未连接WiFi")
                showConfigDialog(WIFI_DISABLED)
            } else {
                // 5G/已连接WiFi
                if (is5G()) {
                    LogUtils.e("不支持5G配网")
                    showConfigDialog(WIFI_5G)
                } else {
                    LogUtils.e("可以配网")
                    // Within checkWifi, this is the only path that hides the overlay, so a warning
                    // from an earlier resume clears only once every check passes.
                    findViewById<ConstraintLayout>(R.id.layout_dialog).visibility = View.GONE
                }
            }
        } else {
            // 配网需要开启位置服务
            showConfigDialog(LOCATION)
        }
    }

    /**
     * 获取是否 5G，频率在 4901~5899 MHz 之间视为 5G
     */
    private fun is5G(): Boolean {
        // The frequency is in MHz. Example: 2437 lies outside 4901..5899 and is accepted, while
        // 5180 lies inside and is rejected.
        val frequency: Int = mWifiManager.connectionInfo.frequency
        return frequency in 4901..5899
    }

    /**
     * 获取 ssid 移除双引号
     */
    private fun getSsid(): String? {
        // The return inside apply leaves getSsid directly with the stripped or unchanged string.
        // For example, the quoted "Home" becomes Home, and an unquoted name is returned as it is.
        return mWifiManager.connectionInfo.ssid.apply {
            // 去掉双引号
            return if (startsWith("\"") && endsWith("\"")) {
                substring(1, length - 1)
            } else {
                this
            }
        }
    }

    /**
     * 执行配网
     */
    private fun executeSleepConfig() {
        // Fields are checked in screen order, and the first empty one stops with a tip. In this
        // code the device field is filled only by onResume, after a trip to Wi-Fi settings.
        if (TextUtils.isEmpty(findViewById<AppCompatTextView>(R.id.tv_wifi_ssid).text)) {
            SnackbarExtUtils.showTipView("WiFi名称为空")
            return
        }
        if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.et_wifi_pw).text)) {
            SnackbarExtUtils.showTipView("WiFi密码不能为空")
            return
        }
        if (TextUtils.isEmpty(findViewById<AppCompatTextView>(R.id.tv_wifi_dev_ssid).text)) {
            SnackbarExtUtils.showTipView("配网设备不能为空")
            return
        }

        // 显示加载
        showConfigDialog(LOADING)
    }

    /**
     * 显示配网弹框
     *
     * @param configStatus 配网状态
     */
    private fun showConfigDialog(configStatus: Int) {
        // The overlay views are shared between states, so each branch here sets the icon, both
        // text lines and the button's label and listener. Empty strings clear text_2, so a second
        // line from an earlier state does not linger.
        when (configStatus) {
            // 未开启定位
            LOCATION -> {
                findViewById<AppCompatImageView>(R.id.img_dialog_icon).background =
                    ResourcesCompat.getDrawable(resources, R.drawable.img_network_location, null)
                findViewById<AppCompatTextView>(R.id.tv_dialog_text_1).text = "配网需要开启位置服务"
                findViewById<AppCompatTextView>(R.id.tv_dialog_text_2).text = ""
                findViewById<AppCompatButton>(R.id.btn_dialog).text = "打开位置服务"
                // The button leaves the overlay showing. When the user returns, onResume re-runs
                // the checks and hides it once they pass.
                findViewById<AppCompatButton>(R.id.btn_dialog).setOnClickListener {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            }
            // 不支持5G
            WIFI_5G -> {
                findViewById<AppCompatImageView>(R.id.img_dialog_icon).background =
                    ResourcesCompat.getDrawable(resources, R.drawable.img_network_wifi, null)
                findViewById<AppCompatTextView>(R.id.tv_dialog_text_1).text = "仅支持 2.4GHz WiFi"
                findViewById<AppCompatTextView>(R.id.tv_dialog_text_2).text = "您当前连接的是 5GHz WiFi"
                findViewById<AppCompatButton>(R.id.btn_dialog).text = "去换成 2.4GHz WiFi"
                findViewById<AppCompatButton>(R.id.btn_dialog).setOnClickListener {
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
            }
            // 未连接 WiFi
            WIFI_DISABLED -> {
                findViewById<AppCompatImageView>(R.id.img_dialog_icon).background =
                    ResourcesCompat.getDrawable(resources, R.drawable.img_network_wifi, null)
                findViewById<AppCompatTextView>(R.id.tv_dialog_text_1).text = "需要连接 家庭WiFi"
                findViewById<AppCompatTextView>(R.id.tv_dialog_text_2).text = "仅支持 2.4GHz WiFi"
                findViewById<AppCompatButton>(R.id.btn_dialog).text = "去连接 家庭WiFi"
                findViewById<AppCompatButton>(R.id.btn_dialog).setOnClickListener {
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
            }
            // 失败
            FAIL -> {
                findViewById<AppCompatImageView>(R.id.img_dialog_icon).background =
                    ResourcesCompat.getDrawable(resources, R.drawable.img_network_fail, null)
                findViewById<AppCompatTextView>(R.id.tv_dialog_text_1).text = "配网失败"
                findViewById<AppCompatTextView>(R.id.tv_dialog_text_2).text = ""
                findViewById<AppCompatButton>(R.id.btn_dialog).text = "重新配网"
                // Only hides the overlay. Retrying means tapping the config button again, which
                // starts a new thread.
                findViewById<AppCompatButton>(R.id.btn_dialog).setOnClickListener {
                    findViewById<ConstraintLayout>(R.id.layout_dialog).visibility = View.GONE
                }
            }
            // 成功
            SUCCEED -> {
                findViewById<AppCompatImageView>(R.id.img_dialog_icon).background =
                    ResourcesCompat.getDrawable(resources, R.drawable.img_network_succeed, null)
                findViewById<AppCompatTextView>(R.id.tv_dialog_text_1).text = "配网成功"
                findViewById<AppCompatTextView>(R.id.tv_dialog_text_2).text = ""
                findViewById<AppCompatButton>(R.id.btn_dialog).text = "知道了"
                findViewById<AppCompatButton>(R.id.btn_dialog).setOnClickListener {
                    findViewById<ConstraintLayout>(R.id.layout_dialog).visibility = View.GONE
                }
            }
            // 加载中
            LOADING -> {
                findViewById<AppCompatImageView>(R.id.img_dialog_icon).background =
                    ResourcesCompat.getDrawable(resources, R.drawable.img_network_wifi, null)
                findViewById<AppCompatTextView>(R.id.tv_dialog_text_1).text = "设备配网中..."
                findViewById<AppCompatTextView>(R.id.tv_dialog_text_2).text = ""
                findViewById<AppCompatButton>(R.id.btn_dialog).text = "取消配网"
                findViewById<AppCompatButton>(R.id.btn_dialog).setOnClickListener {
                    // The polling loop then ends, either at its isInterrupted check or through the
                    // InterruptedException thrown by sleep, and no result dialog is posted.
                    configThread?.interrupt()
                    findViewById<ConstraintLayout>(R.id.layout_dialog).visibility = View.GONE
                }

                // 执行配网
                configThread?.interrupt()
                // Any earlier poller is interrupted first so that it stops instead of also
                // reporting. The views are read inside the thread, and each string is passed as a
                // char array together with its length, which equals the array size.
                configThread = Thread {
                    configHandler.setDeviceSsid(findViewById<AppCompatTextView>(R.id.tv_wifi_dev_ssid).text.toString().toCharArray(),
                        findViewById<AppCompatTextView>(R.id.tv_wifi_dev_ssid).text.toString().length)
                    configHandler.setWFIFssid(findViewById<AppCompatTextView>(R.id.tv_wifi_ssid).text.toString().toCharArray(),
                        findViewById<AppCompatTextView>(R.id.tv_wifi_ssid).text.toString().length)
                    configHandler.setWIFIpwd(findViewById<AppCompatEditText>(R.id.et_wifi_pw).text.toString().toCharArray(),
                        findViewById<AppCompatEditText>(R.id.et_wifi_pw).text.toString().length)
                    // Called only after the device SSID, the Wi-Fi SSID and the password have all
                    // been set.
                    configHandler.setDeviceConfiging()
                    // Polls every 200 ms. Only -1 (failure) and 1 (success) end the loop and show
                    // a result; cancelling ends it without a result, and any other status keeps waiting.
                    while (!Thread.currentThread().isInterrupted){
                        // The status is read twice on each pass, once for the log and once for the
                        // decision below.
                        LogUtils.e("getDeviceConfigStatus() = ${configHandler.getDeviceConfigStatus()}")
                        val status = configHandler.getDeviceConfigStatus()
                        if (status == -1) {
                            // The result is posted to the UI thread, because showConfigDialog
                            // changes views.
                            runOnUiThread {
                                showConfigDialog(FAIL)
                            }
                            break
                        }
                        if (status == 1) {
                            runOnUiThread {
                                showConfigDialog(SUCCEED)
                            }
                            break
                        }
                        try {
                            Thread.sleep(200)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                            // Catching the exception clears the interrupt flag, so the loop
                            // condition alone would not stop the thread; the break is what ends
                            // it.
                            break
                        }
                    }
                }.apply { start() }
            }
        }

        // Runs after every branch, so each call leaves the overlay visible until one of its
        // buttons, or a passing checkWifi, hides it.
        findViewById<ConstraintLayout>(R.id.layout_dialog).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()

        //不再使用配网句柄时销毁
        configThread?.interrupt()
        // join waits until the poller has left its loop, so no handler call is still running when
        // Destroy releases the handler.
        configThread?.join()
        configHandler.Destroy()
    }

    /**
     * Names the layout that holds every view looked up by id in this class.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_config_sleep
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }
}
