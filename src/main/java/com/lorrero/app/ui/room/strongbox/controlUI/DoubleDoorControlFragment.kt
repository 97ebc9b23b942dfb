/*
 * Drives the control screen for a strongbox with two doors. It shows a camera entry and a
 * Wi-Fi/Bluetooth mode switch according to what the host activity reports, and sends open, close
 * and pause commands for the left or right door through the attribute handler. The selected state
 * of the itemWifi and itemBluetooth views is the current control mode, and isPrepare reads it
 * before every door command. Bluetooth events passed in from outside toggle the error banner and
 * reach the connect dialog only while it is visible.
 */
package com.lorrero.app.ui.room.strongbox.controlUI

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R
import com.lorrero.app.ui.ez.MonitorListActivity
import com.lorrero.app.ui.room.strongbox.BaseStrongboxFragment
import com.lorrero.app.ui.room.strongbox.StrongboxFragment
import com.lorrero.app.ui.room.strongbox.dialog.BluetoothConnectDialog
import com.lorrero.app.ui.room.strongbox.dialog.UnLockDialog
import com.qmuiteam.qmui.kotlin.onClick

class DoubleDoorControlFragment : BaseStrongboxFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_double_door_control

    /**
     * Holds the last password dialog opened by openDoor; a new open dismisses the previous one
     * first, and showPawVerifyFail shows its tip only while this is non-null.
     */
    private var unLockDialog: UnLockDialog? = null
    /**
     * Set only when btnBluetoothSetting is tapped; every Bluetooth callback below checks isVisible
     * before forwarding to it.
     */
    var bluetoothConnectDialog: BluetoothConnectDialog? = null

    override fun initView(view: View) {
        super.initView(view)

        // Wi-Fi mode starts selected; only the item is marked here, not tvWifi.
        requireView().findViewById<RelativeLayout>(R.id.itemWifi).isSelected = true

        // Order matters: checkMonitorUI resets tvTip, then checkBluetoothUI may hide it again and
        // replace the background. With both camera and Bluetooth support, the tip ends hidden and
        // the background is ic_control_bg.
        checkMonitorUI()

        checkBluetoothUI()

        // The !! throws if no attribute handler is available. When offline, showOfflineState also
        // switches the mode to Bluetooth.
        if (requireAttrHandler()!!.isDeviceOnline()) {
            showOnlineState()
        } else {
            showOfflineState()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun checkMonitorUI() {
        // These views start hidden and are shown only when the host activity exists and reports a
        // camera; with a null activity they stay hidden.
        requireView().findViewById<TextView>(R.id.tvTip).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.bgMonitor).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlBluetoothError).visibility = View.GONE
        requireStrongboxActivity()?.let {
            if (it.hashMonitor()) {
                //显示摄像头
                requireView().findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.bgMonitor).visibility = View.VISIBLE

                requireView().findViewById<RelativeLayout>(R.id.constraintLayoutContent)
                    .setBackgroundResource(R.drawable.bg_button_cancel)
            }
        }

    }

    private fun checkBluetoothUI() {
        // Returns only when hashBluetooth is exactly false. A null activity gives null, which is
        // not false, so the switch is still shown.
        requireView().findViewById<LinearLayout>(R.id.bgControlMode).visibility = View.GONE
        // 只有明确不支持蓝牙时才隐藏控制方式
        if (requireStrongboxActivity()?.hashBluetooth() == false) return

        requireView().findViewById<TextView>(R.id.tvTip).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.bgControlMode).visibility = View.VISIBLE

        requireView().findViewById<RelativeLayout>(R.id.constraintLayoutContent)
            .setBackgroundResource(R.drawable.ic_control_bg)
    }

    override fun initListener(view: View) {
        super.initListener(view)

        requireView().findViewById<RelativeLayout>(R.id.itemWifi).onClick { onWifiItemClick() }

        requireView().findViewById<RelativeLayout>(R.id.itemBluetooth).onClick { onBluetoothItemClick() }

        // The dialog reference is kept so later Bluetooth events can be relayed to it.
        requireView().findViewById<TextView>(R.id.btnBluetoothSetting).onClick {
            bluetoothConnectDialog = BluetoothConnectDialog.open(childFragmentManager)
        }

        requireView().findViewById<ImageView>(R.id.btnLeftOpen).setClick {
            openDoor(true)
        }
        requireView().findViewById<ImageView>(R.id.btnRightOpen).setClick {
            openDoor(false)
        }

        requireView().findViewById<ImageView>(R.id.btnLeftClose).onClick { closeDoor(true) }
        requireView().findViewById<ImageView>(R.id.btnRightClose).onClick { closeDoor(false) }

        requireView().findViewById<ImageView>(R.id.btnLeftPause).onClick { pauseDoor(true) }
        requireView().findViewById<ImageView>(R.id.btnRightPause).onClick { pauseDoor(false) }

        requireView().findViewById<LinearLayout>(R.id.bgMonitor).onClick {
            requireStrongboxActivity()?.let {
                // The cast throws if the parent fragment is not a StrongboxFragment.
                val deviceInfo = (requireParentFragment() as StrongboxFragment).deviceInfo
                MonitorListActivity.startAct(requireActivity(), deviceInfo)
            }
        }
    }

    private fun pauseDoor(leftDoor: Boolean) {
        // isPrepare returning true means the selected mode is not connected and a tip was already
        // shown, so no command is sent.
        if (isPrepare()) return

        if (leftDoor) {
            requireAttrHandler()?.pauseLeftDoor()
        } else {
            requireAttrHandler()?.pauseRightDoor()
        }
    }

    private fun closeDoor(leftDoor: Boolean) {
        if (isPrepare()) return
        if (leftDoor) {
            requireAttrHandler()?.closeLeftDoor()
        } else {
            requireAttrHandler()?.closeRightDoor()
        }
    }

    private fun openDoor(leftDoor: Boolean) {
        if (isPrepare()) return

        // The password callback dismisses the dialog, then passes the entered password with the
        // open command for the chosen door.
        unLockDialog?.dismiss()
        unLockDialog = UnLockDialog.open(parentFragmentManager) { password ->
            unLockDialog?.dismiss()
            if (leftDoor) {
                requireAttrHandler()?.openLeftDoor(password)
            } else {
                requireAttrHandler()?.openRightDoor(password)
            }
        }
    }

    /**
     * 操作各种门之前需要校验当前控制方式的连接状态
     */
    protected fun isPrepare(): Boolean {
        // Returns true to block a command. Wi-Fi selected with no gateway connection gives the
        // strongbox tip; Bluetooth selected with no Bluetooth connection gives the Bluetooth tip.
        // Because of == false, a null handler never blocks, and neither does having no item
        // selected.
        if (requireView().findViewById<RelativeLayout>(R.id.itemWifi).isSelected
            && requireAttrHandler()?.isConnectedGateway() == false
        ) {
            SnackbarExtUtils.showTipView(getString(R.string.not_connection_strongbox))
            return true
        }

        if (requireView().findViewById<RelativeLayout>(R.id.itemBluetooth).isSelected
            && requireAttrHandler()?.isConnectBluetooth() == false
        ) {
            SnackbarExtUtils.showTipView(getString(R.string.not_connection_blue))
            return true
        }

        return false
    }

    private fun onBluetoothItemClick() {
        // Moves selection to Bluetooth on both the label and the item, so isPrepare then checks
        // the Bluetooth connection.
        requireView().findViewById<TextView>(R.id.tvWifi).isSelected = false
        requireView().findViewById<RelativeLayout>(R.id.itemWifi).isSelected = false

        requireView().findViewById<TextView>(R.id.tvBluetooth).isSelected = true
        requireView().findViewById<RelativeLayout>(R.id.itemBluetooth).isSelected = true

        requireView().findViewById<RelativeLayout>(R.id.rlBluetoothError).visibility = View.GONE
        // The banner is shown only when the handler reports no connection; a null handler leaves
        // it hidden.
        if (requireAttrHandler()?.isConnectBluetooth() == false) {
            requireView().findViewById<RelativeLayout>(R.id.rlBluetoothError).visibility = View.VISIBLE
        }

        // The handler switches its command channel to Bluetooth after the UI is updated.
        requireAttrHandler()?.exchangeBluetoothControl()
    }

    private fun onWifiItemClick() {
        requireView().findViewById<TextView>(R.id.tvWifi).isSelected = true
        requireView().findViewById<RelativeLayout>(R.id.itemWifi).isSelected = true

        requireView().findViewById<TextView>(R.id.tvBluetooth).isSelected = false
        requireView().findViewById<RelativeLayout>(R.id.itemBluetooth).isSelected = false

        // The Bluetooth banner is hidden whenever Wi-Fi is chosen, whatever the Bluetooth state.
        requireView().findViewById<RelativeLayout>(R.id.rlBluetoothError).visibility = View.GONE

        // The handler switches its command channel back to the gateway.
        requireAttrHandler()?.exchangeGatewayControl()
    }

    /**
     * 蓝牙断开连接
     */
    fun onBluetoothDisConnect(gatt: BluetoothGatt, status: Int, newState: Int) {
        // The banner is shown on disconnect even when Wi-Fi mode is selected.
        showBluetoothEnableTip()

        bluetoothConnectDialog?.let {
            if (it.isVisible) it.onBluetoothDisConnect(gatt, status, newState)
        }
    }

    /**
     * 蓝牙连接成功
     */
    fun onBluetoothConnect(gatt: BluetoothGatt, status: Int) {
        // A successful connection clears the banner shown by a disconnect or a failure.
        hideBluetoothEnableTip()

        bluetoothConnectDialog?.let {
            if (it.isVisible) it.onBluetoothConnect(gatt, status)
        }
    }

    /**
     * 蓝牙连接失败
     */
    fun onBluetoothConnectFail(gatt: BluetoothGatt, status: Int, newState: Int) {
        // Treated like a disconnect: the banner shows, then the event is relayed.
        showBluetoothEnableTip()

        bluetoothConnectDialog?.let {
            if (it.isVisible) it.onBluetoothConnectFail(gatt, status, newState)
        }
    }

    private fun hideBluetoothEnableTip() {
        requireView().findViewById<RelativeLayout>(R.id.rlBluetoothError).visibility = View.GONE
    }

    private fun showBluetoothEnableTip() {
        requireView().findViewById<RelativeLayout>(R.id.rlBluetoothError).visibility = View.VISIBLE
    }

    /**
     * 蓝牙开启
     */
    fun onBluetoothOpen() {
        // Only forwarded; this fragment's own views are unchanged by Bluetooth being switched on
        // or off.
        bluetoothConnectDialog?.let {
            if (it.isVisible) it.onBluetoothOpen()
        }
    }

    /**
     * 蓝牙关闭
     */
    fun onBluetoothClose() {
        bluetoothConnectDialog?.let {
            if (it.isVisible) it.onBluetoothClose()
        }
    }

    /**
     * 查找到蓝牙设备
     */
    fun onBluetoothFund(device: BluetoothDevice) {
        // Each discovered device is relayed one at a time to the visible dialog.
        bluetoothConnectDialog?.let {
            if (it.isVisible) it.onBluetoothFund(device)
        }
    }

    /**
     * 搜索完成
     */
    fun onDiscoverFinish() {
        bluetoothConnectDialog?.let {
            if (it.isVisible) it.onDiscoverFinish()
        }
    }

    /**
     * 设备上线
     */
    fun showOnlineState() {
        // Calls made while the fragment has no view change nothing.
        if (view == null) return

        requireView().findViewById<RelativeLayout>(R.id.itemWifi).visibility = View.VISIBLE
    }

    /**
     * 设备下线
     */
    fun showOfflineState() {
        // Same guard as showOnlineState: nothing changes while the fragment has no view.
        if (view == null) return

        // INVISIBLE keeps the item's space in the layout, unlike GONE, so the Bluetooth item does
        // not shift.
        requireView().findViewById<RelativeLayout>(R.id.itemWifi).visibility = View.INVISIBLE

        requireView().findViewById<RelativeLayout>(R.id.itemBluetooth).isSelected = true
        // Applies the full Bluetooth selection, banner check and handler switch, so door commands
        // then require a Bluetooth connection.
        onBluetoothItemClick()
    }

    /**
     * 显示密码校验通过
     */
    fun showPawVerifyPass() {

    }

    /**
     * 显示密码校验不通过
     */
    fun showPawVerifyFail() {
        // Shows the error tip only if an unlock dialog was opened in this fragment; the dialog
        // itself is neither reopened nor dismissed here.
        unLockDialog?.let { SnackbarExtUtils.showTipView(R.string.camera_password_error) }
    }
}
