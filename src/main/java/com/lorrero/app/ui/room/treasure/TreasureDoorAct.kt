/*
 * Drives a two-door safe screen that sends open and close commands either over Bluetooth, through
 * a bound BtService, or over the local network, through WealthVm using a gateway URL and a token
 * obtained in onUdpData. The isBt flag picks the transport. It sets which tab is selected and
 * which tip is shown, and it decides whether the four door buttons follow the Wi-Fi flag from
 * UDPService or the Bluetooth connected count. Door state lives in isLOpen and isROpen, which are
 * fed by device attribute reports and Bluetooth reply codes and redrawn by updateVState. The
 * Bluetooth service is bound in onCreate and unbound in onDestroy, after the stored address is
 * disconnected.
 */
package com.lorrero.app.ui.room.treasure

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.udp.SearchGwBean
import cn.calterix.base.data.model.room.udp.getStr
import cn.calterix.base.data.model.room.udp.saveString
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.app.ui.ez.MonitorListActivity
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.treasure.base.BtService
import com.lorrero.app.ui.room.treasure.udp.UDPService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements ServiceConnection itself, so this activity is the connection object passed to both
 * bindService and unbindService.
 */
class TreasureDoorAct : DevBaseAct(), View.OnClickListener, ServiceConnection, BtServiceContainer {
    /*财富保险柜*/
    private var addr = ""

    /**
     * True for Bluetooth mode, false for Wi-Fi; it starts false, so the screen opens in Wi-Fi
     * mode.
     */
    private val isBt = MutableLiveData<Boolean>().apply { value = false }

    /**
     * Open flags for the left and right doors; false means closed, and each change schedules
     * updateVState.
     */
    private val isLOpen = MutableLiveData<Boolean>().apply { value = false }
    private val isROpen = MutableLiveData<Boolean>().apply { value = false }

    override fun initView() {
        tvCenter?.text = "财富保障系统"
        // Reads the address stored under the device id, falling back to empty when none is stored.
        updateAddr(getStr(device?.id ?: "", ""))
        setClickEvent()
        isLOpen.observe(this) { updateVState() }
        isROpen.observe(this) { updateVState() }
        // Acts only in Wi-Fi mode; in Bluetooth mode the connectedCount observer drives the same
        // panel and buttons.
        UDPService.isWifiConnected.observe(this) {
            if (!isBt.value!!) {
                val ll = findViewById<LinearLayout>(R.id.ll)
                ll.visibility = if (it) View.GONE else View.VISIBLE
                enableSwitcher(it)
            }
        }
    }

    /**
     * Enables or disables all four door buttons together; there is no per-door enabling.
     */
    private fun enableSwitcher(enabled: Boolean) {
        findViewById<TextView>(R.id.tvLc).isEnabled = enabled
        findViewById<TextView>(R.id.tvLo).isEnabled = enabled
        findViewById<TextView>(R.id.tvRc).isEnabled = enabled
        findViewById<TextView>(R.id.tvRo).isEnabled = enabled
    }

    override val vm: WealthVm by lazy { getVM(WealthVm::class.java) }

    private val fgm: FragmentManager by lazy { supportFragmentManager }

    override fun getLayoutId(): Int = R.layout.activity_private_door_three


    override fun onCreate(savedInstanceState: Bundle?) {
        // Binding is asynchronous, so btService is only set once onServiceConnected runs.
        bindService(BtService.getIntent(this), this@TreasureDoorAct, Context.BIND_AUTO_CREATE)
        startService(UDPService.getIntent(this))
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        // Registered on each resume and re-run whenever isBt changes. In Wi-Fi mode the buttons
        // follow isWifiConnected; in Bluetooth mode they need at least one connection. For
        // example, a connectedCount of 0 shows the ll panel with the Bluetooth tip and disables
        // all four buttons.
        isBt.observe(this) {

            findViewById<TextView>(R.id.tvWifiCtrl).isSelected = !it
            findViewById<TextView>(R.id.tvBtCtrl).isSelected = it
            findViewById<ImageButton>(R.id.ivBtSet).visibility = if (it) View.VISIBLE else View.GONE

            var tips = ""
            val enabled = if (!it) {
                tips = "请连接WiFi或切换WiFi"
                UDPService.isWifiConnected.value!!
            } else {
                tips = "无法连接，请打开手机蓝牙"
                btService != null && btService.connectedCount.value!! > 0
            }
            findViewById<TextView>(R.id.tvTips).text = tips
            enableSwitcher(enabled)

            findViewById<LinearLayout>(R.id.ll).visibility =
                if (enabled) View.GONE else View.VISIBLE
        }
        super.onResume()
    }


