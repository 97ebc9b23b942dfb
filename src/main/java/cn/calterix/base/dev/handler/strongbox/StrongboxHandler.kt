/*
 * Declares what a strongbox controller offers its UI. This covers password entry and the
 * verification-code and password-change flows, plus open and close strength for each door. It also
 * covers left and right door commands, switching between main and backup control boards, and
 * switching between gateway and Bluetooth control. It extends DeviceHandler and exposes state
 * queries: whether the password passed, the current ControlMode, gateway, Bluetooth and device
 * online status, and board power. activate and dispose bracket the handler's use.
 */
package cn.calterix.base.dev.handler.strongbox

import android.bluetooth.BluetoothDevice

import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

/**
 * ================================================
 * 保险柜handler
 *
 * ================================================
 */
interface StrongboxHandler : DeviceHandler {
    /**
     * 激活handler
     */
    fun activate()

    /**
     * 连接蓝牙设备
     */
    fun connectGatt(device: BluetoothDevice)

    /**
     * 输入密码
     */
    fun verifyUsePassword(password: String)

    /**
     * 获取验证码
     */
    fun getCode(phone:String,onSendSuccess: () -> Unit)

    /**
     * 忘记密码
     */
    fun verifyCode(phone:String,code:String)

    /**
     * 更改密码
     */
    fun updatePaw(oldPaw:String,newPaw:String,confirmPaw:String)

    /**
     * 强制更改密码
     */
    fun forceUpdatePaw(newPaw: String,confirmPaw: String,onSuccess: () -> Unit)

    /**
     * 设置开门强度
     */
    fun updateOpenStrength(isLeftDoor: Boolean,time: String)

    /**
     * 设置关门强度
     */
    fun updateCloseStrength(isLeftDoor: Boolean,time: String)

    /**
     * handler 销毁
     */
    fun dispose()

    /**
     * 网关控制
     */
    fun exchangeGatewayControl()

    /**
     * 蓝牙控制
     */
    fun exchangeBluetoothControl()


    /**
     * 当前备份板 备份电机操作
     */
    fun backUpStartOpen()
    /**
     * Start and stop each come in open and close variants, and they act on the backup board's
     * motor, not on the main board's door commands.
     */
    fun backUpStartClose()

    /**
     * 当前备份板 制动电机操作
     */
    fun backUpStopOpen()
    fun backUpStopClose()

    /**
     * 当前主板 正常控制指令
     */
    fun openLeftDoor(password: String)
    /**
     * Only the two open commands carry a password; closing and pausing take none.
     */
    fun closeLeftDoor()
    fun pauseLeftDoor()                     //暂停
    fun openRightDoor(password: String)
    fun closeRightDoor()
    fun pauseRightDoor()                   //暂停

    /**
     * 交换主备板
     */
    fun exchangeMainControlBoard()
    /**
     * Paired with exchangeMainControlBoard. The docs tie the backUp* methods to the current backup
     * board and the door commands to the current main board.
     */
    fun exchangeBackUpControlBoard()

    /**
     * Returns a Boolean, separate from the ControlMode returned just below.
     */
    fun isVerifyPassword(): Boolean//密码是否校验成功
    fun getCurrControlMode(): ControlMode//当前的控制状态
    fun isPower50(): Boolean//当门电量低于50时 展示弹窗

    fun isConnectedGateway(): Boolean//当前网关  是否在线
    fun isConnectBluetooth(): Boolean//当前蓝牙  是否在线
    fun isSingleDoorControl(): Boolean//是否是单门控制 true 单门控制

    fun isDeviceOnline(): Boolean//设备是否在线

    fun getBackupBoardSw(): String//控制板电量

    fun getWealthGateTypeAttr(): String//便捷拿取板

    /**
     * 获取家庭详情，判断是单门还是单双门
     *
     *
     * @param honeId
     */
    fun loadHomeDescInfo(honeId: String)

    /**
     * 开关门方式切换
     */
    fun exchangeDoorType()

}
