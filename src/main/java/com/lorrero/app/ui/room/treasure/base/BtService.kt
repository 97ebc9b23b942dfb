/*
 * Bound service that scans for BLE lock devices, connects to them over GATT, writes encrypted
 * command frames and decodes encrypted replies. A client binds, gets the service through MyBinder,
 * and starts a 10-second scan that reports progress to cbBlock as ResultBean values. It connects
 * with connectGatt using a GattCallback bound to this service, and the internal helpers take the
 * resulting BluetoothGatt. All writes go through one single-thread executor, so the packets of
 * separate commands never interleave. Each received frame is stripped of its head and tail,
 * AES-decrypted, cached and routed by order code. A sync request gets a CRC-signed reply, and lock
 * replies reach replyCb as a type or an error code.
 */
package com.lorrero.app.ui.room.treasure.base

import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import androidx.lifecycle.MutableLiveData
import cn.calterix.base.base.BaseApplication.Companion.appContext
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.ui.room.treasure.base.BlueToothOrder.app_pas_pro_reply
import com.lorrero.app.ui.room.treasure.base.BlueToothOrder.close_door_reply
import com.lorrero.app.ui.room.treasure.base.BlueToothOrder.close_left_reply
import com.lorrero.app.ui.room.treasure.base.BlueToothOrder.close_right_reply
import com.lorrero.app.ui.room.treasure.base.BlueToothOrder.getAppPasInputOrder
import com.lorrero.app.ui.room.treasure.base.BlueToothOrder.open_door_reply
import com.lorrero.app.ui.room.treasure.base.BlueToothOrder.open_left_reply
import com.lorrero.app.ui.room.treasure.base.BlueToothOrder.open_right_reply
import com.lorrero.app.ui.room.treasure.base.BlueToothOrder.pause_door_reply
import com.lorrero.app.ui.room.treasure.base.BlueToothOrder.syn_order
import com.lorrero.app.ui.room.treasure.base.BlueToothOrder.syn_order_reply
import com.lorrero.app.ui.room.treasure.base.BlueToothOrder.syn_order_reply_len
import com.lorrero.app.ui.room.treasure.base.BlueToothUtil.AES_KEY
import com.lorrero.app.ui.room.treasure.base.BlueToothUtil.HexString2HexByte
import com.lorrero.app.ui.room.treasure.base.BlueToothUtil.byte2hex
import com.lorrero.app.ui.room.treasure.base.BlueToothUtil.decrypt
import com.lorrero.app.ui.room.treasure.base.BlueToothUtil.encrypt
import com.lorrero.app.ui.room.treasure.base.BlueToothUtil.getProEed
import com.lorrero.app.ui.room.treasure.base.BlueToothUtil.getProHead
import com.lorrero.app.ui.room.treasure.base.BlueToothUtil.splitPacketFor20Byte
import com.lorrero.app.ui.room.treasure.base.CRC32Util.GetCheckValue
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


/**
 * Codes passed through the callbacks. connectBt reports STATE_CONN_START, and dealWithReply sends
 * the TYPE_ values, which parseDecData passes as literals of the same numbers.
 */
const val CODE_SUCCESS = 432101234//蓝牙操作成功
const val CODE_FINISHED = 369963//蓝牙操作结束
const val STATE_CONN_START = 456654//蓝牙开始连接
const val STATE_CONN_FAILED = 789987//蓝牙连接失败
const val TYPE_CLOSE = 852//关锁
const val TYPE_OPEN = 1221//开锁
const val TYPE_OPEN_L = 777//开左锁
const val TYPE_OPEN_R = 888//开右锁
const val TYPE_CLOSE_L = 666//关左锁
const val TYPE_CLOSE_R = 555//关右锁
const val TYPE_PAUSE = 258//锁停止
const val TYPE_ERROR = -499//锁错误
const val TYPE_PSW_WRONG = -456//密码错误
//扫描结果：每找到一个设备、扫描结束，都带上设备列表
const val RESULT_SCAN_SUCCESS = CODE_SUCCESS
const val RESULT_SCAN_FINISH = CODE_FINISHED
//蓝牙服务
val UUID_SERVICE = UUID.fromString("0000ab00-0000-1000-8000-00805f9b34fb")
//需要订阅的蓝牙Notify特征
val UUID_CHAR_READ_NOTIFY = UUID.fromString("0000ab02-0000-1000-8000-00805f9b34fb")
//Notify特征的描述符
val UUID_DESC_NOTITY = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
//写入数据到Write特征
val UUID_CHAR_WRITE = UUID.fromString("0000ab01-0000-1000-8000-00805f9b34fb")

