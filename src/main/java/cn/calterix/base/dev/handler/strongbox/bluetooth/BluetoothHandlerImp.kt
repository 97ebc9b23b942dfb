/*
 * Sends framed command bytes to a Bluetooth LE device over GATT and tracks the single connection
 * those commands go to. active() chains the listeners: gattDispatch reports connection events to
 * bluetoothStateDispatch, which passes them to this class, and a broadcast receiver is registered.
 * The connection callbacks set or clear connectedGatt. Each control method builds a hex string
 * that starts with FE and ends with FF, turns it into bytes and hands them to controlImp, which
 * writes them to the write characteristic. active() must run before connectGatt so that a new
 * connection gets stored, and dispose() undoes everything active() set up.
 */
package cn.calterix.base.dev.handler.strongbox.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Handler
import android.text.TextUtils

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.strongbox.bluetooth.connect.BluetoothGattCallbackImp
import cn.calterix.base.dev.handler.strongbox.bluetooth.connect.BluetoothGattDispatch
import cn.calterix.base.dev.handler.strongbox.bluetooth.connect.BluetoothGattDispatchImp
import cn.calterix.base.dev.handler.strongbox.bluetooth.connect.UUID_CHAR_WRITE
import cn.calterix.base.dev.handler.strongbox.bluetooth.connect.UUID_SERVICE
import cn.calterix.base.dev.handler.strongbox.bluetooth.scan.BluetoothBroadcastReceiver
import cn.calterix.base.dev.handler.strongbox.bluetooth.stateDispatch.BluetoothStateDispatch
import cn.calterix.base.dev.handler.strongbox.bluetooth.stateDispatch.BluetoothStateSimple
import cn.calterix.base.utils.EnCoderUtils
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.LogUtils

import java.lang.ref.WeakReference

/**
 * The missing-permission lint check is suppressed, so callers must already hold the Bluetooth
 * permissions before they connect or send commands.
 */