    /**
     * Waits one second before reading both flags, so it draws their latest values. Each flag
     * change launches its own job, so a quick left-then-right update is drawn twice, both times
     * with the final state. Example: left true and right false picks the open-left image and its
     * matching text.
     */
    fun updateVState(): Job =
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { delay(1000) }
            val left = isLOpen.value!!
            val right = isROpen.value!!

            findViewById<ImageView>(R.id.ivBtDoor).setImageResource(
                when {
                    left && right -> R.drawable.devicepage_pic_wealthprotection_allopen
                    !left && right -> R.drawable.devicepage_pic_wealthprotection_openright
                    left && !right -> R.drawable.devicepage_pic_wealthprotection_openleft
                    else -> R.drawable.devicepage_pic_wealthprotection_allclose
                }
            )
            findViewById<TextView>(R.id.tvState).text =
                when {
                    left && right -> "左右门已开"
                    !left && right -> "左门已关，右门已开"
                    left && !right -> "左门已开，右门已关"
                    else -> "左右门已关"
                }
        }

    lateinit var btService: BtService
    override fun getService(): BtService = btService

    /**
     * Stores the address under the device id, or under the address itself when device is null.
     */
    override fun updateAddr(s: String) {
        LogUtils.d("newAddr = $s")
        addr = s
        saveString(device?.id ?: addr, addr)
    }

    /**
     * Builds the reply handler for btService: two negative codes show an error tip, four positive
     * codes each set one door flag, and any other code is ignored. postValue is used because it
     * can be called from any thread.
     */
    private fun initCb(): (Int, String) -> Unit = { msg: Int, rm: String ->
        when (msg) {
            -499 -> SnackbarExtUtils.showTipView("发生未知错误，操作失败")
            -456 -> SnackbarExtUtils.showTipView("密码错误，操作失败")
            888 -> isROpen.postValue(true)
            777 -> isLOpen.postValue(true)
            666 -> isLOpen.postValue(false)
            555 -> isROpen.postValue(false)
            else -> {
            }
        }
    }

    private fun setClickEvent() {
        findViewById<TextView>(R.id.tvRc).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRo).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLo).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLc).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ivBtSet).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBtCtrl).setOnClickListener(this)
        findViewById<TextView>(R.id.tvWifiCtrl).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGoToSetting).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llMonitor).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvRc -> handleRc()
            R.id.tvLc -> handleLc()

            R.id.tvRo -> handleRightO()
            R.id.tvLo -> handleLeftO()

            R.id.tvBtCtrl -> isBt.value = true
            R.id.tvWifiCtrl -> isBt.value = false

            // The dialog gets a different code for connected, enabled but not connected, and
            // disabled Bluetooth, checked in that order.
            R.id.ivBtSet -> BtFgTwo.newInst(
                when {
                    btService.hasBtConnected() -> 44
                    btService.hasBtEnable() -> 66
                    else -> 55
                })
                .show(fgm, BtFgTwo::class.java.simpleName)
            R.id.tvGoToSetting -> goToSetting()
            R.id.llMonitor -> goToCamera()
            else -> {
            }
        }
    }

    /**
     * Session token from the last successful UDP login; it stays empty until onUdpData succeeds,
     * so Wi-Fi commands sent before that carry an empty token.
     */
    private var token = ""

    /**
     * Over Bluetooth this sends an empty password, which operateLDoorByBt turns into a false third
     * argument; over Wi-Fi it sends "0" with the stored gateway URL. The empty observer means this
     * screen does not react to the result.
     */
    private fun handleLc() {
        if (isBt.value!!) operateLDoorByBt("")
        else {
            vm.operateL(getStr("keyUdpUrl"), "0", token, this.detailBean?.deviceName ?: "")
                .observe(this) {}
        }
    }
    /**
     * Over Bluetooth a password is first requested through BtPswFgTwo, which gets true for the
     * left door; over Wi-Fi it sends "1".
     */
    private fun handleLeftO() {
        if (isBt.value!!) BtPswFgTwo.newInst(true).show(fgm, BtPswFgTwo::class.java.simpleName)
        else {
            vm.operateL(getStr("keyUdpUrl"), "1", token, this.detailBean?.deviceName ?: "")
                .observe(this) {}
        }
    }
    /**
     * Right-door counterpart of handleLc.
     */
    private fun handleRc() {
        if (isBt.value!!) operateRDoorByBt("")
        else {
            vm.operateR(getStr("keyUdpUrl"), "0", token, this.detailBean?.deviceName ?: "")
                .observe(this) {}
        }
    }
    /**
     * Right-door counterpart of handleLeftO; the dialog gets false here.
     */
    private fun handleRightO() {
        if (isBt.value!!) BtPswFgTwo.newInst(false).show(fgm, BtPswFgTwo::class.java.simpleName)
        else {
            vm.operateR(getStr("keyUdpUrl"), "1", token, this.detailBean?.deviceName ?: "")
                .observe(this) {}
        }
    }

    private fun goToCamera() {
        MonitorListActivity.startAct(this, device)
    }

    /**
     * Opens the system settings screen for the transport in use.
     */
    private fun goToSetting() {
        if (isBt.value!!) startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        else startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
    }

    override fun getOfflineDrawable(): Int = R.drawable.devicepage_pic_wealthprotection_offline

    override fun onServiceDisconnected(name: ComponentName?) {
        LogUtils.d("onServiceDisconnected    name = $name")
    }

    /**
     * Casts the binder to BtService.MyBinder, so it only works with BtService's own binder.
     * Besides storing btService, it registers the connectedCount observer and installs the reply
     * callback.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        LogUtils.v("service = $service     name = $name")
        this.btService = (service as BtService.MyBinder).service
        this.btService.connectedCount.observe(this@TreasureDoorAct) { c ->
            LogUtils.d("connectedCount = $c")
            // The panel and buttons change only in Bluetooth mode, mirroring the Wi-Fi observer in
            // initView.
            if (isBt.value!!) {
                findViewById<LinearLayout>(R.id.ll).visibility =
                    if (c <= 0) View.VISIBLE else View.GONE
                enableSwitcher(c > 0)
            }
        }
        this.btService.replyCb = initCb()
    }

    /**
     * Attribute reports set the door flags directly; any other key is ignored.
     */
    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        when (item.deviceAttrKey) {
            "WIDLeftDoorSta" -> isLOpen.postValue(isEqualOne(item.deviceAttrValue))
            "WIDRightDoorSta" -> isROpen.postValue(isEqualOne(item.deviceAttrValue))
            else -> {
            }
        }
    }

    override fun onDestroy() {
        // The isInitialized check covers destruction before the service ever connected.
        if (::btService.isInitialized) btService.disconnectBt(addr)
        unbindService(this)
        super.onDestroy()
    }

    override fun operateLDoorByBt(psw: String) {
        // The third argument is true only when a password was given; calls from handleLc and
        // handleRc pass an empty password and so pass false.
        btService.operateLeft(addr, psw, !TextUtils.isEmpty(psw))
    }

    override fun operateRDoorByBt(psw: String) {
        btService.operateRight(addr, psw, !TextUtils.isEmpty(psw))
    }

    fun onUdpData(data: String) {
        LogUtils.d("onUDPData  data = $data")
        val searchGwBean = GsonUtils.fromJson(data.trim(), SearchGwBean::class.java)
        val gatewayName = device?.gatewayName ?: ""
        LogUtils.e("gatewayName  =  $gatewayName")
        if (searchGwBean.dev_id.contains(gatewayName)) {//找到了之后才调用登陆
            saveString("keyUdpUrl", "http://${searchGwBean.data.gw_ip}:${searchGwBean.data.user_port}")
            val url = getStr("keyUdpUrl")
            LogUtils.d("urlFromSp : $url")
            // On success the token is kept for Wi-Fi commands, session_key is saved to SPUtils,
            // and isWifiConnected is set true. In Wi-Fi mode that hides the ll panel and enables
            // the buttons.
            vm.loginUdp(url).observe(this) {
                when (it?.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.SUCCESS -> {
                        val l = it.data
                        this.token = l?.data?.token ?: ""
                        SPUtils.getInstance().put("session_key", l?.data?.session_key ?: "")
                        UDPService.isWifiConnected.postValue(true)
                        dismissLoading()
                    }
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("UDP登录失败！")
                        dismissLoading()
                    }
                    else -> {}
                }
            }
        }
    }
}
