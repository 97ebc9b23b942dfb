/*
 * Opens and holds a Bluetooth LE link to a setup peripheral using the Nordic BleManager, and
 * exposes one characteristic for reads and writes. Building an instance queues the connection
 * straight away. After service discovery the characteristic is stored, set to write without
 * response, and its notifications are enabled. Each public request goes through that
 * characteristic and fails at once when it is null. A background handler thread writes a
 * keep-alive text every five seconds while connected, until destroy() stops it, and connection
 * events are logged and forwarded to an optional Callback.
 */
package com.lorrero.app.ui.voicebox.demo.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.blankj.utilcode.util.LogUtils
import java.util.UUID
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.Request
import no.nordicsemi.android.ble.callback.DataReceivedCallback
import no.nordicsemi.android.ble.callback.DataSentCallback
import no.nordicsemi.android.ble.callback.FailCallback
import no.nordicsemi.android.ble.data.Data
import no.nordicsemi.android.ble.error.GattError

/**
 * The constructor is private, so instances come only from connectDevice, and building one already
 * starts the connection in init.
 */
class LeSetupManager private constructor(
    context: Context,
    val device: BluetoothDevice,
    private var listener: Callback?
) : BleManager<BleManagerCallbacks>(context) {

    /**
     * Only destroy() sets this, and once it is true the keep-alive loop no longer reschedules
     * itself.
     */
    private var isDestroyed: Boolean = false

    /**
     * Set during service discovery and cleared on disconnect and in destroy(). While it is null,
     * keep-alive sends are skipped and public requests report failure with status -2 without
     * queuing anything.
     */
    internal var characteristic: BluetoothGattCharacteristic? = null

    /**
     * Runs on the handler thread and reposts itself whether or not it sent anything. A
     * disconnected period therefore only pauses the sends, and they resume after reconnect once
     * the characteristic is set again.
     */
    private val keepAliveRunnable = object : Runnable {
        override fun run() {
            if (isConnected && characteristic != null) {
                Data.opCode(2.toByte())
                // The write joins the BleManager request queue behind any pending requests, and a
                // failure is only logged.
                writeCharacteristic(characteristic, Data.from(KEEP_ALIVE))
                    .with { _, _ -> }
                    .done {  }
                    .fail { _, status -> LogUtils.w(TAG, "SEND keep-alive failed, status: $status, ${GattError.parse(status)}") }
                    .enqueue()
            }

            // Loop again after 5 second
            if (!isDestroyed) handler?.postDelayed(this, 5 * 1000L)
        }
    }

    private val gattCallback = object : BleManagerGattCallback() {
        override fun initialize() {
            // Asks for an MTU of 517; the peer may grant less, and the value actually agreed is
            // what gets logged.
            requestMtu(517).with { device, mtu ->
                LogUtils.d(TAG, "Mtu changed: $mtu")
            }.enqueue()
        }

        override fun onDeviceDisconnected() {
            // Forces requests to fail fast until discovery on the next connection finds the
            // characteristic again.
            characteristic = null
        }

        // A false result makes the library treat the device as not supported, so the whole setup
        // depends on this service being present.
        override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            val service = gatt.getService(IFLYOS_SETUP_SERVICE)

            LogUtils.w(TAG, "Try to get service, isMatchService: ${service != null}")
            if (service != null) {
                characteristic = service.getCharacteristic(IFLYOS_SETUP_REQUEST)
                // Writes then go out without waiting for a response from the peripheral.
                characteristic?.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE

                LogUtils.w(TAG, "Try to get service, isMatchCharacteristic: ${characteristic != null}")

                // Incoming notifications are only logged here and are not passed on to the
                // listener or to any request callback.
                setNotificationCallback(characteristic).with { device, data ->
                    if (data.value == null || data.value!!.isEmpty())
                        LogUtils.d(TAG, "NotificationCallback, data: null")
                    else
                        LogUtils.d(TAG, "NotificationCallback, data: ${String(data.value!!, Charsets.UTF_8)}")
                }
                enableNotifications(characteristic).with { device, data ->
                    if (data.value == null || data.value!!.isEmpty())
                        LogUtils.d(TAG, "enableNotifications, data: null")
                    else
                        LogUtils.d(TAG, "enableNotifications, data: ${String(data.value!!, Charsets.UTF_8)}")
                }.fail {device, status ->
                    LogUtils.w(TAG, "enableNotifications failed: ${GattError.parse(status)}")
                }.enqueue()

                // If the service exists but lacks the characteristic, the device is still
                // rejected.
                return characteristic != null
            }

            return false
        }
    }

    /**
     * Property initializers run in declaration order, so the runnable already exists when it is
     * first posted. The loop starts on a new thread at construction time, before connect is even
     * queued.
     */
    private var handler: Handler? = HandlerThread("")
        .apply { start() }
        .let { Handler(it.looper) }
        .also { it.post(keepAliveRunnable) }

    /**
     * Runs after every property initializer, so gattCallback and the handler are already in place.
     */
    init {
        // Each event is logged and then forwarded, and nothing is forwarded once destroy() has
        // cleared the listener.
        setGattCallbacks(object : BleManagerCallbacks {
            override fun onDeviceConnecting(device: BluetoothDevice) {
                LogUtils.d(TAG, "onDeviceConnecting")
                listener?.onDeviceConnecting(device)
            }

            override fun onDeviceDisconnecting(device: BluetoothDevice) {
                LogUtils.d(TAG, "onDeviceDisconnecting")
                listener?.onDeviceDisconnecting(device)
            }

            override fun onDeviceConnected(device: BluetoothDevice) {
                LogUtils.d(TAG, "onDeviceConnected")
                listener?.onDeviceConnected(device)
            }

            override fun onDeviceDisconnected(device: BluetoothDevice) {
                LogUtils.d(TAG, "onDeviceDisconnected")
                listener?.onDeviceDisconnected(device)
            }

            override fun onLinkLossOccurred(device: BluetoothDevice) {
                LogUtils.d(TAG, "onLinkLossOccurred")
                listener?.onLinkLossOccurred(device)
            }

            override fun onServicesDiscovered(device: BluetoothDevice, optionalServicesFound: Boolean) {
                LogUtils.d(TAG, "onServicesDiscovered, optionalServicesFound: $optionalServicesFound")
                listener?.onServicesDiscovered(device, optionalServicesFound)
            }

            override fun onDeviceReady(device: BluetoothDevice) {
                LogUtils.d(TAG, "onDeviceReady")
                listener?.onDeviceReady(device)
            }

            override fun onBondingRequired(device: BluetoothDevice) {
                LogUtils.d(TAG, "onBondingRequired")
                listener?.onBondingRequired(device)
            }

            override fun onBonded(device: BluetoothDevice) {
                LogUtils.d(TAG, "onBonded")
                listener?.onBonded(device)
            }

            override fun onBondingFailed(device: BluetoothDevice) {
                LogUtils.d(TAG, "onBondingFailed")
                listener?.onBondingFailed(device)
            }

            override fun onError(device: BluetoothDevice, message: String, errorCode: Int) {
                LogUtils.d(TAG, "onError, message: $message, errorCode: $errorCode")
                listener?.onError(device, message, errorCode)
            }

            override fun onDeviceNotSupported(device: BluetoothDevice) {
                LogUtils.d(TAG, "onDeviceNotSupported")
                listener?.onDeviceNotSupported(device)
            }
        })

        LogUtils.d(TAG, "Try to connect device{name=${device.name} address=${device.address}}")
        // Retries up to 10 times, 200 ms apart, and only reports onDeviceConnectFailed after the
        // last attempt fails.
        connect(device)
        .retry(10, 200)
        .done {
            LogUtils.d(TAG, "connect success")
        }.fail { device, status ->
            LogUtils.d(TAG, "BLE connect failed, status: $status, ${GattError.parse(status)}")
            listener?.onDeviceConnectFailed(device, status)
        }.enqueue()
    }

    /**
     * Returns the same callback object every time, which keeps discovery state on a single
     * instance.
     */
    override fun getGattCallback(): BleManagerGattCallback = gattCallback

    /**
     * Only queues the read, so the value arrives later through with; both default callbacks do
     * nothing.
     */
    fun readDeviceIdSync(with: DataReceivedCallback = DataReceivedCallback { _, _ -> },
                fail: FailCallback = FailCallback { _, _ -> }) {
        if (characteristic != null) {
            readCharacteristic(characteristic)
                .with(with)
                .fail(fail)
                .enqueue()
        } else {
            fail.onRequestFailed(device, -2)
        }
    }

    /**
     * Sends the disconnect text to the peripheral; this method does not close the local link
     * itself.
     */
    fun sendDisconnect(with: DataSentCallback = DataSentCallback { _, _ -> },
                       fail: FailCallback = FailCallback { _, _ -> }) {
        if (characteristic != null) {
            writeCharacteristic(characteristic, Data.from(DISCONNECT))
                .with(with)
                .fail(fail)
                .enqueue()
        } else {
            fail.onRequestFailed(device, -2)
        }
    }

    /**
     * The payload is three lines. For example, ssid "Home", a null password and code "42" give "id
     * Home", "pwd " and "code 42".
     */
    fun setupData(ssid: String, password: String?,code: String, with: DataSentCallback = DataSentCallback { _, _ -> },
                  fail: FailCallback = FailCallback { _, _ -> }) {
        if (characteristic != null) {
            // The continuation lines start at column zero so that no indentation ends up in the
            // payload.
            val data="""id $ssid
pwd ${if(password.isNullOrEmpty()) "" else password}
code $code"""
            writeCharacteristic(characteristic, Data.from(data))
                .with(with)
                .fail(fail)
                .enqueue()
        } else {
            fail.onRequestFailed(device, -2)
        }
    }

    /**
     * Makes the protected cache refresh available to callers, who still have to enqueue the
     * returned request.
     */
    fun refreshBleDeviceCache(): Request {
        return super.refreshDeviceCache()
    }

    /**
     * The flag is set first so that a run already in progress will not repost itself. quitSafely
     * lets messages that are already due finish before the thread ends.
     */
    fun destroy() {
        isDestroyed = true
        listener = null
        characteristic = null
        handler?.removeCallbacks(keepAliveRunnable)
        handler?.looper?.quitSafely()
    }

    /**
     * Open, with empty defaults, so callers override only the events they need. It adds
     * onDeviceConnectFailed, which the library interface does not have.
     */
    open class Callback : BleManagerCallbacks {
        override fun onDeviceConnecting(device: BluetoothDevice) {}

        override fun onDeviceDisconnecting(device: BluetoothDevice) {}

        override fun onDeviceConnected(device: BluetoothDevice) {}

        open fun onDeviceConnectFailed(device: BluetoothDevice, status: Int) {}

        override fun onDeviceDisconnected(device: BluetoothDevice) {}

        override fun onLinkLossOccurred(device: BluetoothDevice) {}

        override fun onServicesDiscovered(device: BluetoothDevice, optionalServicesFound: Boolean) {}

        override fun onDeviceReady(device: BluetoothDevice) {}

        override fun onBondingRequired(device: BluetoothDevice) {}

        override fun onBonded(device: BluetoothDevice) {}

        override fun onBondingFailed(device: BluetoothDevice) {}

        override fun onError(device: BluetoothDevice, message: String, errorCode: Int) {}

        override fun onDeviceNotSupported(device: BluetoothDevice) {}
    }

    companion object {
        private const val TAG = "LeSetupManager"
        private const val KEEP_ALIVE = "keep-alive"
        private const val DISCONNECT = "disconnect"

        /**
         * Both UUIDs are 16-bit values written in the Bluetooth base UUID form.
         */
        internal val IFLYOS_SETUP_SERVICE = UUID.fromString("00001ff9-0000-1000-8000-00805f9b34fb")
        internal val IFLYOS_SETUP_REQUEST = UUID.fromString("00001ffa-0000-1000-8000-00805f9b34fb")

        /**
         * The manager it returns already has its connection request queued.
         */
        fun connectDevice(context: Context, device: BluetoothDevice, listener: Callback? = null): LeSetupManager {
            return LeSetupManager(context, device, listener)
        }
    }
}
