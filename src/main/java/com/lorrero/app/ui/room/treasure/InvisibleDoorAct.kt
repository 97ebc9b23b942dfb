/*
 * Screen for a device with left and right doors that can be driven over Wi-Fi through a gateway or
 * over Bluetooth through a bound BtService, chosen by the isBt flag. The Wi-Fi path starts in
 * onUdpData: a discovery reply gives the gateway URL, which is stored under "keyUdpUrl", and a
 * login against it yields the token that vm.operateL and vm.operateR send. The Bluetooth path uses
 * addr with BtService, and the reply callback from initCb feeds results back. Both paths, and
 * device attribute reports, write isLOpen, which redraws the door image and state text after a
 * one-second delay. UDPService.isWifiConnected and BtService.connectedCount decide whether the
 * open and close buttons are enabled and whether the hint row ll is shown.
 */
package com.lorrero.app.ui.room.treasure

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.View

import androidx.core.view.isGone
import androidx.core.view.isVisible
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

import kotlinx.android.synthetic.main.activity_invisible_door.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InvisibleDoorAct : DevBaseAct(), View.OnClickListener, ServiceConnection, BtServiceContainer {

    /**
     * Bluetooth address for every BtService call and for the disconnect in onDestroy; initView
     * restores it from storage keyed by device id.
     */
    private var addr = ""
    /**
     * false means Wi-Fi mode and true means Bluetooth mode; the many isBt.value!! reads rely on
     * this initial value.
     */
    private val isBt = MutableLiveData<Boolean>().apply { value = false }
    /**
     * Written with postValue from the Bluetooth reply callback and from attribute updates, so
     * those callers can run on any thread.
     */
    private val isLOpen = MutableLiveData<Boolean>().apply { value = false }
    override val vm by lazy { getVM(WealthVm::class.java) }
    lateinit var btService: BtService
    private val fgm by lazy { supportFragmentManager }

    /**
     * Stays empty until loginUdp succeeds, so Wi-Fi commands sent before then carry an empty
     * token.
     */
    private var token: String = ""

    override fun getOfflineDrawable(): Int {
        return R.drawable.devicepage_pic_wealthprotection_offline
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invisible_door
    }

    override fun initView() {
        tvCenter?.text = "财富隐形门"
        val devId = device?.id ?: ""
        // Reads the saved address and passes it through updateAddr, which sets addr and writes the
        // same value back under the same key.
        val saveAddr = getStr(devId, "")
        updateAddr(saveAddr)
        setClickEvent()
        isLOpen.observe(this) {
            updateVState()
        }
        llMonitor.setOnClickListener {
            MonitorListActivity.startAct(this, device!!)
        }
        // Acts only in Wi-Fi mode; a connected state hides the hint row and enables both switches.
        UDPService.isWifiConnected.observe(this) {
            if (!isBt.value!!) {
                ll.isGone = it
                enableSwitcher(it)
            }
        }
    }

    private fun enableSwitcher(b: Boolean) {
        tvOpen.isEnabled = b
        tvClose.isEnabled = b
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding completes asynchronously in onServiceConnected, so btService stays
        // uninitialized until then; that is why onResume and onDestroy check isInitialized.
        bindService(BtService.getIntent(this), this, Context.BIND_AUTO_CREATE)
        startService(UDPService.getIntent(this))
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        // On each mode change this updates the tab selection, tip text and switches. In Bluetooth
        // mode with connectedCount 0, the switches are disabled and ll is shown; with a count of
        // 1, they are enabled and ll is hidden.
        isBt.observe(this) {
            tvWifiCtrl.isSelected = !it
            tvBtCtrl.isSelected = it
            ivBtSet.isVisible = it
            if (it) {
                tvTips.text = "无法连接，请打开手机蓝牙"
                val isConnected = if (::btService.isInitialized) {
                    btService.connectedCount.value!! > 0
                } else {
                    false
                }
                enableSwitcher(isConnected)
                ll.isVisible = !isConnected
            } else {
                tvTips.text = "请连接WiFi或切换WiFi"
                val wifiConnect = UDPService.isWifiConnected.value!!
                enableSwitcher(wifiConnect)
                ll.isVisible = !wifiConnect
            }
        }
        super.onResume()
    }

    /**
     * Waits one second, then reads isLOpen as it is at that moment, so if the value changes twice
     * within the delay, both launched coroutines draw the later value.
     */
    fun updateVState() = lifecycleScope.launch {
        withContext(Dispatchers.IO) { delay(1000) }
        val isLO = isLOpen.value!!
        ivBtDoor.setImageResource(
            when {
                isLO -> R.drawable.devicepage_pic_wealthprotection_allopen
                else -> R.drawable.devicepage_pic_wealthprotection_allclose
            })
        tvState.text = when {
            isLO -> "左右门已开"
            else -> "左右门已关"
        }
    }

    override fun getService() = btService

    override fun updateAddr(s: String) {
        LogUtils.d("newAddr = $s")
        addr = s
        // With no device, the address itself becomes the storage key.
        val devId = device?.id ?: addr
        saveString(devId, addr)
    }

    private fun initCb(): (Int, String) -> Unit {
        // Maps BtService reply codes: 666 marks the doors closed and 777 marks them open, two
        // negative codes show failure tips, and any other code is ignored.
        return { action, addr ->
            when (action) {
                666 -> {
                    isLOpen.postValue(false)
                }
                777 -> {
                    isLOpen.postValue(true)
                }
                -499 -> {
                    SnackbarExtUtils.showTipView("发生未知错误，操作失败")
                }
                -456 -> {
                    SnackbarExtUtils.showTipView("密码错误，操作失败")
                }
            }
        }
    }

    private fun setClickEvent() {
        tvClose.setOnClickListener(this)
        tvOpen.setOnClickListener(this)
        ivBtSet.setOnClickListener(this)
        tvBtCtrl.setOnClickListener(this)
        tvWifiCtrl.setOnClickListener(this)
        tvGoToSetting.setOnClickListener(this)
        llMonitor.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvWifiCtrl -> isBt.value = false
            R.id.tvBtCtrl -> isBt.value = true
            R.id.tvGoToSetting -> goToSetting()
            com.dranovex.ez.R.id.tvOpen -> handleLeftO()
            com.dranovex.ez.R.id.tvClose -> handleRightO()
            R.id.llMonitor -> goToCamera()
            R.id.ivBtSet -> {
                // Checks run in order, so a connected link gives 44 even though Bluetooth is also
                // enabled; enabled but unconnected gives 66; otherwise 55.
                val status = when {
                    btService.hasBtConnected() -> 44
                    btService.hasBtEnable() -> 66
                    else -> 55
                }
                BtFgTwo.newInst(status).show(fgm, BtFgTwo::class.java.simpleName)
            }
        }
    }

    private fun handleLc() {
        // In Bluetooth mode it sends an empty password, so the third argument of operateLeft is
        // false; in Wi-Fi mode it sends "0" to the stored gateway URL, while handleLeftO sends
        // "1".
        if (isBt.value!!)
            operateLDoorByBt("")
        else {
            vm.operateL(
                getStr("keyUdpUrl"),
                "0",
                token,
                detailBean?.deviceName ?: ""
            ).observe(this) { }
        }
    }

    private fun handleLeftO() {
        // In Bluetooth mode a password dialog is shown instead of sending directly; its argument
        // is true here and false in handleRightO.
        if (isBt.value!!) BtPswFgTwo.newInst(true).show(fgm, BtPswFgTwo::class.java.simpleName)
        else {
            vm.operateL(
                getStr("keyUdpUrl"),
                "1",
                token,
                detailBean?.deviceName ?: ""
            ).observe(this) {}
        }
    }

    private fun handleRc() {
        if (isBt.value!!)
            operateRDoorByBt("")
        else {
            vm.operateR(
                getStr("keyUdpUrl"),
                "0",
                token,
                detailBean?.deviceName ?: ""
            ).observe(this) { }
        }
    }

    private fun handleRightO() {
        if (isBt.value!!) BtPswFgTwo.newInst(false).show(fgm, BtPswFgTwo::class.java.simpleName)
        else {
            vm.operateR(
                getStr("keyUdpUrl"),
                "1",
                token,
                detailBean?.deviceName ?: ""
            ).observe(this) {}
        }
    }

    private fun goToCamera() {
        MonitorListActivity.startAct(this@InvisibleDoorAct, device)
    }

    private fun goToSetting() {
        // Opens the system settings page that matches the current mode.
        if (isBt.value!!) {
            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        } else {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        LogUtils.d("onServiceDisconnected    name = $name")
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        LogUtils.v("service = $service     name = $name")
        // Subscribes to the link count, which only changes the UI in Bluetooth mode, and installs
        // the reply callback that updates isLOpen.
        btService = (service as BtService.MyBinder).service
        btService.connectedCount.observe(this) {
            LogUtils.d("connectedCount = $it")
            if (isBt.value!!) {
                ll.isVisible = it <= 0
                enableSwitcher(it > 0)
            }
        }
        btService.replyCb = initCb()
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        // Only the WIDLeftDoorSta attribute drives the shared door state; other attributes are
        // ignored here.
        if (item.deviceAttrKey == "WIDLeftDoorSta")
            isLOpen.postValue(isEqualOne(item.deviceAttrValue))
    }

    override fun onDestroy() {
        // Disconnects while the binding still holds the service, then unbinds.
        if (::btService.isInitialized) btService.disconnectBt(addr)
        unbindService(this)
        super.onDestroy()
    }

    fun onUdpData(data: String) {
        LogUtils.d("onUDPData  data = $data")
        val searchGwBean = GsonUtils.fromJson(data.trim(), SearchGwBean::class.java)
        val gatewayName = device?.gatewayName ?: ""
        LogUtils.e("gatewayName  =  $gatewayName")
        if (searchGwBean.dev_id.contains(gatewayName)) {
            saveString("keyUdpUrl", "http://${searchGwBean.data.gw_ip}:${searchGwBean.data.user_port}")
            val urlFromSp = getStr("keyUdpUrl")
            LogUtils.d("urlFromSp : $urlFromSp")
            vm.loginUdp(urlFromSp).observe(this) { rs ->
                when (rs?.status) {
                    Status.SUCCESS -> {
                        token = rs.data?.data?.token ?: ""
                        SPUtils.getInstance().put("session_key", rs.data?.data?.session_key ?: "")
                        // Setting the Wi-Fi flag here triggers the observer in initView, which
                        // enables the switches once the login has produced a token.
                        UDPService.isWifiConnected.postValue(true)
                        dismissLoading()
                    }
                    Status.LOADING -> {
                        showLoading()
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

    override fun operateLDoorByBt(psw: String) {
        // A non-empty password sets the third argument to true; handleLc and handleRc pass an
        // empty one, so it is false.
        btService.operateLeft(addr, psw, psw.isNotEmpty())
    }

    override fun operateRDoorByBt(psw: String) {
        btService.operateRight(addr, psw, psw.isNotEmpty())
    }

}
