/*
 * Callbacks for link outcomes: connect after successful service discovery, disconnect, and any
 * other state reported as failure.
 */
package cn.calterix.base.dev.handler.strongbox.bluetooth.connect

import android.bluetooth.BluetoothGatt

interface OnBluetoothConnectListener {

    fun onBluetoothConnect(gatt: BluetoothGatt,status: Int)
    fun onBluetoothDisConnect(gatt: BluetoothGatt,status: Int,newState: Int)
    fun onBluetoothConnectFail(gatt: BluetoothGatt,status: Int,newState: Int)

}
