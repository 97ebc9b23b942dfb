// Stand-in for the treasure lock's radio (test scope only): puts a TreasureLock in range of the app
// under Robolectric. When the app connects, the lock offers its GATT service (write ab01, notify ab02
// with its 2902 descriptor), sends its sync order once the app subscribes, and answers each order the
// app writes, notified back in 20-byte chunks as the lock does.
package stubs.device

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import java.util.UUID

class TreasureLockGatt private constructor(private val lock: TreasureLock, private val app: BluetoothGattCallback) :
    BluetoothGattCallback() {

    private var written = ByteArray(0)

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
        app.onConnectionStateChange(gatt, status, newState)

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
        notifyApp(gatt, lock.syncOrder())

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        written += characteristic.value
        if (written.size < 6 || !written.copyOfRange(written.size - 6, written.size).contentEquals(TreasureLock.TAIL)) return
        val packet = written
        written = ByteArray(0)
        synchronized(lock) { lock.answer(packet) }?.let { notifyApp(gatt, it) }
    }

    private fun notifyApp(gatt: BluetoothGatt, packet: ByteArray) {
        val notify = gatt.getService(SERVICE)!!.getCharacteristic(NOTIFY)
        packet.toList().chunked(20).forEach {
            notify.value = it.toByteArray()
            app.onCharacteristicChanged(gatt, notify)
        }
    }

    companion object {
        private val SERVICE = UUID.fromString("0000ab00-0000-1000-8000-00805f9b34fb")
        private val WRITE = UUID.fromString("0000ab01-0000-1000-8000-00805f9b34fb")
        private val NOTIFY = UUID.fromString("0000ab02-0000-1000-8000-00805f9b34fb")
        private val CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /** The lock's device at [address]: a connection the app opens to it reaches [lock]. */
        fun inRange(lock: TreasureLock, address: String): BluetoothDevice {
            val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
            Shadow.extract<ShadowBluetoothDevice>(device).setGattConnectionInterceptor { gatt ->
                val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
                val notify = BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
                notify.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
                service.addCharacteristic(notify)
                service.addCharacteristic(BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE))
                val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
                shadow.addDiscoverableService(service)
                shadow.allowCharacteristicNotification(notify)
                shadow.setGattCallback(TreasureLockGatt(lock, shadow.gattCallback))
                shadow.notifyConnection(address)
            }
            return device
        }
    }
}
