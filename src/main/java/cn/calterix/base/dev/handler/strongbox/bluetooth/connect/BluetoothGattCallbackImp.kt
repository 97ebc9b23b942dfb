/*
 * Receives Android GATT callbacks on the Bluetooth callback thread, logs each one, and posts it
 * through the given Handler to the matching dispatch method of gattDispatch, so all dispatch work
 * runs on that handler's thread. Every override calls super first, then logs, then posts, passing
 * the callback's arguments through unchanged. The handler is held only weakly: once it has been
 * collected, get() returns null and the event is dropped without reaching gattDispatch.
 * Notifications differ from the other events because their value is copied before posting.
 */
package cn.calterix.base.dev.handler.strongbox.bluetooth.connect

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.os.Handler

import com.blankj.utilcode.util.LogUtils

import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference

class BluetoothGattCallbackImp(mainHandler: Handler, val gattDispatch: BluetoothGattDispatch) : BluetoothGattCallback() {


    /**
     * A weak reference, so this callback object does not keep the handler reachable. Each post
     * below is skipped when the referent is gone, which means events can be lost silently after
     * that point.
     */
    private val mainHandlerRef = WeakReference(mainHandler)

    private val TAG = BluetoothGattCallbackImp::class.java.simpleName

    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)

        LogUtils.e(TAG, "onConnectionStateChange status = ${status}  newState = ${newState}   gatt = ${gatt?.device?.address}")

        // The status and newState values are not interpreted here; gattDispatch decides what a
        // connect, a disconnect or a failure means.
        mainHandlerRef.get()?.post { gattDispatch.dispatchConnectionStateChange(gatt, status, newState) }


    }

    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        super.onServicesDiscovered(gatt, status)
        LogUtils.e(TAG, "onServicesDiscovered status = $status     gatt = ${gatt?.device?.address}")

        mainHandlerRef.get()?.post { gattDispatch.dispatchServicesDiscovered(gatt, status) }
    }

    override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
        super.onCharacteristicRead(gatt, characteristic, status)
        // The value is decoded as UTF-8 only for the log. A null value is logged as an empty
        // string because it is replaced by an empty array.
        LogUtils.e(TAG, "onCharacteristicRead   status = $status" +
                "   uuid = ${characteristic?.uuid}" +
                ".  name = ${gatt!!.device.name}  addr = ${gatt.device.address}" +
                "   valueStr = ${(characteristic?.value ?: ByteArray(0)).toString(Charsets.UTF_8)}  ")

        // The characteristic is posted as is, with no copy, so the dispatcher reads whatever value
        // the object holds when the posted task runs.
        mainHandlerRef.get()?.post { gattDispatch.dispatchCharacteristicRead(gatt, characteristic, status) }
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
        super.onCharacteristicWrite(gatt, characteristic, status)
        LogUtils.e(TAG, "onCharacteristicWrite   status = $status  uuid = ${characteristic?.uuid}" +
                "   name = ${gatt!!.device.name}  addr = ${gatt.device.address} " +
                "  valueStr = ${(characteristic?.value ?: ByteArray(0)).toString(Charsets.UTF_8)}  ")

        mainHandlerRef.get()?.post { gattDispatch.dispatchCharacteristicWrite(gatt, characteristic, status) }
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
        super.onCharacteristicChanged(gatt, characteristic)
        // This starts as an empty string so that the log shows empty data when the characteristic
        // or its value is null.
        var result: String?
        result = ""
        try {
            result = characteristic?.value?.toString(Charsets.UTF_8) ?: ""
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // The thread name logged here is the callback thread, not the handler thread that later
        // runs the dispatch.
        LogUtils.e(TAG, "onCharacteristicChanged:  Thread = ${Thread.currentThread().name}" +
                "  \n  name =${gatt?.device?.name}" +
                ",   addr = ${gatt?.device?.address}" +
                ",uuid = ${characteristic?.uuid}, data = $result"
        )

        // The same characteristic object is posted; a copy of this notification's value is set back
        // on it on the main thread just before dispatch reads it.
        val value = characteristic?.value?.copyOf()
        mainHandlerRef.get()?.post {
            // When the captured copy is null, the characteristic keeps its current value and is
            // still dispatched.
            if (value != null) characteristic?.setValue(value)
            gattDispatch.dispatchCharacteristicChanged(gatt, characteristic)
        }
    }

    override fun onDescriptorRead(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
        super.onDescriptorRead(gatt, descriptor, status)
        // Every access here is null-safe, so a null gatt or descriptor is logged as null and still
        // posted to the dispatcher.
        LogUtils.e(TAG, "onDescriptorRead   status = $status   uuid = ${descriptor?.uuid}   name = ${gatt?.device?.name}  addr = ${gatt?.device?.address}   valueStr = ${(descriptor?.value ?: ByteArray(0)).toString(Charsets.UTF_8)}  ")

        mainHandlerRef.get()?.post { gattDispatch.dispatchDescriptorRead(gatt, descriptor, status) }
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
        super.onDescriptorWrite(gatt, descriptor, status)
        LogUtils.e(TAG, "onDescriptorWrite   status = $status   uuid = ${descriptor?.uuid}   name = ${gatt?.device?.name}  addr = ${gatt?.device?.address}   valueStr = ${(descriptor?.value ?: ByteArray(0)).toString(Charsets.UTF_8)}  ")

        // Descriptor writes are forwarded the same way as reads, including the write of the
        // notification descriptor started during service discovery.
        mainHandlerRef.get()?.post { gattDispatch.dispatchDescriptorWrite(gatt, descriptor, status) }

    }
}