@SuppressLint("MissingPermission")
class BluetoothHandlerImp(
    val context: Context,
    val device: CommonlyUsedDevice,
    val bluetoothStateDispatch: BluetoothStateDispatch
) : BluetoothStateSimple(),
    BluetoothHandler{

    private val TAG = BluetoothHandlerImp::class.java.simpleName

    /**
     * 回调线程
     */
    private var handler :Handler = Handler()

    /**
     * 蓝牙连接gatt分类
     */
    private val gattDispatch :BluetoothGattDispatch = BluetoothGattDispatchImp(handler,bluetoothStateDispatch)

    /**
     * 蓝牙连接回调
     */
    private val gattCallback :BluetoothGattCallback = BluetoothGattCallbackImp(handler,gattDispatch)


    /**
     * The connection callbacks and dispose write this field, and the control methods and
     * isConnected read it. Volatile makes each assignment visible to other threads.
     */
    @Volatile
    private var connectedGatt: BluetoothGatt? = null

    /**
     * 蓝牙广播接收
     */
    private val bluetoothReceiver = BluetoothBroadcastReceiver(bluetoothStateDispatch)


    /**
     * dispose() clears this reference. After that, or if the adapter is garbage-collected, get()
     * returns null and isConnected() reports false.
     */
    private val bluetoothAdapter :WeakReference<BluetoothAdapter> = WeakReference(BluetoothAdapter.getDefaultAdapter())

    /**
     * If the two addConnectListener calls are left out, onBluetoothConnect is never reached,
     * connectedGatt stays null, and every command is dropped in controlImp.
     */
    override fun active() {
        //gatt分类激活
        gattDispatch.active()
        //扫描连接分类激活
        bluetoothStateDispatch.active()
        //连接状态分类监听器
        gattDispatch.addConnectListener(bluetoothStateDispatch)
        //连接状态监听器
        bluetoothStateDispatch.addConnectListener(this)
        //扫描状态监听器
        bluetoothStateDispatch.addScanListener(this)

        BluetoothBroadcastReceiver.registerBluetooth(context,bluetoothReceiver)
    }

    /**
     * The dispatch is shut down first so that tearing down the GATT below produces no further
     * events through it.
     */
    override fun dispose() {
        //gatt分类销毁
        gattDispatch.dispose()

        connectedGatt?.let {
            // Any pending reliable write is aborted before the link is dropped, and close()
            // releases the client so it is not leaked.
            it.abortReliableWrite()
            it.disconnect()
            it.close()
        }

        // Cleared here directly, so isConnected and controlImp treat the device as disconnected
        // even if no disconnect callback arrives afterwards.
        connectedGatt = null

        //扫描连接分类销毁
        bluetoothStateDispatch.dispose()
        //清空蓝牙适配器
        bluetoothAdapter.clear()
        //注销
        BluetoothBroadcastReceiver.unRegisterBluetooth(context,bluetoothReceiver)
    }

    /**
     * The method works as a toggle: calling it for the device that is already connected
     * disconnects it instead of connecting again. The outcome of either branch arrives later
     * through the connection callbacks, not as a return value.
     */
    override fun connectGatt(bluetoothDevice: BluetoothDevice, autoConnect : Boolean){
        // When nothing is connected, the right side is null and cannot equal a device address, so
        // the else branch opens a new connection.
        if(bluetoothDevice.address == connectedGatt?.device?.address){
            SnackbarExtUtils.showTipView("正在断开蓝牙...")
            connectedGatt?.disconnect()
        }else{
            bluetoothDevice.connectGatt(context,autoConnect,gattCallback)
        }
    }

    override fun isConnected() :Boolean{
        return bluetoothAdapter.get()?.isEnabled == true && connectedGatt != null
    }

    /**
     * 验证使用密码
     * 0xFE+0x01+PWD +0xFF
     * 16进制输入字节码
     */
    override fun verifyUsePassword(password: String) {
        // Only a mask is logged, never the password itself.
        LogUtils.d(TAG, "verifyUsePassword ->> password=***  ")
        val dataSB = StringBuilder()
        dataSB.append("FE")
        dataSB.append("01")
        // The frame is FE, then 01, then the password as hex text, then FF.
        dataSB.append(EnCoderUtils.str2hex(password))
        dataSB.append("FF")
        val dataBytes = EnCoderUtils.toBytes(dataSB.toString())

        LogUtils.d(TAG, "verifyUsePassword ->> dataSB length=${dataSB.length}")

        controlImp(dataBytes)
    }

    /**
     * 更新使用密码
     */
    override fun controlPawUpdate(oldPaw :String,newPaw: String) {
    }

    /**
     * 更新使用密码
     */
    override fun controlForcePawUpdate(newPaw: String) {
    }


    /**
     * 控制门【开关】
     *
     * 0xFE+0x02+上下标识位+开关门标识位+密码+0xFF【密码为空时不发送密码】
     */
    override fun controlDoor(doorType: Int, action: Int, paw: String) {
        LogUtils.d(TAG, "controlDoor ->> doorType=$doorType , action=$action , paw=***")

        val dataSB = StringBuilder()
        dataSB.append("FE")
        dataSB.append("02")
        // formatNum pads with zeros to two decimal digits, for example doorType 1 becomes "01",
        // which becomes the byte 0x01.
        dataSB.append(doorType.formatNum())
        dataSB.append(action.formatNum())
        // An empty paw sends no password bytes, so the frame is just FE 02, the door byte, the
        // action byte and FF.
        if (!TextUtils.isEmpty(paw)) {
            dataSB.append(EnCoderUtils.str2hex(paw))
        }
        dataSB.append("FF")
        val dataBytes = EnCoderUtils.toBytes(dataSB.toString())

        LogUtils.d(TAG, "controlDoor ->> dataSB length=${dataSB.length}")

        controlImp(dataBytes)
    }

    /**
     * 控制升降
     * 0xFE+0x03+升降门标识位+升降电机升降标识位+0xFF
     */
    override fun controlBackUp(motorType: Int, action: Int) {
        LogUtils.d(TAG, "controlBackUp ->> motorType=$motorType , action=$action ")

        val dataSB = StringBuilder()
        dataSB.append("FE")
        dataSB.append("03")
        dataSB.append(motorType.formatNum())
        dataSB.append(action.formatNum())
        dataSB.append("FF")
        val dataBytes = EnCoderUtils.toBytes(dataSB.toString())

        LogUtils.d(TAG, "controlBackUp ->> dataSB=$dataSB")

        controlImp(dataBytes)
    }

    /**
     * 行程开关时间设置
     *
     * 0xFE+0x04+标识位+action+低位+高位+0xFF
     *
     * @param time ms单位的时间
     */
    override fun controlDoorSwTimeSet(motorType: Int, action: Int, time: Int) {
        LogUtils.d(
            TAG,
            "controlDoorSwTimeSet ->> motorType=$motorType , action=$action, time=$time "
        )

        val dataSB = StringBuilder()
        dataSB.append("FE")
        dataSB.append("04")
        dataSB.append(motorType.formatNum())
        dataSB.append(action.formatNum())

        //先变成16进制的字符串
        val rawHex = Integer.toHexString(time)
        // The hex text is padded to a multiple of four digits so it splits evenly into high and
        // low halves. For 1000, "3e8" becomes "03e8", high is "03", low is "e8", and the frame
        // gets E8 03. For 70000, "11170" becomes "00011170", and the frame gets 11 70 00 01. For 0
        // the result is "0000".
        val timeHex = rawHex.padStart((rawHex.length + 3) / 4 * 4, '0')
        //高位 刚好是字符串的一半
        val highHex = timeHex.substring(0, timeHex.length / 2)
        //低位
        val lowHex = timeHex.substring(timeHex.length / 2, timeHex.length)

        // The low half goes first, so the time is sent least significant part first.
        dataSB.append(lowHex)
        dataSB.append(highHex)

        dataSB.append("FF")
        val dataBytes = EnCoderUtils.toBytes(dataSB.toString())

        LogUtils.d(TAG, "controlDoorSwTimeSet ->> dataSB=$dataSB")

        controlImp(dataBytes)
    }


    /**
     * The value is written in decimal, not hex. Values of 100 or more produce more than two
     * digits.
     */
    private fun Int.formatNum(): String =
        String.format("%02d", this)

    /**
     * 控制请求实现
     */
    private fun controlImp(dataBytes :ByteArray){
        LogUtils.d(TAG, "controlImp ->> bluetooth dataBytes=$dataBytes" )
        // The bytes are sent only if there is a connection, the service exists and the
        // characteristic exists. If any of these is missing, the command is dropped without
        // notice.
        connectedGatt?.apply {
            getService(UUID_SERVICE)?.apply {
                getCharacteristic(UUID_CHAR_WRITE)?.apply {
                    this.value = dataBytes
                    connectedGatt!!.writeCharacteristic(this)
                }
            }
        }
    }

    override fun onBluetoothConnect(gatt: BluetoothGatt, status: Int) {
        super.onBluetoothConnect(gatt, status)
        // The connected GATT is stored so that later control calls have a target.
        saveConnectedGatt(gatt)
    }

    override fun onBluetoothDisConnect(gatt: BluetoothGatt, status: Int, newState: Int) {
        super.onBluetoothDisConnect(gatt, status, newState)
        // The stored connection is cleared, because removeConnectedGatt does not check which gatt
        // is passed.
        removeConnectedGatt(gatt)
    }

    override fun onBluetoothConnectFail(gatt: BluetoothGatt, status: Int, newState: Int) {
        super.onBluetoothConnectFail(gatt, status, newState)
        removeConnectedGatt(gatt)
    }

    override fun onBluetoothClose() {
        super.onBluetoothClose()
        // When the adapter is closed, the stored connection is dropped, so isConnected() is false.
        connectedGatt = null
    }

    /**
     * 储存gatt
     */
    private fun saveConnectedGatt(gatt: BluetoothGatt){
        this.connectedGatt = gatt
    }

    /**
     * 移除gatt
     */
    private fun removeConnectedGatt(gatt: BluetoothGatt?){
        this.connectedGatt = null
    }
}
