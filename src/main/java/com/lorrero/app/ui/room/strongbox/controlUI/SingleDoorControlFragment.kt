/*
 * Drives the remote control of a single-door strongbox. It lets the user choose the gateway or the
 * Bluetooth channel by marking itemWifi or itemBluetooth as selected. Each open, close or pause
 * command first passes isPrepare, which reads that selection and blocks the command when the
 * chosen channel is not connected. The command is then routed to the left or right door by the
 * gate type attribute. Bluetooth events from outside are forwarded to BluetoothConnectDialog only
 * while it is visible, and online or offline state shows or hides the gateway option.
 */
package com.lorrero.app.ui.room.strongbox.controlUI

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.ez.MonitorListActivity
import com.lorrero.app.ui.room.strongbox.BaseStrongboxFragment
import com.lorrero.app.ui.room.strongbox.StrongboxFragment
import com.lorrero.app.ui.room.strongbox.dialog.BluetoothConnectDialog
import com.lorrero.app.ui.room.strongbox.dialog.UnLockDialog
import com.qmuiteam.qmui.kotlin.onClick

/**
 * @description :
 *  说明：在线模式下遥控器和蓝牙遥控,离线只是蓝牙遥控
 */
class SingleDoorControlFragment : BaseStrongboxFragment() {

    /**
     * 蓝牙连接面板
     */
    var bluetoothConnectDialog: BluetoothConnectDialog? = null

