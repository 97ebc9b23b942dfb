/*
 * Drives a screen that opens and closes two doors over Bluetooth. On creation it binds BtService
 * and starts UDPService. When the binding arrives, it keeps the service, enables the door buttons
 * while connectedCount is above zero and installs a reply callback. Open taps show a password
 * dialog, and close taps send a command with an empty password, both using the stored address.
 * Service replies and device-attribute updates both write isLOpen, whose observer redraws the
 * state text after a one-second delay.
 */
package com.lorrero.app.ui.room.treasure

import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import cn.calterix.base.data.model.EzDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.udp.getStr
import cn.calterix.base.data.model.room.udp.saveString
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick

import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.ez.MonitorListTreasureSpaceActivity
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.treasure.base.BtService
import com.lorrero.app.ui.room.treasure.udp.UDPService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TreasureSpaceAct : DevBaseAct(), View.OnClickListener, ServiceConnection, BtServiceContainer {

    companion object {
        val serialNoList = arrayOf(
            "SERIAL_NO_PLACEHOLDER_1",
            "SERIAL_NO_PLACEHOLDER_2"
        )
        val pwdList = arrayOf(
            "PASSWORD_PLACEHOLDER_1",
            "PASSWORD_PLACEHOLDER_2"
        )
    }

    /**
     * Assigned only in onServiceConnected, which also sets hasInitService; code that can run
     * before the binding arrives checks that flag first.
     */
    lateinit var btService: BtService
    private var hasInitService = false
    /**
     * Bluetooth address sent with every door command and with disconnectBt; it stays empty until
     * initView loads the stored value.
     */
    private var addr = ""
    private val mEzDeviceList by lazy {
        // 萤石设备
        arrayListOf(
            EzDevice(
                serialNoList[0],
                pwdList[0],
                "财富保障系统", "财富左"
            ),
            EzDevice(
                serialNoList[1],
                pwdList[1],
                "财富保障系统", "财富右"
            ),
        )
    }
    /**
     * Door-state flag written by service replies and by device attributes. Since it starts false,
     * the observer set in initView fires at once and the text reads closed one second later.
     */
    private val isLOpen = MutableLiveData(false)
    override val vm: WealthVm by lazy { getVM(WealthVm::class.java) }
    private val fgm by lazy { supportFragmentManager }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Binding is asynchronous, so btService becomes usable only once onServiceConnected has
        // been called.
        bindService(BtService.getIntent(this), this, BIND_AUTO_CREATE)
        startService(UDPService.getIntent(this))
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.activity_treasure_space

    override fun initView() {
        tvCenter?.text = "财富保障系统"
        // Reads the address saved under the device id, using an empty key when device is null,
        // then saves it again through updateAddr.
        updateAddr(getStr(device?.id ?: "", ""))
        setClickEvent()
        isLOpen.observe(this) {
            updateVState()
        }
    }

    override fun onResume() {
        super.onResume()
        // Brings button enablement up to date on return to the screen. Before the binding exists,
        // the buttons keep whatever state they already have.
        if (hasInitService) {
            val connectedCount = btService.connectedCount.value!!
            val isConnected = connectedCount > 0
            enableSwitcher(isConnected)
        }
        val bAd = BluetoothAdapter.getDefaultAdapter()
        val ll = findViewById<LinearLayout>(R.id.ll)
        // The bar holding the settings link shows only while Bluetooth is off.
        ll.visibility = if (bAd.isEnabled) View.GONE else View.VISIBLE
    }

    /**
     * 延迟一秒后刷新门状态文字
     */
    private fun updateVState(): Job = lifecycleScope.launch {
        // Each state change launches its own job in the lifecycle scope. Each job reads the value
        // after waiting, so several quick changes all display the latest state.
        withContext(Dispatchers.IO) {
            delay(1000L)
        }
        val isOpen = isLOpen.value!!
        val text = if (isOpen) "左右门已开" else "左右门已关"
        findViewById<TextView>(R.id.tvState).text = text
    }

    override fun getService(): BtService = btService

    override fun getOfflineDrawable(): Int = R.drawable.devicepage_pic_wealthprotection_offline

    override fun updateAddr(s: String) {
        LogUtils.d("newAddr = $s")
        addr = s
        // When device is null, the address itself is used as the key.
        saveString(device?.id ?: addr, addr)
    }

    /**
     * This lambda becomes btService.replyCb. Using postValue lets it run from any thread. Result
     * codes other than the four listed are ignored.
     */
    private fun initCb(): ((Int, String) -> Unit) = { resultNum, data ->
        when (resultNum) {
            // 左门已开
            777 -> {
                isLOpen.postValue(true)
            }

            // 左门已关
            666 -> {
                isLOpen.postValue(false)
            }

            -456 -> SnackbarExtUtils.showTipView("密码错误，操作失败")
            -499 -> SnackbarExtUtils.showTipView("发生未知错误，操作失败")
        }
    }

    private fun setClickEvent() {
        findViewById<TextView>(R.id.tvOpenLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.tvOpenRight).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCloseLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCloseRight).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ivBtSet).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGoToSetting).setOnClickListener(this)
        // Passes the fixed two-camera list from mEzDeviceList to the monitor screen.
        findViewById<LinearLayout>(R.id.llMonitor).setClick {
            MonitorListTreasureSpaceActivity.startAct(
                this,
                mEzDeviceList
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvOpenLeft -> handleOpenLeft()
            R.id.tvOpenRight -> handleOpenRight()
            R.id.tvCloseLeft -> handleCloseLeft()
            R.id.tvCloseRight -> handleCloseRight()
            R.id.tvGoToSetting -> goToSetting()
            R.id.ivBtSet -> {
                val isBtConnected = btService.hasBtConnected()
                // Example: Bluetooth not connected but the adapter enabled gives 66, a disabled
                // adapter gives 55, and a live connection gives 44.
                val state = if (isBtConnected) 44 else if (btService.hasBtEnable()) 66 else 55
                BtFgTwo.newInst(state)
                    .show(fgm, BtFgTwo::class.java.simpleName)
            }
        }
    }

    private fun handleOpenLeft() = BtPswFgTwo.newInst(true)
        .show(fgm, BtPswFgTwo::class.java.simpleName)

    /**
     * Closing needs no password; the empty string makes the flag passed to the service false.
     */
    private fun handleCloseLeft() = operateLDoorByBt("")

    private fun handleOpenRight() = BtPswFgTwo.newInst(false)
        .show(fgm, BtPswFgTwo::class.java.simpleName)

    private fun handleCloseRight() = operateRDoorByBt("")

    private fun goToSetting() {
        val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
        startActivity(intent)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        LogUtils.d("onServiceDisconnected    name = $name")
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        LogUtils.v("service = $service     name = $name")
        btService = (service as BtService.MyBinder).service
        hasInitService = true
        // Observing with this activity as owner ties the observer to its lifecycle, so updates
        // stop once the activity is destroyed.
        btService.connectedCount.observe(this) {
            LogUtils.d("connectedCount = $it")
            enableSwitcher(it > 0)
        }
        // 绑定消息回调
        btService.replyCb = initCb()
    }

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        // Only the left-door status key is handled, and isEqualOne's result on the value becomes
        // the flag.
        when (item.deviceAttrKey) {
            "WIDLeftDoorSta" -> isLOpen.postValue(isEqualOne(item.deviceAttrValue))
        }
    }

    override fun onDestroy() {
        // Disconnects before unbinding, and only when a binding ever arrived, because btService is
        // lateinit.
        if (hasInitService) {
            btService.disconnectBt(addr)
        }
        unbindService(this)
        super.onDestroy()
    }

    override fun operateLDoorByBt(psw: String) {
        // The third argument is true only when a password was entered.
        btService.operateLeft(addr, psw, psw.isNotEmpty())
    }

    override fun operateRDoorByBt(psw: String) {
        btService.operateRight(addr, psw, psw.isNotEmpty())
    }

    private fun enableSwitcher(enable: Boolean) {
        findViewById<TextView>(R.id.tvOpenLeft).isEnabled = enable
        findViewById<TextView>(R.id.tvOpenRight).isEnabled = enable
        findViewById<TextView>(R.id.tvCloseLeft).isEnabled = enable
        findViewById<TextView>(R.id.tvCloseRight).isEnabled = enable
    }

    /**
     * Works like the check in onResume: true hides the settings bar and false shows it.
     */
    fun updateBtState(state: Boolean) {
        findViewById<LinearLayout>(R.id.ll).visibility =
            if (state) View.GONE else View.VISIBLE
    }

}
