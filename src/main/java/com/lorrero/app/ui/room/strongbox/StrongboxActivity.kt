/*
 * Runs a strongbox device screen: it takes the device from the launching intent, stacks fragments
 * in one container and passes handler callbacks (door states, open and close times, password
 * results, online state) on to the main fragment. The handler and the main fragment are created
 * lazily from the device, so they must not be touched before initView assigns it. Startup
 * activates and subscribes the handler, loads home info when a current home id is found, and then
 * refreshes the device state. Teardown runs on the last back press, followed by a finish delayed
 * by 2 seconds, or otherwise in onDestroy, and a flag keeps it from running twice. Six taps within
 * one second open a password dialog, and the result comes back through the verify callbacks.
 */
package com.lorrero.app.ui.room.strongbox

import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.Fragment

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.ControlMode
import cn.calterix.base.dev.handler.strongbox.StrongboxHandler
import cn.calterix.base.dev.handler.strongbox.StrongboxHandlerImp
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.strongbox.StrongboxView
import cn.calterix.base.dev.handler.strongbox.bluetooth.connect.OnBluetoothConnectListener
import cn.calterix.base.dev.handler.strongbox.bluetooth.scan.OnBluetoothScanListener
import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.app.ui.room.device.DeviceUtil
import com.lorrero.app.ui.room.strongbox.dialog.UnLockDialog
import com.lorrero.app.ui.room.strongbox.updatePaw.ForceUpdatePawFragment
import com.lorrero.app.ui.room.strongbox.updatePaw.ForgetPawFragment
import com.lorrero.app.ui.room.strongbox.updatePaw.UpdatePawFragment

class StrongboxActivity : BaseAct(), StrongboxView{

    /**
     * Set only in initView from the intent extra; reading it before then throws, which is why
     * onDestroy checks isInitialized.
     */
    private lateinit var commonlyUsedDevice: CommonlyUsedDevice

    /**
     * Lazy, so the fragment gets the device only after initView has set it; this same instance
     * serves as both Bluetooth listeners.
     */
    private val strongboxFragment: StrongboxFragment by lazy {
        val strongboxFragment = StrongboxFragment()
        strongboxFragment.deviceInfo = commonlyUsedDevice
        strongboxFragment
    }

    private val resetPawFragment: ForceUpdatePawFragment by lazy {
        ForceUpdatePawFragment()
    }

    /**
     * Built on first access with this activity as the view, so first access must come after
     * commonlyUsedDevice is assigned.
     */
    val attrHandler: StrongboxHandler by lazy {
        StrongboxHandlerImp(this, commonlyUsedDevice)
    }

    private val forgetPawFragment: ForgetPawFragment by lazy {
        ForgetPawFragment()
    }

    private val updatePawFragment: UpdatePawFragment by lazy {
        UpdatePawFragment()
    }


    fun onMoreClick(view: View) {
        DevMoreLauch.lauch(this, commonlyUsedDevice)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_strongbox
    }

    fun onRefreshClick(view: View) {
        attrHandler.loadDeviceAttrs(commonlyUsedDevice)
    }

    override fun initView() {
        super.initView()
        val keyDevice = intent.getParcelableExtra<Parcelable>("keyDevice")
        // Finishing here leaves commonlyUsedDevice unset, so onDestroy skips the handler teardown.
        if (keyDevice == null) {
            finish()
            return
        }
        commonlyUsedDevice = keyDevice as CommonlyUsedDevice


        // The main fragment becomes back stack entry 1, which onBack treats as the root.
        showFragment(strongboxFragment)

        attrHandler.activate()
        attrHandler.subscribeDevice()
        val currHomeId = currHomeId
        // The getter returns an empty string, not null, when no family matches, so the home info
        // load is skipped in that case.
        if (!TextUtils.isEmpty(currHomeId)) {
            attrHandler.loadHomeDescInfo(currHomeId!!)
        }
        attrHandler.refreshDeviceState(commonlyUsedDevice)
    }

