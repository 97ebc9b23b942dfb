/*
 * Runs the strongbox screen. A header shows the device name, a door-state image, a door title and
 * online/offline controls, and one frameLayout container is swapped between reused child fragments
 * for password entry, single-door control, double-door control and backup battery settings. Device
 * attribute updates come in through public methods: they set the state image and pass the change
 * on to the backup fragment while it is visible. Password results and Bluetooth callbacks go only
 * to whichever door-control child is visible at that moment. Whether the device is single-door or
 * double-door comes from requireAttrHandler().isSingleDoorControl(), and deviceInfo must be
 * assigned before the view is initialized.
 */
package com.lorrero.app.ui.room.strongbox

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.strongbox.bluetooth.connect.OnBluetoothConnectListener
import cn.calterix.base.dev.handler.strongbox.bluetooth.scan.OnBluetoothScanListener
import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R
import com.lorrero.app.ui.room.strongbox.controlUI.BackupFragment
import com.lorrero.app.ui.room.strongbox.controlUI.DoubleDoorControlFragment
import com.lorrero.app.ui.room.strongbox.controlUI.InputPawFragment
import com.lorrero.app.ui.room.strongbox.controlUI.SingleDoorControlFragment
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/**
 * Implements both Bluetooth listener interfaces only to relay each callback to the visible
 * door-control child. When neither door child is visible, every callback is dropped.
 */
