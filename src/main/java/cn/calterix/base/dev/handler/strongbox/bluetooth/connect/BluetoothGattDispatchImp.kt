/*
 * Reacts to dispatched GATT events. A connect triggers service discovery; a successful discovery
 * enables notifications on one characteristic and then tells listeners the link is up; a
 * disconnect or any other state tells listeners and closes the gatt. Incoming notifications are
 * hex-encoded, and their suffix selects which OnBluetoothResponse method fires. Read, write and
 * descriptor events have empty bodies. The listener list is a plain mutable list without
 * synchronization, touched from handler tasks.
 */
package cn.calterix.base.dev.handler.strongbox.bluetooth.connect

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.os.Handler
import android.os.Looper

import cn.calterix.base.dev.handler.strongbox.bluetooth.stateDispatch.OnBluetoothResponse
import cn.calterix.base.utils.EnCoderUtils

import com.blankj.utilcode.util.LogUtils

import java.lang.ref.WeakReference
import java.util.UUID

class BluetoothGattDispatchImp(mainHandler: Handler, val onBluetoothResponse: OnBluetoothResponse) : BluetoothGattDispatch {

    private val mainHandlerRef = WeakReference(mainHandler)

    private val TAG = BluetoothGattDispatchImp::class.java.simpleName

    /**
     * Listeners are notified in registration order, and each one is held at most once, judged by
     * equals. dispose empties the list.
     */
    private val onBluetoothConnectChangedList: MutableList<OnBluetoothConnectListener> = mutableListOf()


    override fun active() {
    }


    override fun dispose() {
        onBluetoothConnectChangedList.clear()
    }

    override fun addConnectListener(onBluetoothConnectChanged: OnBluetoothConnectListener) {
        // The contains check makes a repeated registration a no-op, so a listener is never called
        // twice for one event.
        if (onBluetoothConnectChangedList.contains(onBluetoothConnectChanged)) {
            return
        }
        onBluetoothConnectChangedList.add(onBluetoothConnectChanged)
    }


    override fun removeConnectListener(onBluetoothConnectChanged: OnBluetoothConnectListener) {
        onBluetoothConnectChangedList.remove(onBluetoothConnectChanged)
    }


    override fun dispatchConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        LogUtils.d(TAG, "dispatchStateChanged 主线程->${Looper.myLooper() == Looper.getMainLooper()}")
        // A null gatt drops the event, and no listener hears about it.
        if (gatt == null)
            return
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                // Listeners are not told at this point; they receive onBluetoothConnect only after
                // discovery succeeds in dispatchServicesDiscovered.
                LogUtils.d(TAG, "dispatchStateChanged 蓝牙连接成功,discoverServices")
                gatt.discoverServices()
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                LogUtils.d(TAG, "dispatchStateChanged 断开蓝牙连接")

                // Listeners run before close(), so the gatt they receive is still open while they
                // handle it.
                onBluetoothConnectChangedList.forEach {
                    it.onBluetoothDisConnect(gatt, status, newState)
                }
                gatt.close()
            }
            else -> {
                // Any state other than connected or disconnected lands here, for example
                // STATE_CONNECTING (1) or STATE_DISCONNECTING (3). Listeners are told first, then
                // the gatt is disconnected and closed.
                LogUtils.d(TAG, "dispatchStateChanged 蓝牙连接失败")
                onBluetoothConnectChangedList.forEach {
                    it.onBluetoothConnectFail(gatt, status, newState)
                }
                gatt.disconnect()
                gatt.close()
            }
        }
    }

    override fun dispatchServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        // When discovery fails, the method returns without notifying listeners, so they hear
        // neither connect nor failure for this gatt.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return
        }
        // Each later step is null-safe. A missing service, characteristic or descriptor makes the
        // following results null, and the logs then show null rather than false.
        val service: BluetoothGattService? = gatt?.getService(UUID_SERVICE)
        val characteristic: BluetoothGattCharacteristic? = service?.getCharacteristic(UUID_CHAR_READ_NOTIFY)
        // 打开通知
        val setNotificationResult = characteristic?.let { gatt?.setCharacteristicNotification(it, true) }
        // The value must be set on the descriptor before writeDescriptor, because that call sends
        // the descriptor's stored value.
        val descriptor: BluetoothGattDescriptor? = characteristic?.getDescriptor(UUID_DESC_NOTITY)?.apply {
            value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        }
        val writeNotificationResult = descriptor?.let { gatt?.writeDescriptor(it) };
        LogUtils.e(TAG, " dispatchServicesDiscovered setNotificationResult=${setNotificationResult}")
        LogUtils.e(TAG, " dispatchServicesDiscovered writeNotificationResult=${writeNotificationResult}")

        // Listeners are told the link is up whatever the two notification-setup results were;
        // those results are only logged.
        onBluetoothConnectChangedList.forEach {
            it.onBluetoothConnect(gatt = gatt!!, status = status)
        }

        LogUtils.e(TAG, " dispatchServicesDiscovered end")
    }

    override fun dispatchCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {

    }

    override fun dispatchCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {

    }

    override fun dispatchCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
        // run binds this to the value array itself, not a copy. The handling is posted once more,
        // so it runs a further handler turn after the callback's own post.
        characteristic?.value?.run {
            mainHandlerRef.get()?.post { dispatchCharacteristicChangedImp(this) }
        }

    }

    private fun dispatchCharacteristicChangedImp(bytes: ByteArray) {
        // The suffix checks below compare this hex text with uppercase digits; hex2Str is only
        // logged.
        val byte2hex = EnCoderUtils.byte2hex(bytes).toString()
        val hex2Str = EnCoderUtils.hex2Str(byte2hex)

        LogUtils.d(TAG, "characteristic value= = " + this + "  byte2hex = " + byte2hex + "  , hex2Str=" + hex2Str);
        // response suffix: 01FF means password verification failed, 00FF means success
        if (byte2hex.endsWith("01FF")) {
            onBluetoothResponse.onBluetoothPawVerifyFail()
        } else if (byte2hex.endsWith("00FF")) {
            onBluetoothResponse.onBluetoothRequestSuccess()
        }
    }

    override fun dispatchDescriptorRead(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {

    }

    override fun dispatchDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {

    }
}

/**
 * These are top-level values, so other code in the package can address the same service,
 * characteristics and descriptor that discovery uses here.
 */
val UUID_SERVICE: UUID = UUID.fromString("0000ab00-0000-1000-8000-00805f9b34fb")
val UUID_CHAR_READ_NOTIFY: UUID = UUID.fromString("0000ab02-0000-1000-8000-00805f9b34fb")
val UUID_DESC_NOTITY: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

val UUID_CHAR_WRITE: UUID = UUID.fromString("0000ab01-0000-1000-8000-00805f9b34fb")