    /**
     * Gives the account's home id only if it appears in the cached family list. For example,
     * account home "h2" with families h1 and h2 gives "h2", and with only h1 gives "".
     */
    private val currHomeId: String?
        get() {
            val familyList = UserManager.familyList.value
            if (familyList != null && familyList.data != null) {
                for (family in familyList.data!!) {
                    if (family.id == UserManager.accountInfo.value?.homeId) {
                        return family.id
                    }
                }
            }
            return ""
        }

    /**
     * Fragments are added on top rather than replaced, each pushed under its class simple name, so
     * popping the back stack uncovers the previous one.
     */
    fun showFragment(fragment: Fragment) {
        val tag = fragment.javaClass.simpleName
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.frameLayout, fragment, tag)
        fragmentTransaction.addToBackStack(tag)
        fragmentTransaction.commit()
    }

    override fun onDestroy() {
        // Skipped when onBack already tore the handler down, or when initView finished early,
        // because touching attrHandler would then read the unset device.
        if (!isStartDelayedFinish && ::commonlyUsedDevice.isInitialized) {
            attrHandler.dispose()
            attrHandler.unSubscribeDevice()
        }
        super.onDestroy()
    }

    override fun onBeforeAttrChanged(attrProvider: StrongboxProvider) {
    }

    override fun onAfterAttrChanged(attrProvider: StrongboxProvider) {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Back goes through onBack so fragment pops and the delayed finish apply; false is
            // returned after handling.
            KeyEvent.KEYCODE_BACK -> {
                onBack(findViewById(R.id.frameLayout))
                return false
            }
            else -> return super.onKeyDown(keyCode, event)
        }

    }

    fun onBack(view: View) {
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        // A count of 2 means one fragment sits above the main one, so the main fragment restores
        // its status bar before it is uncovered.
        if (backStackEntryCount == 2){
            strongboxFragment.onChangeStatusBar()
        }
        if (backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            // Repeated back presses during the 2-second wait neither tear down again nor post more
            // finishes.
            if (!isStartDelayedFinish) {
                showLoading()
                attrHandler.dispose()
                attrHandler.unSubscribeDevice()
                // The finish waits 2000 ms while the loading indicator shows.
                findViewById<View>(R.id.frameLayout).postDelayed({ finish() }, 2000)
                isStartDelayedFinish = true
            }
        }
    }

    private var isStartDelayedFinish = false

    override fun onLoadAttrFinish(attrProvider: StrongboxProvider) {
        // With no gate-type attribute, no door data is bound, but command control is still shown.
        attrProvider.obtainWealthGateTypeAttr()?.let {
            bindWealthGateType(it.deviceAttrValue, attrProvider)
        }

        strongboxFragment.showCommandControl()
    }

    private fun bindWealthGateType(deviceAttrValue: String, attrProvider: StrongboxProvider) {
        bindLeftDoorTime(attrProvider)
        bindRightDoorTime(attrProvider)
        // "0" binds the left door only, "1" the right only and "2" both; any other value binds
        // only the times. The !! throws if the door-state attribute for that type is absent.
        when(deviceAttrValue) {
            "0" -> {
                strongboxFragment.onLeftDoorStateUpdate(attrProvider.obtainLeftCabinetDoorStaAttr()!!.deviceAttrValue)
            }
            "1" -> {
                strongboxFragment.onRightDoorStateUpdate(attrProvider.obtainRightCabinetDoorStaAttr()!!.deviceAttrValue)
            }
            "2" -> {
                strongboxFragment.onDoubleDoorStateUpdate(attrProvider.obtainLeftCabinetDoorStaAttr()!!.deviceAttrValue,
                    attrProvider.obtainRightCabinetDoorStaAttr()!!.deviceAttrValue)
            }
        }
    }

    /**
     * Each time is forwarded only when its attribute exists; bindLeftDoorTime follows the same
     * pattern.
     */
    private fun bindRightDoorTime(attrProvider: StrongboxProvider) {
        val open = attrProvider.obtainRightDoorOpenTimeAttr()
        open?.let {
            onUpdateRightDoorOpenTime(it.deviceAttrValue)
        }
        val close = attrProvider.obtainRightDoorCloseTimeAttr()
        close?.let {
            onUpdateRightDoorCloseTime(it.deviceAttrValue)
        }
    }

    private fun bindLeftDoorTime(attrProvider: StrongboxProvider) {
        val open = attrProvider.obtainLeftDoorOpenTimeAttr()
        open?.let {
            onUpdateLeftDoorOpenTime(it.deviceAttrValue)
        }
        val close = attrProvider.obtainLeftDoorCloseTimeAttr()
        close?.let {
            onUpdateLeftDoorCloseTime(it.deviceAttrValue)
        }
    }

    override fun showForgetPawFragment() {
        showFragment(forgetPawFragment)
    }

    override fun showForceUpdatePawFragment() {
        showFragment(resetPawFragment)
    }

    override fun showUpdatePawFragment() {
        showFragment(updatePawFragment)
    }

    override fun providerBluetoothScanListener(): OnBluetoothScanListener {
        return strongboxFragment
    }

    override fun providerBluetoothConnectListener(): OnBluetoothConnectListener {
        return strongboxFragment
    }

    override fun showInputPassword() {
        strongboxFragment.showInputPassword()
    }

    override fun showCommandControl() {
        strongboxFragment.showCommandControl()
    }

    override fun onLeftDoorStateUpdate(attr: DeviceChangeProperties) {
        strongboxFragment.onLeftDoorStateUpdate(attr.deviceAttrValue)
    }

    override fun onRightDoorStateUpdate(attr: DeviceChangeProperties) {
        strongboxFragment.onRightDoorStateUpdate(attr.deviceAttrValue)
    }

    override fun onWealthGateTypeUpdate(
        attr: DeviceChangeProperties,
        attrProvider: StrongboxProvider
    ) {
        bindWealthGateType(attr.deviceAttrValue, attrProvider)
    }

    /**
     * Holds the most recently opened unlock dialog. It is replaced on each open and dismissed
     * after a successful verification.
     */
    private var unLockDialog: UnLockDialog? = null

    /**
     * The fragment always shows the failure, but the snackbar appears only while the dialog is
     * visible.
     */
    override fun onBluetoothPawVerifyFail() {
        strongboxFragment.showPawVerifyFail()
        unLockDialog?.let {
            if (it.isVisible) {
                SnackbarExtUtils.showTipView(R.string.camera_password_error)
            }
        }
    }

    /**
     * Backup control opens only if the dialog was visible; the dialog is dismissed either way.
     */
    override fun onBluetoothRequestSuccess() {
        strongboxFragment.showPawVerifyPass()
        unLockDialog?.let {
            if (it.isVisible) {
                strongboxFragment.showBackupControl()
            }
            it.dismiss()
        }
    }

    /**
     * The password fragments are always told. The main fragment and dialog are updated here only
     * outside Bluetooth mode; in that mode the onBluetooth callbacks do this instead.
     */
    override fun showPawVerifyFail() {
        resetPawFragment.showPawVerifyFail()
        updatePawFragment.showPawVerifyFail()
        // 非蓝牙门锁走wifi处理
        if (attrHandler.getCurrControlMode() == ControlMode.bluetooth){
            return
        }
        strongboxFragment.showPawVerifyFail()
        unLockDialog?.let {
            if (it.isVisible) {
                SnackbarExtUtils.showTipView(R.string.camera_password_error)
            }
        }
    }

    /**
     * Mirrors showPawVerifyFail: the password fragments always pass, and the main fragment and
     * dialog are handled here only when the mode is not Bluetooth.
     */
    override fun showPawVerifyPass() {
        resetPawFragment.showPawVerifyPass()
        updatePawFragment.showPawVerifyPass()
        // 非蓝牙门锁走wifi处理
        if (attrHandler.getCurrControlMode() == ControlMode.bluetooth){
            return
        }
        strongboxFragment.showPawVerifyPass()
        unLockDialog?.let {
            if (it.isVisible) {
                strongboxFragment.showBackupControl()
            }
            it.dismiss()
        }
    }

    override fun onUpdateLeftDoorOpenTime(attrValue: String) {
        strongboxFragment.onUpdateLeftDoorOpenTime(attrValue)
    }

    override fun onUpdateLeftDoorCloseTime(attrValue: String) {
        strongboxFragment.onUpdateLeftDoorCloseTime(attrValue)
    }

    override fun onUpdateRightDoorOpenTime(attrValue: String) {
        strongboxFragment.onUpdateRightDoorOpenTime(attrValue)
    }

    override fun onUpdateRightDoorCloseTime(attrValue: String) {
        strongboxFragment.onUpdateRightDoorCloseTime(attrValue)
    }

    override fun onUpdateBackupBoardSw(attrValue: String) {
        strongboxFragment.onUpdateBackupBoardSw(attrValue)
    }

    /**
     * Both online and offline changes reload the attributes through onRefreshClick before updating
     * the fragment.
     */
    override fun showOnlineState() {
        onRefreshClick(findViewById(R.id.frameLayout))
        strongboxFragment.showOnlineState()
    }

    override fun showOfflineState() {
        onRefreshClick(findViewById(R.id.frameLayout))
        strongboxFragment.showOfflineState()
    }

    /**
     * Sliding window of the last six tap times, with the oldest at index 0; the initial zeros stop
     * a match until six real taps exist.
     */
    private var hits = LongArray(6)

    fun onAdjustClick(view: View) {
        // Shifts left to drop the oldest tap. Taps at 100, 250, 400, 550, 700 and 900 ms leave 100
        // in hits[0], and 100 >= 900 - 1000 opens the dialog; a first tap at 0 with the sixth at
        // 1200 gives 0 >= 200, so nothing opens.
        System.arraycopy(hits, 1, hits, 0, hits.size - 1)
        hits[hits.size - 1] = SystemClock.uptimeMillis()
        if (hits[0] >= SystemClock.uptimeMillis() - 1000) { // 判断1秒内连续点击6次
            showUnLockDialog()
        }
    }

    private fun showUnLockDialog() {
        // Only gateway mode needs the device online; other modes skip this check.
        if (attrHandler.getCurrControlMode() === ControlMode.gateway) { //wifi 设备离线工作不了，蓝牙可以不在线
            if (!attrHandler.isDeviceOnline()) {
                val no = getString(R.string.device_offline_enable_control)
                SnackbarExtUtils.showTipView(no)
                return
            }
        }
        // No dialog opens while the backup fragment is visible.
        if (strongboxFragment.backupFragment.isVisible) { //处于紧急控制
            return
        }
        // The previous dialog is dismissed so only one is open; the entered password goes to
        // verifyUsePassword and the result returns through the verify callbacks.
        if (unLockDialog != null) {
            unLockDialog!!.dismiss()
        }
        unLockDialog = UnLockDialog.open(supportFragmentManager) { password -> attrHandler.verifyUsePassword(password) }
    }

    /**
     * Both checks pass the current device to DeviceUtil, so they must not be called before
     * initView sets it.
     */
    fun hashMonitor(): Boolean {
        return DeviceUtil.instance.checkStrongBoxHashMonitor(commonlyUsedDevice)
    }

    fun hashBluetooth(): Boolean {
        return DeviceUtil.instance.checkStrongBoxHashBluetooth(commonlyUsedDevice)
    }
}
