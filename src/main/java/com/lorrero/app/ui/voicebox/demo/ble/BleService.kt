/*
 * Runs a bound and started Android service that scans for BLE devices advertising the setup
 * service, holds a single LeSetupManager connection and reads a device ID from it. Commands arrive
 * as start intents carrying the ACTION_* strings, and results go back out as broadcasts keyed by
 * the EXTRA_* names. Scanning needs Bluetooth on, a location provider enabled and fine location
 * permission. A receiver clears the scan state when Bluetooth turns off. An ID request made before
 * services are discovered is parked in needDeviceId and issued from onServicesDiscovered.
 */
package com.lorrero.app.ui.voicebox.demo.ble

import android.Manifest
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Binder
import android.os.IBinder
import android.os.ParcelUuid

import androidx.core.content.PermissionChecker

import com.blankj.utilcode.util.LogUtils

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

class BleService : Service() {

    companion object {
        private const val TAG = "BleService"
        private const val ACTION_PREFIX = "com.lorrero.app.ui.voicebox.ble.action"
        const val ACTION_SETUP =
            "$ACTION_PREFIX.SETUP"//setup_data
        const val ACTION_SETUP_FAILED =
            "$ACTION_PREFIX.SETUP_FAILED"
        const val ACTION_DEVICE_FOUND = "$ACTION_PREFIX.DEVICE_FOUND"
        const val ACTION_START = "$ACTION_PREFIX.START"
        const val ACTION_STOP = "$ACTION_PREFIX.STOP"
        const val ACTION_CONNECT = "$ACTION_PREFIX.CONNECT"//device
        const val ACTION_DISCONNECT = "$ACTION_PREFIX.DISCONNECT"
        const val ACTION_DEVICE_CONNECTED = "$ACTION_PREFIX.DEVICE_CONNECTED"
        const val ACTION_DEVICE_CONNECT_FAILED = "$ACTION_PREFIX.DEVICE_CONNECT_FAILED"
        const val ACTION_DEVICE_DISCONNECTED = "$ACTION_PREFIX.DEVICE_DISCONNECTED"
        const val ACTION_REQUEST_DEVICE_ID = "$ACTION_PREFIX.REQUEST_DEVICE_ID"
        const val ACTION_DEVICE_ID_RECEIVED = "$ACTION_PREFIX.DEVICE_ID_FOUND"
        const val ACTION_REQUEST_DEVICE_ID_FAILED = "$ACTION_PREFIX.REQUEST_DEVICE_ID_FAILED"

        /**
         * Negative reason codes; requestDeviceId compares a failed read's status against
         * REASON_DEVICE_NOT_SUPPORTED to decide whether to refresh the cache and retry.
         */
        const val REASON_BLUETOOTH_DISABLED = -100
        const val REASON_DEVICE_DISCONNECTED = -1
        const val REASON_DEVICE_NOT_SUPPORTED = -2
        const val REASON_NULL_ATTRIBUTE = -3
        const val REASON_REQUEST_FAILED = -4
        const val REASON_TIMEOUT = -5
        const val REASON_VALIDATION = -6

        /**
         * EXTRA_SSID, EXTRA_PASSWORD and EXTRA_DEVICE_CODE are read from ACTION_SETUP;
         * EXTRA_DEVICE, EXTRA_UUID, EXTRA_REASON and EXTRA_DEVICE_ID are written into outgoing
         * broadcasts.
         */
        const val EXTRA_SSID = "extra_ssid"
        const val EXTRA_PASSWORD = "extra_password"
        const val EXTRA_DEVICE_CODE = "extra_device_code"
        const val EXTRA_ERROR = "extra_error"
        const val EXTRA_DEVICE = "extra_device"
        const val EXTRA_DEVICE_ID = "extra_device_id"
        const val EXTRA_REASON = "extra_reason"
        const val EXTRA_UUID = "extra_uuid"
    }

    /**
     * Set true just before the scanner starts, and cleared by stopScan or by the receiver when
     * Bluetooth goes off.
     */
    var isScanning: Boolean = false
        private set

    /**
     * Null until the first ACTION_CONNECT, so setup, disconnect and ID requests do nothing before
     * then.
     */
    private var manager: LeSetupManager? = null

    private val binder = BleServiceBinder(this)
    /**
     * A var because the receiver swaps in a new callback when Bluetooth turns off; stopScan must
     * pass the same instance that startScan registered.
     */
    private var scanCallback = generateScanCallback()

    /**
     * needDeviceId marks a deferred ID request; serviceDiscovered is reset on connect and
     * disconnect and set once GATT services are found.
     */
    private var needDeviceId = false
    private var serviceDiscovered = false

