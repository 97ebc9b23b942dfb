/*
 * Runs the screen for one door device: it binds BtService for Bluetooth door commands, starts
 * UDPService and saves the target address under the device id. The pause and close buttons call
 * the service directly, while opening goes through the password dialog, which calls back through
 * BtServiceContainer. The door state lives in isLOpen, which is fed both by service reply codes
 * and by device attribute updates, and each change refreshes the status text after a one-second
 * delay. The door buttons are enabled only while the service reports at least one Bluetooth
 * connection.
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

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.udp.getStr
import cn.calterix.base.data.model.room.udp.saveString
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.device.DevBaseAct
import com.lorrero.app.ui.room.treasure.base.BtService
import com.lorrero.app.ui.room.treasure.udp.UDPService

import kotlinx.android.synthetic.main.activity_invisible_space.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InvisibleSpaceAct : DevBaseAct(), View.OnClickListener, ServiceConnection, BtServiceContainer {
    override fun getLayoutId(): Int = R.layout.activity_invisible_space

    override fun initView() {
        tvCenter?.text = "隐藏空间"

        val id = device?.id ?: ""
        updateAddr(getStr(id, ""))

        setClickEvent()
        isLOpen.observe(this) { updateVState() }
    }

    private fun enableSwitcher(enable: Boolean) {
        tvOpen.isEnabled = enable
        tvPause.isEnabled = enable
        tvClose.isEnabled = enable
    }

    private var addr: String = ""         // 上下文地址

    private val isLOpen = MutableLiveData<Boolean>().apply { value = false }

    override val vm: WealthVm by lazy { getVM(WealthVm::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Binding is requested before super.onCreate, and the service arrives later through
        // onServiceConnected; until then btService is uninitialised and hasInitService is false.
        bindService(BtService.getIntent(this), this, BIND_AUTO_CREATE)
        startService(UDPService.getIntent(this))
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Runs only once the service is bound; before that, button enabling is left to the
        // connectedCount observer registered in onServiceConnected.
        if (hasInitService) enableSwitcher(btService.connectedCount.value!! > 0)

        BluetoothAdapter.getDefaultAdapter().apply {
            // The hint row is shown only while the Bluetooth adapter is turned off.
            ll.visibility = if (isEnabled) View.GONE else View.VISIBLE
        }
    }

    // Waits a second off the main thread before refreshing the door state text
    private fun updateVState() = lifecycleScope.launch {
        // The delay runs on the IO dispatcher, then the coroutine resumes on the main thread and
        // reads the door state as it is after the wait, so several quick changes each show the
        // latest value.
        withContext(Dispatchers.IO) {
            delay(1000)

        }
        val value = isLOpen.value!!

        tvState.text = when {
            value -> "左右门已开"
            else -> "左右门已关"
        }
    }

    lateinit var btService: BtService    // 上下文服务
    private var hasInitService = false  // 是否已初始化服务

    override fun getService(): BtService = btService

    override fun updateAddr(s: String) {
        LogUtils.d("newAddr = $s")
        addr = s
        // With no device, the address itself becomes the key, so saveString stores the address
        // under its own value.
        val id = device?.id ?: addr
        saveString(id, addr)
    }

    /**
     * Codes 852 and 1221 (the door's close and open replies) set the door state to false and
     * true. Codes -456 and -499 show a tip. Any other code and the message text are ignored.
     */
    private fun initCb(): (Int, String) -> Unit = { code, _ ->
        when (code) {
            -456 -> {
                SnackbarExtUtils.showTipView("密码错误，操作失败")
            }
            -499 -> {
                SnackbarExtUtils.showTipView("发生未知错误，操作失败")
            }
            852 -> {
                isLOpen.postValue(false)
            }
            1221 -> {
                isLOpen.postValue(true)
            }
        }
    }

    private fun setClickEvent() {
        tvClose.setOnClickListener(this)
        tvOpen.setOnClickListener(this)
        tvPause.setOnClickListener(this)
        ivBtSet.setOnClickListener(this)
        tvGoToSetting.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvClose -> handleRightO()
            R.id.tvPause -> handlePause()
            R.id.tvOpen -> handleLeftO()
            // The dialog mode is picked in order, with connected taking priority over merely
            // enabled: an enabled but unconnected adapter gives 66, and a disabled one gives 55.
            R.id.ivBtSet -> BtFgTwo.newInst(
                if (btService.hasBtConnected()) 44
                else if (btService.hasBtEnable()) 66 else 55
            ).show(fgm, BtFgTwo::class.java.simpleName)
            R.id.tvGoToSetting -> goToSetting()
        }
    }

    private fun handlePause() {
        btService.pauseDoor(addr, "")
    }

    private fun handleLeftO() {
        BtPswFgTwo.newInst(true).show(fgm, BtPswFgTwo::class.java.simpleName)
    }

    private fun handleRightO() {
        btService.closeDoor(addr, "")
    }

    private fun goToSetting() {
        startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
    }

    private val fgm by lazy { supportFragmentManager }

    override fun onServiceDisconnected(name: ComponentName?) {
        LogUtils.d("onServiceDisconnected    name = $name")
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        LogUtils.v("service = $service     name = $name")
        btService = (service as BtService.MyBinder).service
        hasInitService = true

        // Using this activity as the observer's owner ties the subscription to the activity's
        // lifecycle.
        btService.connectedCount.observe(this) { t ->
            LogUtils.d("connectedCount = $t")
            this@InvisibleSpaceAct.enableSwitcher(t > 0)
        }

        // This replaces any callback set earlier, so only this activity's handler receives reply
        // codes.
        btService.replyCb = initCb()
    }

    override fun getOfflineDrawable(): Int = R.drawable.devicepage_pic_wealthprotection_offline

    override fun onHandleDevAttr(item: DeviceAttrBeanItem) {
        if (item.deviceAttrKey == "WIDLeftDoorSta") {
            // The WIDLeftDoorSta attribute feeds the same door state as reply codes 852 and 1221.
            isLOpen.postValue(isEqualOne(item.deviceAttrValue))
        }
    }

    override fun onDestroy() {
        // Disconnects only if a binder arrived, because disconnectBt needs btService, which is
        // unset before onServiceConnected; unbinding follows.
        if (hasInitService) btService.disconnectBt(addr)
        unbindService(this)
        super.onDestroy()
    }

    override fun operateLDoorByBt(psw: String) {
        btService.openDoor(addr, psw)
    }

    override fun operateRDoorByBt(psw: String) {
        // The password dialog's false flag routes here, which sends the entered password to
        // closeDoor.
        btService.closeDoor(addr, psw)
    }

    fun updateBtState(state: Boolean) {
        ll.visibility = if (state) View.GONE else View.VISIBLE
    }
}
