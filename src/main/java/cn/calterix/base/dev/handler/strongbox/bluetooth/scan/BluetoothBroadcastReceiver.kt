/*
 * Turns system Bluetooth broadcasts into calls on one OnBluetoothScanListener: adapter on or off,
 * device found, and discovery finished. The companion registers for exactly those three actions,
 * and each registration needs a matching unregister on the same context. onReceive checks every
 * intent first for an adapter state, then by action.
 */
package cn.calterix.base.dev.handler.strongbox.bluetooth.scan

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * 扫描广播 通知
 */
class BluetoothBroadcastReceiver(val onBluetoothScanListener: OnBluetoothScanListener) :
    BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: ""
        // Only state-change intents carry EXTRA_STATE. For the other actions the default 0 matches
        // neither STATE_OFF nor STATE_ON, so no open or close callback fires.
        val blueState = intent.getIntExtra(
            BluetoothAdapter.EXTRA_STATE,
            0
        )

        // Intermediate states, such as turning on or turning off, reach neither callback.
        dispatchBlueState(blueState)
        dispatchConnectState(action, intent)
    }

    private fun dispatchBlueState(blueState: Int) {
        //蓝牙状态
        when (blueState) {
            BluetoothAdapter.STATE_OFF -> {
                onBluetoothScanListener.onBluetoothClose()
            }
            BluetoothAdapter.STATE_ON -> {
                onBluetoothScanListener.onBluetoothOpen()
            }
        }
    }

    private fun dispatchConnectState(action: String, intent: Intent) {
        //连接状态
        when (action) {
            BluetoothDevice.ACTION_FOUND -> {
                val bluetoothDevice: BluetoothDevice =
                    intent.getParcelableExtra(
                        BluetoothDevice.EXTRA_DEVICE
                    )!!
                onBluetoothScanListener.onBluetoothFund(bluetoothDevice)
            }
            "android.bluetooth.adapter.action.DISCOVERY_FINISHED" -> {
                onBluetoothScanListener.onDiscoverFinish()
            }
        }
    }

    companion object {
        //注册
        fun registerBluetooth(
            context: Context, bluetoothReceiver: BluetoothBroadcastReceiver
        ) {
            val filter = IntentFilter()
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            filter.addAction(BluetoothDevice.ACTION_FOUND)
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            filter.priority = Int.MAX_VALUE
            context.registerReceiver(bluetoothReceiver, filter)
        }

        //解除广播
        fun unRegisterBluetooth(
            context: Context, bluetoothReceiver: BluetoothBroadcastReceiver
        ) {
            // Throws if the receiver was never registered on this context, so call it once per
            // registerBluetooth call.
            context.unregisterReceiver(bluetoothReceiver)
        }
    }
}