class StrongboxFragment : BaseStrongboxFragment(), OnBluetoothScanListener,
    OnBluetoothConnectListener {


    // 锁的属性
    lateinit var deviceInfo: CommonlyUsedDevice

    // 密码输入UI
    private val inputPawFragment = InputPawFragment()
    // 单门控制UI
    private val singleDoorControlFragment = SingleDoorControlFragment()
    // 双门控制UI
    private val doubleDoorControlFragment = DoubleDoorControlFragment()
    // 备用电池UI
    val backupFragment = BackupFragment()

    override fun getLayoutId(): Int {
        return R.layout.fragment_strongbox
    }

    override fun initView(view: View) {
        super.initView(view)
        // Reads deviceInfo.name, which is why deviceInfo has to be set before the fragment's view
        // is built.
        requireView().findViewById<TextView>(R.id.tvTitle).text = deviceInfo.name
        onChangeStatusBar()
    }

    override fun initListener(view: View) {
        super.initListener(view)
        requireView().findViewById<Button>(R.id.btnRefresh).onClick { onRefreshDeviceClick() }
    }

    fun onChangeStatusBar() {
        QMUIStatusBarHelper.setStatusBarDarkMode(requireActivity())
    }

    private fun onRefreshDeviceClick() {
        // Uses a safe call, so if the attribute handler is null the refresh button does nothing.
        requireAttrHandler()?.refreshDeviceState(deviceInfo)
    }


    // ------------- 主要UI逻辑 -----------------

    /**
     * 显示输入密码UI
     */
    fun showInputPassword() {
        // Puts the same inputPawFragment instance back each time, so it keeps its state between
        // swaps.
        replaceFragment(R.id.frameLayout, inputPawFragment)
    }


    /**
     * 显示备用电池控制UI
     */
    fun showBackupControl() {
        // The door title is hidden while the backup view is shown. showCommandControl and the
        // online/offline methods make it visible again.
        requireView().findViewById<TextView>(R.id.tvSwitch).visibility = View.GONE
        replaceFragment(R.id.frameLayout, backupFragment)
    }


    /**
     * 显示设备控制UI
     */
    fun showCommandControl() {
        requireView().findViewById<TextView>(R.id.tvSwitch).visibility = View.VISIBLE
        // If the handler is null, the title becomes visible but the container keeps its current
        // child.
        requireAttrHandler()?.run {
            if (isSingleDoorControl())
                replaceFragment(R.id.frameLayout, singleDoorControlFragment)
            else replaceFragment(R.id.frameLayout, doubleDoorControlFragment)
        }
    }

    /**
     * 显示设备在线状态
     */
    fun showOnlineState() {
        requireView().findViewById<ImageView>(R.id.ivMenuRefresh).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvSwitch).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btnRefresh).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvOffline).visibility = View.GONE

        // Unlike showCommandControl, this uses a non-null assertion, so calling it with no
        // attribute handler throws NullPointerException.
        if (requireAttrHandler()!!.isSingleDoorControl()) {
            requireView().findViewById<ImageView>(R.id.ivState)
                .setImageResource(R.drawable.snigle_money_door_close)
            // The door child is updated even if it is not the child currently in the container.
            singleDoorControlFragment.showOnlineState()
        } else {
            requireView().findViewById<ImageView>(R.id.ivState)
                .setImageResource(R.drawable.double_door_close_all)
            doubleDoorControlFragment.showOnlineState()
        }
        // Shows the container in both the online and offline states. Only the refresh button and
        // the offline label differ between them.
        requireView().findViewById<FrameLayout>(R.id.frameLayout).visibility = View.VISIBLE

        // 设备状态转变，清空输入密码
        clearCachePassword()
    }


    /**
     * 显示设备离线状态
     */
    fun showOfflineState() {
        requireView().findViewById<ImageView>(R.id.ivMenuRefresh).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvSwitch).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btnRefresh).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvOffline).visibility = View.VISIBLE

        if (requireAttrHandler()!!.isSingleDoorControl()) {
            requireView().findViewById<ImageView>(R.id.ivState)
                .setImageResource(R.drawable.snigle_money_door_close_off_line)
            singleDoorControlFragment.showOfflineState()
        } else {
            requireView().findViewById<ImageView>(R.id.ivState)
                .setImageResource(R.drawable.double_door_offline)
            doubleDoorControlFragment.showOfflineState()
        }
        requireView().findViewById<FrameLayout>(R.id.frameLayout).visibility = View.VISIBLE

        // 设备状态转变，清空输入密码
        clearCachePassword()
    }

    fun clearCachePassword() {
        // Clears only while the password screen is displayed. If the command or backup view is up,
        // nothing is cleared.
        if (inputPawFragment.isVisible)
            inputPawFragment.clearInputPassword()
    }

    fun onLeftDoorStateUpdate(deviceAttrValue: String) {
        // Only "1" means open. Any other value, such as "0", "" or "2", shows the closed
        // single-door image.
        val lockImage =
            if (deviceAttrValue == "1") R.drawable.snigle_money_door_open_left
            else R.drawable.snigle_money_door_close

        requireView().findViewById<ImageView>(R.id.ivState).setImageResource(lockImage)

        // The title and backup view follow the same "1" rule as the image. The backup fragment is
        // notified only while it is shown.
        updateSwitchTitle(deviceAttrValue)
        if (backupFragment.isVisible)
            backupFragment.onSingleDoorStateUpdate()
    }

    fun onRightDoorStateUpdate(deviceAttrValue: String) {
        val lockImage =
            if (deviceAttrValue == "1") R.drawable.snigle_money_door_open_right
            else R.drawable.snigle_money_door_close

        requireView().findViewById<ImageView>(R.id.ivState).setImageResource(lockImage)

        updateSwitchTitle(deviceAttrValue)
        if (backupFragment.isVisible)
            backupFragment.onSingleDoorStateUpdate()
    }

    private fun updateSwitchTitle(attrValue: String) {
        // The closed title is set first and then overwritten when the value is "1", so every other
        // value ends up with the closed title.
        requireView().findViewById<TextView>(R.id.tvSwitch).text = getString(R.string.closed_door)
        if (attrValue == "1") {
            requireView().findViewById<TextView>(R.id.tvSwitch).text = getString(R.string.opened_door)
        }
    }

    fun onDoubleDoorStateUpdate(leftDoorSate: String, rightDoorSate: String) {
        // Only the four pairs of "0" and "1" change the image. Any other pair, for example "1" and
        // "", leaves the previous image in place. Unlike the single-door updates, the switch title
        // is not changed here.
        if (leftDoorSate == "1" && rightDoorSate == "1")
            requireView().findViewById<ImageView>(R.id.ivState).setImageResource(R.drawable.double_door_open_all)
        else if (leftDoorSate == "0" && rightDoorSate == "0")
            requireView().findViewById<ImageView>(R.id.ivState).setImageResource(R.drawable.double_door_close_all)
        else if (leftDoorSate == "1" && rightDoorSate == "0")
            requireView().findViewById<ImageView>(R.id.ivState).setImageResource(R.drawable.double_door_left_open)
        else if (leftDoorSate == "0" && rightDoorSate == "1")
            requireView().findViewById<ImageView>(R.id.ivState).setImageResource(R.drawable.double_door_right_open)

        // The backup fragment's refresh runs whether or not any image branch matched.
        if (backupFragment.isVisible)
            backupFragment.onDoubleDoorStateUpdate()
    }

    /**
     * 密码验证通过
     */
    fun showPawVerifyPass() {
        // 隐藏输入密码UI，显示命令控制UI
        if (requireAttrHandler() != null && inputPawFragment.isVisible) {
            // Runs only when a handler exists and the password screen is showing. The typed
            // password is cleared before command control replaces it.
            inputPawFragment.clearInputPassword()
            showCommandControl()
        }

        // 命令控制监听
        if (singleDoorControlFragment.isVisible) {
            // The single and double checks are independent, so whichever door child is visible
            // gets the result.
            singleDoorControlFragment.showPawVerifyPass()
        }
        if (doubleDoorControlFragment.isVisible) {
            doubleDoorControlFragment.showPawVerifyPass()
        }
    }

    /**
     * 密码验证失败
     */
    fun showPawVerifyFail() {
        // The error tip needs a non-empty password field. A failure reported while the field is
        // empty, or while another view is shown, shows no tip. The isVisible check comes first, so
        // requireView is reached only after it passes.
        if (inputPawFragment.isVisible && !TextUtils.isEmpty(inputPawFragment.requireView().findViewById<EditText>(R.id
                .etPassword).text))
            SnackbarExtUtils.showTipView(R.string.camera_password_error)

        // 命令控制监听
        if (singleDoorControlFragment.isVisible) {
            singleDoorControlFragment.showPawVerifyFail()
        }
        if (doubleDoorControlFragment.isVisible) {
            doubleDoorControlFragment.showPawVerifyFail()
        }
    }

    /**
     * 左门备用电池开门延时更新
     */
    fun onUpdateLeftDoorOpenTime(deviceAttrValue: String) {
        // Unlike the door-state updates, these timing updates are forwarded to backupFragment
        // whether or not it is visible.
        backupFragment.onUpdateLeftOpenTime(deviceAttrValue)
    }

    /**
     * 左门备用电池关门延时更新
     */
    fun onUpdateLeftDoorCloseTime(deviceAttrValue: String) {
        backupFragment.onUpdateLeftCloseTime(deviceAttrValue)
    }

    /**
     * 右门备用电池开门延时更新
     */
    fun onUpdateRightDoorOpenTime(deviceAttrValue: String) {
        backupFragment.onUpdateRightOpenTime(deviceAttrValue)
    }

    /**
     * 右门备用电池关门延时更新
     */
    fun onUpdateRightDoorCloseTime(deviceAttrValue: String) {
        backupFragment.onUpdateRightCloseTime(deviceAttrValue)
    }

    /**
     * 备用电池开关更新
     */
    fun onUpdateBackupBoardSw(attrValue: String) {
        // Forwards the backup board switch value unchanged and without a visibility check.
        backupFragment.onUpdateBackupBoardSw(attrValue)
    }

    /**
     * The same pattern is used for all Bluetooth callbacks below: each door child gets the event
     * only while it is visible.
     */
    override fun onBluetoothOpen() {
        if (singleDoorControlFragment.isVisible) {
            singleDoorControlFragment.onBluetoothOpen()
        }
        if (doubleDoorControlFragment.isVisible) {
            doubleDoorControlFragment.onBluetoothOpen()
        }
    }

    override fun onBluetoothClose() {
        if (singleDoorControlFragment.isVisible) {
            singleDoorControlFragment.onBluetoothClose()
        }
        if (doubleDoorControlFragment.isVisible) {
            doubleDoorControlFragment.onBluetoothClose()
        }
    }

    override fun onBluetoothFund(device: BluetoothDevice) {
        if (singleDoorControlFragment.isVisible) {
            singleDoorControlFragment.onBluetoothFund(device)
        }
        if (doubleDoorControlFragment.isVisible) {
            doubleDoorControlFragment.onBluetoothFund(device)
        }
    }

    override fun onDiscoverFinish() {
        if (singleDoorControlFragment.isVisible) {
            singleDoorControlFragment.onDiscoverFinish()
        }
        if (doubleDoorControlFragment.isVisible) {
            doubleDoorControlFragment.onDiscoverFinish()
        }
    }

    override fun onBluetoothConnect(gatt: BluetoothGatt, status: Int) {
        if (singleDoorControlFragment.isVisible) {
            singleDoorControlFragment.onBluetoothConnect(gatt, status)
        }
        if (doubleDoorControlFragment.isVisible) {
            doubleDoorControlFragment.onBluetoothConnect(gatt, status)
        }
    }

    override fun onBluetoothConnectFail(gatt: BluetoothGatt, status: Int, newState: Int) {
        if (singleDoorControlFragment.isVisible) {
            singleDoorControlFragment.onBluetoothConnectFail(gatt, status, newState)
        }
        if (doubleDoorControlFragment.isVisible) {
            doubleDoorControlFragment.onBluetoothConnectFail(gatt, status, newState)
        }
    }

    override fun onBluetoothDisConnect(gatt: BluetoothGatt, status: Int, newState: Int) {
        if (singleDoorControlFragment.isVisible) {
            // For the single-door child, a disconnect goes to its bluetoothConnectDialog through a
            // safe call, so it is dropped when that dialog is null. The double-door child receives
            // it directly.
            singleDoorControlFragment.bluetoothConnectDialog?.onBluetoothDisConnect(gatt, status, newState)
        }
        if (doubleDoorControlFragment.isVisible) {
            doubleDoorControlFragment.onBluetoothDisConnect(gatt, status, newState)
        }
    }

}