    /**
     * 开门密码框
     */
    private var unLockDialog: UnLockDialog? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_single_door_control
    }

    override fun initView(view: View) {
        super.initView(view)

        // Only the container is selected here. tvWifi keeps its unselected look until
        // onWifiItemClick runs.
        requireView().findViewById<RelativeLayout>(R.id.itemWifi).isSelected = true

        checkMonitorUI()

        // This must run after checkMonitorUI. When Bluetooth is supported, it hides tvTip again
        // and replaces the bg_button_cancel background with ic_control_bg.
        checkBluetoothUI()


        // The !! throws if no handler is available at this point. The offline path also moves the
        // selection to Bluetooth.
        requireAttrHandler()!!.run {
            if (isDeviceOnline()) {
                showOnlineState()
            } else {
                showOfflineState()
            }
        }

    }

    /**
     * 检查是否连接监控
     */
    private fun checkMonitorUI() {
        // The tip, the monitor entry and the Bluetooth error strip start hidden. They stay hidden
        // when there is no strongbox activity or no monitor.
        requireView().findViewById<TextView>(R.id.tvTip).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.bgMonitor).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlBluetoothError).visibility = View.GONE
        val requireActivity = requireStrongboxActivity() ?: return
        if (!requireActivity.hashMonitor()) return
        requireView().findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.bgMonitor).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.constraintLayoutContent)
            .setBackgroundResource(R.drawable.bg_button_cancel)
    }

    /**
     * 检查是否支持蓝牙
     */
    private fun checkBluetoothUI() {
        requireView().findViewById<LinearLayout>(R.id.bgControlMode).visibility = View.GONE
        // This returns only on an explicit false. A null activity gives null == false, which is
        // false, so the control-mode panel is still shown.
        if (requireStrongboxActivity()?.hashBluetooth() == false) return
        requireView().findViewById<TextView>(R.id.tvTip).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.bgControlMode).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.constraintLayoutContent)
            .setBackgroundResource(R.drawable.ic_control_bg)
    }

    override fun initListener(view: View) {
        super.initListener(view)

        requireView().findViewById<RelativeLayout>(R.id.itemWifi).onClick(block = {
            onWifiItemClick()
        })

        requireView().findViewById<RelativeLayout>(R.id.itemBluetooth).onClick(block = {
            onBluetoothItemClick()
        })

        // The dialog is kept in a field so the Bluetooth callbacks below can forward events to it.
        requireView().findViewById<TextView>(R.id.btnBluetoothSetting).onClick(block = {
            bluetoothConnectDialog = BluetoothConnectDialog.open(childFragmentManager)
        })

        requireView().findViewById<ImageView>(R.id.btnOpen).onClick(block = {
            openDoor()
        })

        requireView().findViewById<ImageView>(R.id.btnClose).onClick(block = {
            closeDoor()
        })

        requireView().findViewById<ImageView>(R.id.btnPause).onClick(block = {
            pauseDoor()
        })

        requireView().findViewById<LinearLayout>(R.id.bgMonitor).onClick(block = {
            requireStrongboxActivity()?.run {
                // The cast assumes the parent fragment is a StrongboxFragment. Its deviceInfo is
                // passed to the monitor list.
                MonitorListActivity.startAct(
                    requireActivity(),
                    (requireParentFragment() as StrongboxFragment).deviceInfo
                )
            }
        })


    }

    /**
     * 遥控器暂停
     */
    private fun pauseDoor() {
        if (isPrepare()) return
        pauseDoorImp()
    }

    /**
     * 遥控器关门
     */
    private fun closeDoor() {
        if (isPrepare()) return

        closeDoorImp()
    }

    /**
     * 遥控器开门
     */
    private fun openDoor() {
        if (isPrepare()) return

        // 弹出密码框
        unLockDialog?.dismiss()
        // Any earlier password dialog is dismissed first, so the field refers to only one dialog.
        // On success, the entered password goes to openDoorImp. This dialog uses
        // parentFragmentManager, while the connect dialog uses childFragmentManager.
        unLockDialog = UnLockDialog.open(parentFragmentManager, unLockSuccess = {
            unLockDialog?.dismiss()
            openDoorImp(it)
        })
    }

    /**
     * Returns true to block a command. For example, with itemWifi selected and
     * isConnectedGateway() false, a tip is shown and true is returned. With a null handler both
     * checks compare null to false, so this returns false and the *Imp method returns early on its
     * own null check.
     */
    protected fun isPrepare(): Boolean {
        if (requireView().findViewById<RelativeLayout>(R.id.itemWifi).isSelected) {
            if (requireAttrHandler()?.isConnectedGateway() == false) {
                SnackbarExtUtils.showTipView(getString(R.string.not_connection_strongbox))
                return true
            }
        }
        if (requireView().findViewById<RelativeLayout>(R.id.itemBluetooth).isSelected) {
            if (requireAttrHandler()?.isConnectBluetooth() == false) {
                SnackbarExtUtils.showTipView(getString(R.string.not_connection_blue))
                return true
            }
        }
        return false
    }

    /**
     * Moves the selection to Bluetooth. The error strip is shown only when the handler reports no
     * Bluetooth connection; a null handler leaves it hidden. The handler is then switched to
     * Bluetooth control.
     */
    private fun onBluetoothItemClick() {
        requireView().findViewById<TextView>(R.id.tvWifi).isSelected = false
        requireView().findViewById<RelativeLayout>(R.id.itemWifi).isSelected = false

        requireView().findViewById<TextView>(R.id.tvBluetooth).isSelected = true
        requireView().findViewById<RelativeLayout>(R.id.itemBluetooth).isSelected = true

        requireView().findViewById<RelativeLayout>(R.id.rlBluetoothError).visibility = View.GONE
        if (requireAttrHandler()?.isConnectBluetooth() == false) {
            requireView().findViewById<RelativeLayout>(R.id.rlBluetoothError).visibility =
                View.VISIBLE
        }

        requireAttrHandler()?.exchangeBluetoothControl()
    }

    /**
     * Mirrors onBluetoothItemClick for the gateway channel. Here the error strip is always hidden.
     */
    private fun onWifiItemClick() {
        requireView().findViewById<TextView>(R.id.tvWifi).isSelected = true
        requireView().findViewById<RelativeLayout>(R.id.itemWifi).isSelected = true

        requireView().findViewById<TextView>(R.id.tvBluetooth).isSelected = false
        requireView().findViewById<RelativeLayout>(R.id.itemBluetooth).isSelected = false

        requireView().findViewById<RelativeLayout>(R.id.rlBluetoothError).visibility = View.GONE
        requireAttrHandler()?.exchangeGatewayControl()
    }

    private fun openDoorImp(paw: String) {
        val requireAttrHandler = requireAttrHandler() ?: return

        requireAttrHandler.run {
            val wealthGateTypeAttr = getWealthGateTypeAttr()
            // Gate type "0" means the left door and "1" the right door. Any other value, including
            // null, only shows the unsupported tip. For example, "1" with password p calls
            // openRightDoor(p). closeDoorImp and pauseDoorImp use the same mapping.
            if (wealthGateTypeAttr == "0") {
                openLeftDoor(paw)
            } else if (wealthGateTypeAttr == "1") {
                openRightDoor(paw)
            } else {
                SnackbarExtUtils.showTipView(getString(R.string.unsupported_operation))
            }
        }

    }

    private fun closeDoorImp() {
        val requireAttrHandler = requireAttrHandler() ?: return
        requireAttrHandler.run {
            val wealthGateTypeAttr = getWealthGateTypeAttr()
            if (wealthGateTypeAttr == "0") {
                closeLeftDoor()
            } else if (wealthGateTypeAttr == "1") {
                closeRightDoor()
            } else {
                SnackbarExtUtils.showTipView(getString(R.string.unsupported_operation))
            }

        }

    }

    private fun pauseDoorImp() {
        val requireAttrHandler = requireAttrHandler() ?: return
        requireAttrHandler.run {
            val wealthGateTypeAttr = getWealthGateTypeAttr()
            if (wealthGateTypeAttr == "0") {
                pauseLeftDoor()
            } else if (wealthGateTypeAttr == "1") {
                pauseRightDoor()
            } else {
                SnackbarExtUtils.showTipView(getString(R.string.unsupported_operation))
            }

        }

    }

    /**
     * The tip appears only while an unLockDialog reference exists. The dialog is not dismissed, so
     * the user can retry.
     */
    fun showPawVerifyFail() {
        unLockDialog?.run {
            SnackbarExtUtils.showTipView(R.string.camera_password_error)
        }
    }

    fun showPawVerifyPass() {
    }

    /**
     * 蓝牙连接
     */
    fun onBluetoothConnect(gatt: BluetoothGatt, status: Int) {
        // A successful connection hides the error strip even when the dialog is not open.
        hideBluetoothEnableTip()
        bluetoothConnectDialog?.run {
            if (isVisible) {
                onBluetoothConnect(gatt,status)
            }
        }
    }

    fun onBluetoothConnectFail(gatt: BluetoothGatt, status: Int, newState: Int) {
        // A failed connection shows the error strip before the event is forwarded to the dialog.
        showBluetoothEnableTip()
        bluetoothConnectDialog?.run {
            if (isVisible) {
                onBluetoothConnectFail(gatt, status, newState)
            }
        }
    }

    //连接提示
    private fun hideBluetoothEnableTip() {
        requireView().findViewById<RelativeLayout>(R.id.rlBluetoothError).visibility = View.GONE
    }

    private fun showBluetoothEnableTip() {
        requireView().findViewById<RelativeLayout>(R.id.rlBluetoothError).visibility = View.VISIBLE
    }

    fun onBluetoothOpen() {
        // Inside run, the call resolves to the dialog's method. Events arriving while the dialog
        // is hidden or null are dropped. The three forwarders below follow the same rule.
        bluetoothConnectDialog?.run {
            if (isVisible) {
                onBluetoothOpen()
            }
        }

    }

    fun onBluetoothClose() {
        bluetoothConnectDialog?.run {
            if (isVisible) {
                onBluetoothClose()
            }
        }

    }

    fun onBluetoothFund(device: BluetoothDevice) {
        bluetoothConnectDialog?.run {
            if (isVisible) {
                onBluetoothFund(device)
            }
        }
    }

    fun onDiscoverFinish() {
        bluetoothConnectDialog?.run {
            if (isVisible) {
                onDiscoverFinish()
            }
        }
    }


    /**
     * 在线状态,显示wifi
     */
    fun showOnlineState() {
        // Does nothing while the fragment has no view.
        if (view == null) return

        // Only the visibility changes here. The current channel selection is left as it was.
        requireView().findViewById<RelativeLayout>(R.id.itemWifi).visibility = View.VISIBLE
    }

    /**
     * 离线状态，隐藏wifi,选中蓝牙
     */
    fun showOfflineState() {
        // Skipped while the fragment has no view, because requireView would throw.
        if (view == null) return
        requireView().findViewById<RelativeLayout>(R.id.itemWifi).visibility = View.INVISIBLE
        requireView().findViewById<RelativeLayout>(R.id.itemBluetooth).isSelected = true
        // This deselects the gateway item and switches the handler to Bluetooth control. After
        // that, isPrepare checks only the Bluetooth connection.
        onBluetoothItemClick()
    }

}
