/*
 * Defines the contract between the GATT callback and the code that reacts to it. Each dispatch
 * method mirrors one BluetoothGattCallback event with the same arguments and is called from a
 * posted handler task. active and dispose bracket the dispatcher's life, and connect listeners
 * registered here hear about connect, disconnect and failure outcomes.
 */
package cn.calterix.base.dev.handler.strongbox.bluetooth.connect

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

interface BluetoothGattDispatch {


    fun active()

    fun dispose()

    fun addConnectListener(onBluetoothConnectChanged: OnBluetoothConnectListener)

    fun removeConnectListener(onBluetoothConnectChanged: OnBluetoothConnectListener)

    fun dispatchConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int)

    fun dispatchServicesDiscovered(gatt: BluetoothGatt?, status: Int)

    fun dispatchCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int)

    fun dispatchCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int)

    /**
     * There is no status parameter, matching the platform's notification callback; the new bytes
     * travel in the characteristic's value.
     */
    fun dispatchCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?)

    fun dispatchDescriptorRead(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int)

    fun dispatchDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int)

}
