package cn.calterix.base.dev.handler.strongbox.bluetooth

import android.bluetooth.BluetoothDevice

/**
 * description:蓝牙交互
 */
interface BluetoothHandler {

    /**
     * 连接设备gatt
     */
    fun connectGatt(bluetoothDevice :BluetoothDevice,autoConnect :Boolean)

    /**
     * 蓝牙连接状态
     */
    fun isConnected() :Boolean

    /**
     * 验证使用密码
     */
    fun verifyUsePassword(password :String)

    /**
     * 更新使用密码
     */
    fun controlPawUpdate(oldPaw :String,newPaw :String)

    /**
     * 更新使用密码
     */
    fun controlForcePawUpdate(newPaw :String)


    /**
     * 控制门
     */
    fun controlDoor(doorType: Int, action: Int, paw: String)

    /**
     * 控制升降
     */
    fun controlBackUp(motorType: Int, action: Int)

    /**
     * 控制行程开关时间
     */
    fun controlDoorSwTimeSet(motorType: Int, action: Int, time: Int)

    /**
     * 激活功能【打开蓝牙、监听器等】
     */
    fun active()

    /**
     * 销毁功能【用完后及时销毁】
     */
    fun dispose()


}