    class BleServiceBinder(val service: BleService) : Binder()

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, filter)
    }

    /**
     * Nullable: null when no manager exists yet.
     */
    val isConnected
        get() = manager?.isConnected

    /**
     * Passed to LeSetupManager.connectDevice; it turns connection events into broadcasts and keeps
     * serviceDiscovered in step with them.
     */
    private val bleListener = object : LeSetupManager.Callback() {
        override fun onDeviceConnected(device: BluetoothDevice) {
            super.onDeviceConnected(device)
            // A fresh connection has not discovered services yet, so ID requests must wait again.
            serviceDiscovered = false
            sendBroadcast(Intent(ACTION_DEVICE_CONNECTED).apply {
                putExtra(EXTRA_DEVICE, device)
            })
        }

        override fun onDeviceDisconnected(device: BluetoothDevice) {
            super.onDeviceDisconnected(device)
            serviceDiscovered = false
            sendBroadcast(Intent(ACTION_DEVICE_DISCONNECTED).apply {
                putExtra(EXTRA_DEVICE, device)
            })
        }

        override fun onDeviceConnectFailed(device: BluetoothDevice, status: Int) {
            super.onDeviceConnectFailed(device, status)
            sendBroadcast(Intent(ACTION_DEVICE_CONNECT_FAILED).apply {
                putExtra(EXTRA_REASON, status)
                putExtra(EXTRA_DEVICE, device)
            })
        }

        override fun onServicesDiscovered(
            device: BluetoothDevice, optionalServicesFound: Boolean
        ) {
            // Set before the pending request runs so the state already reads as ready; clearing
            // needDeviceId makes the deferred read fire once.
            serviceDiscovered = true
            if (needDeviceId) {
                needDeviceId = false
                requestDeviceId()
            }
            super.onServicesDiscovered(device, optionalServicesFound)
        }
    }

    private fun isLocationEnable(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val networkProvider: Boolean
        val gpsProvider: Boolean
        networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // Either provider is enough; with both off, hasReady fails.
        return networkProvider || gpsProvider
    }

    /**
     * Checks Bluetooth, then location services, then permission; the first failure logs and
     * returns false, and startScan then returns without a broadcast.
     */
    private fun hasReady(): Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (!adapter.isEnabled) {
            LogUtils.e(TAG, "Bluetooth is not enabled.")
            return false
        }

        val locationEnable = isLocationEnable(this)
        if (!locationEnable) {
            LogUtils.e(TAG, "Location Service is not enabled.")
            return false
        }
        val locationPermission =
            PermissionChecker.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            LogUtils.e(TAG, "Location permission is not granted.")
            return false
        }
        return true
    }

    fun startScan() {
        if (!hasReady()) {
            return
        }
        if (isScanning) {
            LogUtils.e(TAG, "Ble scanner already started")
            return
        }
        // Set before the scan starts so a second call returns early at the check above.
        isScanning = true
        val scanner = BluetoothLeScannerCompat.getScanner()
        // Only advertisements carrying the setup service UUID are delivered, with the low-latency
        // mode.
        scanner.startScan(
            listOf(
                ScanFilter.Builder().setServiceUuid(ParcelUuid(LeSetupManager.IFLYOS_SETUP_SERVICE))
                    .build()
            ),
            ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
            scanCallback
        )
    }

    fun stopScan() {
        // Only Bluetooth must be on to stop. When it turns off, the receiver already resets the
        // scan state.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            return
        }
        if (!isScanning) {
            LogUtils.e(TAG, "Ble scanner not started")
            return
        }
        isScanning = false
        val scanner = BluetoothLeScannerCompat.getScanner()
        scanner.stopScan(scanCallback)
    }

    private fun generateScanCallback(): ScanCallback {
        return object : ScanCallback() {
            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                LogUtils.e("Ble", "onScanFailed: $errorCode")
            }

            override fun onScanResult(
                callbackType: Int,
                result: ScanResult
            ) {
                super.onScanResult(callbackType, result)
                // The 16-byte device UUID is advertised as manufacturer data under id 0xAAAA
                val manufData = result.scanRecord?.manufacturerSpecificData?.get(0xaaaa)
                // Results without a 16-byte entry are dropped; every matching result is broadcast,
                // so one device can be reported several times.
                if (manufData?.size == 16) {
                    val intent = Intent().apply {
                        action = ACTION_DEVICE_FOUND
                        // 16 bytes become 32 hex characters and are then grouped 8-4-4-4-12.
                        val uuid = formatUUID(bytes2HexString(manufData))
                        putExtra(EXTRA_DEVICE, result.device)
                        putExtra(EXTRA_UUID, uuid)
                    }
                    sendBroadcast(intent)
                }
            }
        }
    }

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            when (action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // Defaults to -1 when the extra is missing, which never matches STATE_OFF.
                    val state = intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                    if (state == BluetoothAdapter.STATE_OFF) {
                        isScanning = false
                        // Gives the next startScan a new callback instance in place of the one
                        // registered with the scanner that just went off.
                        scanCallback = generateScanCallback()
                    }
                }
            }
        }
    }

    /**
     * Each byte becomes two lowercase hex characters, high nibble first, so the output length is
     * twice the input length; masking with 0xFF maps negative bytes to 0..255, e.g. byte -1
     * becomes 255 and then "ff", while 0x0A becomes "0a".
     */
    fun bytes2HexString(b: ByteArray): String {
        val hexArray = "0123456789abcdef".toByteArray()
        val hexChars = ByteArray(b.size * 2)
        for (j in b.indices) {
            val v = b[j].toInt() and 0xFF
            hexChars[j * 2] = hexArray[v shr 4]
            hexChars[j * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars)
    }

    /**
     * Needs at least 32 characters or substring throws, and anything past 32 is ignored; e.g.
     * "00112233445566778899aabbccddeeff" becomes "00112233-4455-6677-8899-aabbccddeeff".
     */
    fun formatUUID(hexString: String): String {
        return "${hexString.substring(0, 8)}-${hexString.substring(8, 12)}-${
            hexString.substring(
                12,
                16
            )
        }-${hexString.substring(16, 20)}-${
            hexString.substring(
                20,
                32
            )
        }"
    }

    /**
     * Dispatches on the action; a null intent or an unknown action does nothing before returning.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_SETUP -> {
                val ssid = intent.getStringExtra(EXTRA_SSID)
                val pwd = intent.getStringExtra(EXTRA_PASSWORD)
                val deviceCode = intent.getStringExtra(EXTRA_DEVICE_CODE)

                // Forwarded to the current connection; dropped if no device has been connected.
                manager?.setupData(ssid, pwd, deviceCode)
            }
            ACTION_START -> {
                startScan()
            }
            ACTION_STOP -> {
                stopScan()
            }
            ACTION_CONNECT -> {
                // A missing device extra makes the whole branch a no-op.
                val device = intent.getParcelableExtra<BluetoothDevice>(EXTRA_DEVICE)
                device?.apply {
                    // The old connection is disconnected and destroyed before a new one is
                    // created, so the service holds one manager at a time.
                    if (manager != null) {
                        manager?.disconnect()?.enqueue()
                        manager?.destroy()
                    }
                    manager = LeSetupManager.connectDevice(this@BleService, this, bleListener)
                }
            }
            ACTION_REQUEST_DEVICE_ID -> {
                // Before discovery, the request is remembered and bleListener issues it when
                // services appear.
                if (serviceDiscovered) {
                    requestDeviceId()
                } else {
                    needDeviceId = true
                }
            }
            ACTION_DISCONNECT -> {
                // Dropped if no device has been connected.
                manager?.sendDisconnect()
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Reads the ID characteristic through the current manager and broadcasts its bytes as a
     * string; a null value sends nothing.
     */
    private fun requestDeviceId() {
        manager?.apply {
            readDeviceIdSync({ _, data ->
                val bytes = data.value ?: return@readDeviceIdSync
                val deviceId = String(bytes)
                val intent = Intent(ACTION_DEVICE_ID_RECEIVED).apply {
                    putExtra(EXTRA_DEVICE_ID, deviceId)
                }
                sendBroadcast(intent)
            }, { _, status ->
                LogUtils.e(TAG, "Read device id failed, status: $status")
                // Status REASON_DEVICE_NOT_SUPPORTED (-2) or 1 triggers one cache refresh and a
                // second read; any other status is broadcast as the failure reason.
                if (status == REASON_DEVICE_NOT_SUPPORTED || status == 1) {
                    // Refresh the device cache and read the id once more
                    manager?.refreshBleDeviceCache()?.done {
                        // This retry has no failure handler, so a second failure sends no
                        // broadcast.
                        manager?.readDeviceIdSync({ _, data ->
                            val bytes = data.value ?: return@readDeviceIdSync
                            val deviceId = String(bytes)
                            val intent = Intent(ACTION_DEVICE_ID_RECEIVED).apply {
                                putExtra(EXTRA_DEVICE_ID, deviceId)
                            }
                            sendBroadcast(intent)
                        })
                    }?.enqueue()
                } else {
                    val intent = Intent(ACTION_REQUEST_DEVICE_ID_FAILED).apply {
                        putExtra(EXTRA_REASON, status)
                    }
                    sendBroadcast(intent)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops scanning before the connection is destroyed and the receiver unregistered.
        if (isScanning) {
            stopScan()
        }
        manager?.destroy()
        unregisterReceiver(mReceiver)
    }
}
