/*
 * Gives empty defaults for every scan and connection callback, so a subclass overrides only the
 * events it needs. Because it implements both interfaces, one instance can be passed to
 * addScanListener and addConnectListener alike. Response callbacks are not included.
 */
package cn.calterix.base.dev.handler.strongbox.bluetooth.stateDispatch

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt

import cn.calterix.base.dev.handler.strongbox.bluetooth.connect.OnBluetoothConnectListener
import cn.calterix.base.dev.handler.strongbox.bluetooth.scan.OnBluetoothScanListener

abstract class BluetoothStateSimple : OnBluetoothScanListener, OnBluetoothConnectListener {
    override fun onBluetoothOpen() {
    }

    override fun onBluetoothClose() {
    }

    override fun onBluetoothFund(device: BluetoothDevice) {
    }

    override fun onDiscoverFinish() {
    }

    override fun onBluetoothConnect(gatt: BluetoothGatt, status: Int) {
    }

    override fun onBluetoothConnectFail(gatt: BluetoothGatt, status: Int, newState: Int) {
    }

    override fun onBluetoothDisConnect(gatt: BluetoothGatt, status: Int, newState: Int) {
    }
}
