/*
 * Declares the strongbox operations a control strategy supplies, so callers can issue commands
 * without knowing the transport. StrongboxAliControl sends them as device services, and
 * StrongboxBluetoothControl sends them through a BluetoothHandler.
 */
package cn.calterix.base.dev.handler.strongbox.controlStrategy

import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayLoginResponse

/**
 * Only verifyUsePassword and controlForcePawUpdate take a success callback; the other commands
 * return nothing to the caller.
 */
interface StrongboxControl {

    /**
     * used password
     */
    fun verifyUsePassword(password: String, successBlock: () -> Unit)

    /**
     * 门控制
     */
    fun controlDoor(doorType: Int, action: Int, paw: String)

    /**
     *
     * 备用电机控制
     */
    fun controlBackUp(motorType: Int, action: Int)

    /**
     * 修改密码
     */
    fun controlPawUpdate(oldPaw: String, newPaw: String)

    /**
     * 强制修改密码
     */
    fun controlForcePawUpdate(newPaw: String, onSuccess: () -> Unit)

    /**
     * set door switch time
     */
    fun controlDoorSwTimeSet(motorType: Int, action: Int, time: Int)

    /**
     * 绑定网关登录信息
     */
    fun bindGatewayLoginInfo(gatewayLoginInfo : GatewayLoginResponse?)

    /**
     * whether gateway login info is bound
     */
    fun isBindGatewayLoginInfo(): Boolean

}
