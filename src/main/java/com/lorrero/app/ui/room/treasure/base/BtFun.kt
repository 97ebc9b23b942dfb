/*
 * Lists the Bluetooth operations a caller can use: adapter on and off, scanning with a result
 * callback, connecting with a state callback, disconnecting by address, and door open, close and
 * pause commands sent with an address and password.
 */
package com.lorrero.app.ui.room.treasure.base

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt

/**
 * What BtService offers its screens over the binder.
 */
interface BtFun {
    fun hasBtConnected(): Boolean
    fun hasBtEnable(): Boolean
    fun connectBt(dev: BluetoothDevice, cb: (Int, BluetoothGatt?) -> Unit)
    fun enableBt(): Boolean
    fun disableBt(): Boolean
    fun isBtScanning(): Boolean
    fun disconnectBt(addr: String)
    fun startScanBt(cb: (ResultBean) -> Unit)
    fun stopScanBt()
    fun openDoor(addr: String, psw: String)
    fun closeDoor(addr: String, psw: String)
    fun pauseDoor(addr: String, psw: String)
}
