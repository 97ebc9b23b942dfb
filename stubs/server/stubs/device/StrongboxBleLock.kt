// Stand-in for the strongbox's BLE lock (test scope only): it is not the real device. On a
// Robolectric BluetoothDevice it advertises itself (ACTION_FOUND) and takes the app's gatt
// connections: it offers the lock's service 0000ab00 (write ab01, notify ab02), reads the frames
// the app writes (bytes FE cmd ... FF: 01 + password = verify, 02 + door + action [+ password] =
// door control, the password as its gb2312 bytes), acts on them and answers on ab02 with
// FE cmd result FF (result 00 done, 01 wrong password).
package stubs.device

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class StrongboxBleLock(val device: BluetoothDevice, var password: String = "123456") {
    /** door type (0 left, 1 right) → last action done (1 open, 2 pause, 0 close). */
    val doors = ConcurrentHashMap<Int, Int>()

    init {
        shadowOf(device).setGattConnectionInterceptor { gatt -> connect(gatt) }
    }

    /** What the adapter's discovery reports when it meets the lock. */
    fun advertise(context: Context) =
        context.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))

    private fun connect(gatt: BluetoothGatt) {
        val app = shadowOf(gatt).gattCallback
        val notify = BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
            .apply { addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE)) }
        shadowOf(gatt).addDiscoverableService(BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0))
            addCharacteristic(notify)
        })
        shadowOf(gatt).setGattCallback(object : BluetoothGattCallback() {
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                app.onCharacteristicWrite(g, c, status)
                answer(c.value)?.let { notify.value = it; app.onCharacteristicChanged(g, notify) }
            }
        })
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
    }

    private fun answer(frame: ByteArray): ByteArray? {
        if (frame.size < 3 || frame.first() != 0xFE.toByte() || frame.last() != 0xFF.toByte()) return null
        val cmd = frame[1].toInt()
        val pwdFrom = when (cmd) { 1 -> 2; 2 -> 4; else -> return null }
        if (frame.size <= pwdFrom) return null
        val pwd = String(frame.copyOfRange(pwdFrom, frame.size - 1), charset("gb2312"))
        // only opening a door asks for the password
        val ok = pwd == password || (cmd == 2 && pwd.isEmpty() && frame[3].toInt() != 1)
        if (ok && cmd == 2) doors[frame[2].toInt()] = frame[3].toInt()
        return byteArrayOf(0xFE.toByte(), cmd.toByte(), if (ok) 0 else 1, 0xFF.toByte())
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("0000ab00-0000-1000-8000-00805f9b34fb")
        val WRITE: UUID = UUID.fromString("0000ab01-0000-1000-8000-00805f9b34fb")
        val NOTIFY: UUID = UUID.fromString("0000ab02-0000-1000-8000-00805f9b34fb")
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
