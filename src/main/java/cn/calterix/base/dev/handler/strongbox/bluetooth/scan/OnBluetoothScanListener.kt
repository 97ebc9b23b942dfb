/*
 * Callbacks that the scan receiver and the dispatcher deliver for adapter on/off, found devices
 * and the end of discovery.
 */
package cn.calterix.base.dev.handler.strongbox.bluetooth.scan

import android.bluetooth.BluetoothDevice

interface OnBluetoothScanListener {
    //蓝牙打开
    fun onBluetoothOpen()
    //蓝牙关闭
    fun onBluetoothClose()
    //发现蓝牙设备
    fun onBluetoothFund(device: BluetoothDevice)
    //扫描结束
    fun onDiscoverFinish()
}
