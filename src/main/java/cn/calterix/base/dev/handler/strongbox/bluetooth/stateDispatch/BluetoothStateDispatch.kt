/*
 * Combines the scan, connect and response callbacks with listener management, so one object can
 * receive every Bluetooth event and fan it out to registered listeners. The implementation keeps a
 * single response handler but any number of scan and connect listeners.
 */
package cn.calterix.base.dev.handler.strongbox.bluetooth.stateDispatch

import cn.calterix.base.dev.handler.strongbox.bluetooth.connect.OnBluetoothConnectListener
import cn.calterix.base.dev.handler.strongbox.bluetooth.scan.OnBluetoothScanListener

interface BluetoothStateDispatch : OnBluetoothScanListener, OnBluetoothConnectListener,
    OnBluetoothResponse {
    fun active()
    // 销毁释放
    fun dispose()
    // 设置业务响应
    fun setOnBluetoothResponse(onBluetoothResponse: OnBluetoothResponse)
    // 注册扫描监听
    fun addScanListener(onBluetoothScanListener: OnBluetoothScanListener)
    // 解除扫描监听
    fun removeScanListener(onBluetoothScanListener: OnBluetoothScanListener)
    // 注册连接监听
    fun addConnectListener(onBluetoothConnectChanged: OnBluetoothConnectListener)
    // 解除连接监听
    fun removeConnectListener(onBluetoothConnectChanged: OnBluetoothConnectListener)
}