class BtService : Service(), BtFun {

    companion object {
        fun getIntent(ctx: Context): Intent {
            return Intent(ctx, BtService::class.java)
        }
    }

    private lateinit var receivedData: ByteArray

    // Written with setValue, so startScanBt, stopScanBt and finishScanOnMain must run on the main
    // thread; it is what stops a second scan from starting.
    val isScanning = MutableLiveData(false)
    val connectedCount = MutableLiveData(0)
    // Keyed by the BluetoothDevice.toString() address string; writeData, disconnectBt,
    // hasBtConnected and dealWithResult all look devices up through this key.
    val connectedList = MutableLiveData<MutableMap<String, BluetoothGatt>>(mutableMapOf())

    // Main-dispatched scope with a plain Job, so a failing child cancels the whole scope;
    // onDestroy cancels it.
    internal val coroutineScope by lazy { CoroutineScope(Dispatchers.Main + Job()) }
    private val gattCallback by lazy { GattCallback(this) }
    // Single worker thread, so each writeData call, including its 30 ms pauses, finishes before
    // the next one starts.
    private val wt by lazy { Executors.newSingleThreadExecutor() }
    private val btAdapter: BluetoothAdapter by lazy {
        BluetoothAdapter.getDefaultAdapter()
    }
    private val btScanner by lazy { btAdapter.bluetoothLeScanner }
    private val br by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val state = intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
                LogUtils.w("=====████++================:${state}")
            }
        }
    }
    private var decryptedData: String = ""
    internal var cbBlock: ((ResultBean) -> Unit)? = null
    // Starts with the same literal as CODE_FINISHED.
    private var resultBean = ResultBean(369963)
    private val scanCb by lazy { btScanCb(this) }

    // Receives STATE_CONN_START from connectBt, and 2 with the gatt once the app-password reply
    // arrives.
    var cCb: ((Int, BluetoothGatt?) -> Unit)? = null
    // Receives the TYPE_ code on result 00, TYPE_PSW_WRONG on 01 and TYPE_ERROR otherwise,
    // together with the full decrypted hex string.
    var replyCb: ((Int, String) -> Unit)? = null

    override fun onBind(intent: Intent?): MyBinder {
        return MyBinder()
    }

    override fun onCreate() {
        super.onCreate()
        registerReceiver(br, makeFilter())
    }

    override fun hasBtConnected(): Boolean {
        val con1 = hasBtEnable()
        if (!con1) {
            return false
        }
        val con2 = connectedList.value!!.isNotEmpty()
        LogUtils.d("connectedList.isNotEmpty() = $con2")
        return con2
    }

    override fun hasBtEnable(): Boolean {
        val enabled = btAdapter.isEnabled
        LogUtils.d("hasBtEnable = $enabled")
        return enabled
    }

    // The callback replaces any earlier cCb, so only the latest caller hears later progress;
    // autoConnect false makes this a direct connection attempt.
    override fun connectBt(dev: BluetoothDevice, cb: (Int, BluetoothGatt?) -> Unit) {
        cCb = cb
        cb.invoke(456654, null)
        dev.connectGatt(appContext, false, gattCallback)
    }

    override fun enableBt(): Boolean {
        val enable1 = btAdapter.enable()
        LogUtils.d("enable = $enable1")
        return enable1
    }

    override fun disableBt(): Boolean {
        val disable = btAdapter.disable()
        LogUtils.d("disable = $disable")
        return disable
    }

    override fun isBtScanning(): Boolean {
        val isBtScanning = isScanning.value!!
        LogUtils.d("isBtScanning = $isBtScanning")
        return isBtScanning
    }

    override fun disconnectBt(addr: String) {
        connectedList.value!!.get(addr)?.disconnect()
    }

    private var scanTask: Job? = null
    // btList is cleared and cbBlock replaced even when a scan is already running, so the running
    // scan then reports to the new callback starting from an empty list.
    override fun startScanBt(cb: (ResultBean) -> Unit) {
        cbBlock = cb
        btList.clear()
        if (isBtScanning()) {
            return
        }
        isScanning.value = true
        LogUtils.d("startScanBt")
        // After 10 s finishScanOnMain sends RESULT_SCAN_FINISH; stopScanBt cancels this job during
        // the delay, so that final report never comes.
        scanTask = coroutineScope.launch(Dispatchers.Default) {
            btScanner.startScan(scanCb)
            // scan for 10 seconds, then finish on the main thread
            delay(10 * 1000L)
            withContext(Dispatchers.Main) {
                finishScanOnMain()
            }
        }

    }

    override fun stopScanBt() {
        // Cleared first so that no scan result arrives after a stop.
        cbBlock = null
        if (isBtScanning()) {
            isScanning.value = false
            btScanner.stopScan(scanCb)
        }
        scanTask?.cancel("stopScan")
        LogUtils.e("stopScanBt")
    }

    override fun openDoor(addr: String, psw: String) {
        LogUtils.d("openDoor  addr = $addr")
        val sendOrder = BlueToothOrder.getOpenDoorOrder(psw)
        writeData(addr, sendOrder)
    }

    override fun closeDoor(addr: String, psw: String) {
        LogUtils.d("openDoor  addr = $addr")
        val sendOrder = BlueToothOrder.getCloseDoorOrder()
        writeData(addr, sendOrder)
    }

    fun operateLeft(addr: String, psw: String, open: Boolean = false) {
        LogUtils.d("operateLeft  addr = $addr   open = $open")
        val sendOrder = if (open) {
            BlueToothOrder.getOpenDoorLeftOrder(psw)
        } else BlueToothOrder.getCloseDoorLeftOrder()
        writeData(addr, sendOrder)
    }

    fun operateRight(addr: String, psw: String, open: Boolean = false) {
        LogUtils.d("operateRight  addr = $addr   open = $open")
        val sendOrder = if (open) {
            BlueToothOrder.getOpenDoorRightOrder(psw)
        } else BlueToothOrder.getCloseDoorRightOrder()
        writeData(addr, sendOrder)
    }

    override fun pauseDoor(addr: String, psw: String) {
        LogUtils.d("openDoor  addr = $addr")
        val sendOrder = BlueToothOrder.getPauseDoorOrder()
        writeData(addr, sendOrder)
    }

    // Sends the final list, then nulls cbBlock so late scan results stay silent; dealWithResult
    // also ends the scan here when it sees a device that is already connected.
    private fun finishScanOnMain() {
        resultBean = ResultBean(RESULT_SCAN_FINISH, btList)
        cbBlock?.invoke(resultBean)
        cbBlock = null
        if (isBtScanning()) {
            isScanning.value = false
            btScanner.stopScan(scanCb)
        }
        scanTask?.cancel("stopScan")
        LogUtils.e("auto stopScanBt")
    }

    /**
     * Only names containing "calterix" or "Calterix" pass. Each device is reported once per scan.
     * bleList is btList itself, so later additions show up in earlier results.
     */
    internal suspend fun dealWithResult(result: ScanResult?) = withContext(Dispatchers.Default) {
        if (!result?.scanRecord?.deviceName.isNullOrBlank()) {
            if (result!!.scanRecord?.deviceName!!.contains("calterix") ||
                result.scanRecord?.deviceName!!.contains("Calterix")
            ) {
                if (!btList.contains(result.device)) {
                    val addr = result.device.toString()
                    // A device found that is already connected ends the scan at once instead of
                    // being added to the list.
                    val connected = connectedList.value!!.containsKey(addr)
                    if (!connected) {
                        btList.add(result.device)
                        resultBean = ResultBean(RESULT_SCAN_SUCCESS, btList)
                        withContext(Dispatchers.Main) {
                            cbBlock?.invoke(resultBean)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            finishScanOnMain()
                        }
                    }
                    LogUtils.d("found Bt = ${result.scanRecord?.deviceName} addr = $addr")
                } else {
                    LogUtils.w("${result.scanRecord?.deviceName} already in list...")
                }
            } else {
                LogUtils.v("${result.scanRecord?.deviceName} not Calterix")
            }
        } else {
            LogUtils.w("${result?.scanRecord?.deviceName} name is null or blank")
        }
        btList
    }

    override fun onDestroy() {
        // Stops the writer before the gatts are closed; shutdownNow interrupts a write loop that
        // is sleeping between packets.
        wt.shutdownNow()
        stopScanBt()
        connectedList.value!!.values.forEach { gatt ->
            gatt.disconnect()
            gatt.close()
        }
        connectedList.value!!.clear()
        coroutineScope.cancel("Service onDestroy")
        super.onDestroy()
        unregisterReceiver(br)
    }

    private fun makeFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        return filter
    }

    val btList = mutableListOf<BluetoothDevice>()

    inner class MyBinder : Binder() {
        val service: BtService get() = this@BtService
    }

    // Calls the hidden refresh method by reflection to clear cached services. A null gatt makes
    // the Boolean cast throw, and any exception returns false.
    fun refreshBtCache(gatt: BluetoothGatt?): Boolean {
        try {
            val refresh = gatt?.javaClass?.getMethod("refresh")?.invoke(gatt)
            return (refresh as Boolean)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e("e = ${e.message}")
        }
        return false
    }

    internal fun updateBtList(gatt: BluetoothGatt, add: Boolean) = coroutineScope.launch {
        updateBtListTask(gatt, add)
    }

    // Frame layout in hex: 12 characters (6 bytes) of head, AES ciphertext, then the tail marker.
    // For example, an input of 12 head characters, then 64 ciphertext characters, then the marker
    // gives 64 characters to decrypt.
    internal fun dealWithRecData(gatt: BluetoothGatt, addr: String, bytesTemp: ByteArray) {
        val recviDatas = byte2hex(bytesTemp).toString()
        LogUtils.e("recviDatas===$recviDatas")
        if (recviDatas.length < 12) {
            LogUtils.w("recviDatas too short, length = ${recviDatas.length}")
            return
        }
        //去掉开头
        val removeHead = recviDatas.substring(12)
        //去掉结尾并获取到加密后的数据
        val lastIndexOf = removeHead.lastIndexOf("445F5441494C")
        if (lastIndexOf < 0) {
            LogUtils.w("recviDatas has no tail")
            return
        }
        val removeAllEndAndHeadDataAES = removeHead.substring(0, lastIndexOf)

        val decryptedAesDatas = decrypt(
            HexString2HexByte(
                removeAllEndAndHeadDataAES
            ), AES_KEY
        )
        decryptedData = byte2hex(decryptedAesDatas).toString()
        LogUtils.d("decryptedData = $decryptedData")
        // The decrypted hex needs 36 characters (18 bytes) for the sync prefix that is cached
        // below.
        if (decryptedData.length < 36) {
            LogUtils.w("decryptedData too short, length = ${decryptedData.length}")
            return
        }
        decryptedData.apply {
            val subString = substring(0, 36)
            // Every frame that passes the length check overwrites this cached prefix, and the sync
            // reply in parseDecData starts with it.
            CacheUtils.putString(appContext, "syn_code_order", subString)
            parseDecData(gatt, addr, decryptedData)
        }
        LogUtils.e("decryptedData = ${decryptedData}   \n   Head and end removed = $removeAllEndAndHeadDataAES")
    }

    private fun parseDecData(gatt: BluetoothGatt, addr: String, decryptedData: String) {
        // The order code is hex characters 36 and 37, so a decrypted string of exactly 38
        // characters is ignored.
        if (decryptedData.length > 38) {
            val orderCode = decryptedData.substring(36, 38)
            LogUtils.e("收到同步命令 Thread = ${Thread.currentThread().name}  orderCode = $orderCode")
            if (orderCode == syn_order.order) {
                // Reply body: cached 18-byte prefix + reply order + length. The CRC32 of those
                // bytes is appended as hex, and the whole is AES-encrypted and wrapped by
                // getProHead and getProEed.
                val replyStr = CacheUtils.getString(appContext, "syn_code_order") +
                        syn_order_reply.order +
                        syn_order_reply_len.order
                val crc32Str = byte2hex(GetCheckValue(HexString2HexByte(replyStr), HexString2HexByte(replyStr).size)).toString()
                LogUtils.e("crc32Str = $crc32Str")
                //拼接同步指令的32位校验码
                val finSendOrder = replyStr + crc32Str
                //将所有数据AES设备的密码进行加密 再拼接文件头结尾
                val finalSendHexData = ArrayUtils.concat(
                    ArrayUtils.concat(
                        getProHead(),
                        encrypt(HexString2HexByte(finSendOrder), AES_KEY)
                    ), getProEed()
                )
                val finalSendHexDatas = byte2hex(finalSendHexData).toString()
                LogUtils.e("finSendOrder = $finSendOrder   finalSendHexData = $finalSendHexDatas")

                // Both frames queue on the single writer, so the app password input frame goes
                // right after the sync reply.
                writeData(addr, finalSendHexData)

                val appPasInputOrder = getAppPasInputOrder("000000")
                writeData(addr, appPasInputOrder)
            } else if (orderCode == app_pas_pro_reply.order) {
                LogUtils.e("修改应用密码成功 orderCode = $orderCode")
                cCb?.invoke(2, gatt)
            } else if (orderCode == open_door_reply.order) {
                LogUtils.d("开门应答 orderCode = ${orderCode}")
                dealWithReply(1221, decryptedData)
            } else if (orderCode == close_door_reply.order) {
                LogUtils.d("关门应答 orderCode = ${orderCode}")
                dealWithReply(852, decryptedData)
            } else if (orderCode == pause_door_reply.order) { //暂停应答
                LogUtils.d("暂停应答 orderCode = ${orderCode}")
                dealWithReply(258, decryptedData)
            } else if (orderCode == open_left_reply.order) { //左 开 应答
                LogUtils.d("open_left_reply 应答 orderCode = ${orderCode}")
                dealWithReply(777, decryptedData)
            } else if (orderCode == close_left_reply.order) { //左 关 应答
                LogUtils.d("close_left_reply 应答 orderCode = ${orderCode}")
                dealWithReply(666, decryptedData)
            } else if (orderCode == open_right_reply.order) { //右 开 应答
                LogUtils.d("open_right_reply 应答 orderCode = ${orderCode}")
                dealWithReply(888, decryptedData)
            } else if (orderCode == close_right_reply.order) { //右 关 应答
                LogUtils.d("close_right_reply 应答 orderCode = ${orderCode}")
                dealWithReply(555, decryptedData)
            }
        }
    }

    // The result byte is hex characters 40 and 41, and shorter strings report nothing. For
    // example, 00 gives the type, 01 gives -456 and FF gives -499.
    private fun dealWithReply(type: Int, decDatas: String) {
        LogUtils.e("decDatas.length()==${decDatas.length}")
        if (decDatas.length >= 42) {
            val recResult = decDatas.substring(40, 42)
            LogUtils.e("recResult==${recResult}")
            if (recResult == "00") {
                replyCb?.invoke(type, decDatas)
            } else if (recResult == "01") {
                replyCb?.invoke(-456, decDatas)
            } else {
                replyCb?.invoke(-499, decDatas)
            }
        }
    }

    // Does nothing when the address is not connected or the write characteristic is missing.
    // Otherwise each packet from splitPacketFor20Byte is sent in order on the shared
    // characteristic object.
    private fun writeData(addr: String, sendByte: ByteArray) = wt.submit {
        connectedList.value!![addr]?.let { gatt ->
            val characteristic = gatt.getService(UUID_SERVICE)?.getCharacteristic(UUID_CHAR_WRITE)
            characteristic?.apply {
                splitPacketFor20Byte(sendByte).run {
                    (0 until size).forEach { index ->
                        value = get(index)
                        // 1 is BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE; the 30 ms sleep
                        // paces the packets because no write acknowledgement is awaited.
                        writeType = 1
                        LogUtils.v("writeCharacteristic - - - $index")
                        gatt.writeCharacteristic(this@apply)
                        Thread.sleep(30)
                    }
                }
            }
        }
    }

    // Enables notifications locally and writes ENABLE_NOTIFICATION_VALUE to the notify descriptor
    // so the device pushes replies; with a null gatt every step yields null and nothing is
    // written.
    internal fun setUpConnection(gatt: BluetoothGatt?) {
        //订阅
        val characteristic = gatt?.getService(UUID_SERVICE)
            ?.getCharacteristic(UUID_CHAR_READ_NOTIFY)
        val characteristicNotification = gatt?.setCharacteristicNotification(characteristic, true)
        val descriptor = characteristic
            ?.getDescriptor(UUID_DESC_NOTITY)
            ?.apply { value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE }
        val writeDescriptor = gatt?.writeDescriptor(descriptor)
        LogUtils.d(" characteristicNotification = $characteristicNotification   descriptor = $descriptor   writeDescriptor = $writeDescriptor  ")
    }

    internal fun showUUID(gatt: BluetoothGatt) = coroutineScope.launch(Dispatchers.Default) {
        showUuidTask(gatt)
    }

    // Runs searchServiceTask on the IO dispatcher so the service discovery work stays off the main
    // thread.
    internal fun searchService(gatt: BluetoothGatt, isRetry: Boolean) = coroutineScope.launch(Dispatchers.IO) {
        searchServiceTask(gatt, isRetry)
    }


    // Copies first and then second into a new array, for example [1,2] and [3] give [1,2,3].
    fun mergeArray(first: ByteArray, second: ByteArray): ByteArray {
        val byte3 = ByteArray(first.size + second.size)
        System.arraycopy(first, 0, byte3, 0, first.size)
        System.arraycopy(second, 0, byte3, first.size, second.size)
        return byte3
    }


}
