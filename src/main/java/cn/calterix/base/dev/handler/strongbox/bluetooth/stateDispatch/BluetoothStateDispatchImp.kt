/*
 * Fans each incoming Bluetooth event out to registered listeners. Scan events go to every scan
 * listener and connection events go to every connect listener, in the order the listeners were
 * added. Response events go only to the single response handler, if one is set. Listeners are
 * added at most once and removed on request. dispose drops all of them, and events arriving
 * afterwards reach nobody until new listeners are added.
 */
package cn.calterix.base.dev.handler.strongbox.bluetooth.stateDispatch

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt

import cn.calterix.base.dev.handler.strongbox.bluetooth.connect.OnBluetoothConnectListener
import cn.calterix.base.dev.handler.strongbox.bluetooth.scan.OnBluetoothScanListener

class BluetoothStateDispatchImp : BluetoothStateDispatch {

    /**
     * Registration order is call order, and add keeps entries unique by equals.
     */
    private val onScanListener = mutableListOf<OnBluetoothScanListener>()
    private val onConnectListener = mutableListOf<OnBluetoothConnectListener>()
    private var onBluetoothResponse: OnBluetoothResponse? = null

    override fun active() {

    }

    override fun dispose() {
        onBluetoothResponse = null
        onScanListener.clear()
        onConnectListener.clear()
    }

    /**
     * Replaces any earlier handler, so only one receives response events.
     */
    override fun setOnBluetoothResponse(onBluetoothResponse: OnBluetoothResponse) {
        this.onBluetoothResponse = onBluetoothResponse
    }

    override fun addScanListener(onBluetoothScanListener: OnBluetoothScanListener) {
        // A second add of the same listener is ignored, so each listener gets one call per event.
        if (onScanListener.contains(onBluetoothScanListener))
            return
        onScanListener.add(onBluetoothScanListener)
    }

    override fun removeScanListener(onBluetoothScanListener: OnBluetoothScanListener) {
        // Removes the one stored entry; removing an absent listener does nothing.
        onScanListener.remove(onBluetoothScanListener)
    }

    override fun addConnectListener(onBluetoothConnectChanged: OnBluetoothConnectListener) {
        if (onConnectListener.contains(onBluetoothConnectChanged))
            return
        onConnectListener.add(onBluetoothConnectChanged)
    }

    override fun removeConnectListener(onBluetoothConnectChanged: OnBluetoothConnectListener) {
        onConnectListener.remove(onBluetoothConnectChanged)
    }

    override fun onBluetoothOpen() {
        onScanListener.forEach { it.onBluetoothOpen() }
    }

    override fun onBluetoothClose() {
        onScanListener.forEach { it.onBluetoothClose() }
    }

    override fun onBluetoothFund(device: BluetoothDevice) {
        onScanListener.forEach { it.onBluetoothFund(device) }
    }

    override fun onDiscoverFinish() {
        onScanListener.forEach { it.onDiscoverFinish() }
    }

    override fun onBluetoothConnect(gatt: BluetoothGatt, status: Int) {
        onConnectListener.forEach { it.onBluetoothConnect(gatt, status) }
    }

    override fun onBluetoothConnectFail(gatt: BluetoothGatt, status: Int, newState: Int) {
        onConnectListener.forEach { it.onBluetoothConnectFail(gatt, status, newState) }
    }

    override fun onBluetoothDisConnect(gatt: BluetoothGatt, status: Int, newState: Int) {
        onConnectListener.forEach { it.onBluetoothDisConnect(gatt, status, newState) }
    }

    override fun onBluetoothPawVerifyFail() {
        // Before a handler is set, or after dispose, response events are dropped silently.
        onBluetoothResponse?.onBluetoothPawVerifyFail()
    }

    override fun onBluetoothRequestSuccess() {
        onBluetoothResponse?.onBluetoothRequestSuccess()
    }
}
