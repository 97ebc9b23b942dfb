/*
 * Drives BtService's connection steps from GATT and scan callbacks. A connect leads to service
 * discovery. Finding UUID_SERVICE sets up the connection, while any other result asks again with
 * isRetry true. Failures and disconnects remove the gatt, close it and report through cCb.
 * Notified chunks are buffered per device address until the end code arrives.
 */
package com.lorrero.app.ui.room.treasure.base

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Connection events of BtService's gatt. A connection counts once its services are found and the
 * notify characteristic is subscribed. Notified chunks are joined until the end code arrives.
 */
class GattCallback(private val service: BtService) : BluetoothGattCallback() {

    /**
     * Holds partial frames keyed by device address. An entry lives until a chunk completes its
     * frame.
     */
    private val received = mutableMapOf<String, ByteArray>()

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        LogUtils.d("onConnectionStateChange status = $status newState = $newState")
        // Any failed status, whatever newState is, ends the connection. The list is updated before
        // close, and the callback comes last.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            service.updateBtList(gatt, false)
            gatt.close()
            service.cCb?.invoke(STATE_CONN_FAILED, gatt)
            return
        }
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> service.searchService(gatt, false)
            BluetoothProfile.STATE_DISCONNECTED -> {
                service.updateBtList(gatt, false)
                gatt.close()
                service.cCb?.invoke(BluetoothProfile.STATE_DISCONNECTED, gatt)
            }
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS && gatt.getService(UUID_SERVICE) != null) {
            service.showUUID(gatt)
            service.setUpConnection(gatt)
            service.updateBtList(gatt, true)
        } else {
            // A missing service counts as failure too, so discovery is asked for again after a
            // cache refresh.
            service.searchService(gatt, true)
        }
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        val addr = gatt.device.address
        val data = service.mergeArray(received[addr] ?: ByteArray(0), characteristic.value ?: ByteArray(0))
        // Both sides are even-length uppercase hex, so the suffix test matches whole bytes.
        if (BlueToothUtil.byte2hex(data).toString().endsWith(BlueToothUtil.byte2hex(BlueToothUtil.getProEed()).toString())) {
            received.remove(addr)
            // The buffer is cleared before the frame is handled, so the next chunk starts a new
            // frame.
            service.dealWithRecData(gatt, addr, data)
        } else {
            received[addr] = data
        }
    }
}

/**
 * Scan results are filtered by BtService.dealWithResult. A failed scan reports its error code (1..6).
 */
fun btScanCb(service: BtService): ScanCallback = object : ScanCallback() {
    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        service.coroutineScope.launch { service.dealWithResult(result) }
    }

    override fun onScanFailed(errorCode: Int) {
        LogUtils.e("onScanFailed errorCode = $errorCode")
        service.coroutineScope.launch {
            service.cbBlock?.invoke(ResultBean(errorCode))
            service.stopScanBt()
        }
    }
}

internal fun BtService.updateBtListTask(gatt: BluetoothGatt, add: Boolean) {
    // The map is changed in place and then written back, so both values are set again. The !!
    // throws if connectedList has no value.
    val map = connectedList.value!!
    // The map is keyed by address, so a newer gatt for the same device replaces the older one.
    if (add) map[gatt.device.address] = gatt else map.remove(gatt.device.address)
    connectedList.value = map
    connectedCount.value = map.size
}

internal fun BtService.showUuidTask(gatt: BluetoothGatt) {
    gatt.services.forEach { s ->
        LogUtils.d("service = ${s.uuid}  characteristics = ${s.characteristics.map { it.uuid }}")
    }
}

/**
 * A retry first clears the gatt's service cache.
 */
internal suspend fun BtService.searchServiceTask(gatt: BluetoothGatt, isRetry: Boolean) {
    if (isRetry) {
        refreshBtCache(gatt)
        delay(500)
    }
    // The boolean result is only logged, and a false start is not retried here.
    LogUtils.d("discoverServices = ${gatt.discoverServices()}")
}
