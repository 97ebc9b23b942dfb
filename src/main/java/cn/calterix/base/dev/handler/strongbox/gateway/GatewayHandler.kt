/*
 * Declares how callers talk to a strongbox gateway: start and stop its transport, find the
 * gateway, build a service for its address, log in, then send control commands. Each command takes
 * the login result and returns an outcome to observe.
 */
package cn.calterix.base.dev.handler.strongbox.gateway

import androidx.lifecycle.LiveData

import cn.calterix.base.data.api.GatewayService
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.strongbox.gateway.message.BaseResponse
import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayLoginResponse
import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayResponse
import cn.calterix.base.dev.handler.strongbox.gateway.message.MessageContent
import cn.calterix.base.dev.handler.strongbox.gateway.observer.GatewayObserved

/**
 * Extends GatewayObserved, so a caller subscribes before calling findGateway and gets the gateway
 * data through that observer, not from a return value.
 */
interface GatewayHandler : GatewayObserved {

    fun activate()

    fun dispose()

    fun findGateway()

    fun getGatewayService(gatewayData: GatewayResponse): GatewayService

    /**
     * Login produces the GatewayLoginResponse that verifyUsePassword and every control call need,
     * so it must finish before any of them.
     */
    fun login(gatewayData: GatewayResponse): LiveData<Resource<MessageContent<GatewayLoginResponse>>>
    fun logout(): LiveData<Resource<MessageContent<BaseResponse>>>
    fun verifyUsePassword(
        password: String,
        gatewayLoginInfo: GatewayLoginResponse
    ): LiveData<Resource<MessageContent<BaseResponse>>>

    fun controlDoor(
        doorType: Int,
        action: Int,
        paw: String,
        gatewayLoginInfo: GatewayLoginResponse
    ): LiveData<Resource<MessageContent<BaseResponse>>>

    fun controlBackUp(
        motorType: Int,
        action: Int,
        gatewayLoginInfo: GatewayLoginResponse
    ): LiveData<Resource<MessageContent<BaseResponse>>>

    fun controlPawUpdate(
        oldPaw: String,
        newPaw: String,
        gatewayLoginInfo: GatewayLoginResponse
    ): LiveData<Resource<MessageContent<BaseResponse>>>

    fun controlForcePawUpdate(
        newPaw: String,
        gatewayLoginInfo: GatewayLoginResponse
    ): LiveData<Resource<MessageContent<BaseResponse>>>

    fun controlDoorSwTimeSet(
        motorType: Int,
        action: Int,
        time: Int,
        gatewayLoginInfo: GatewayLoginResponse
    ): LiveData<Resource<MessageContent<BaseResponse>>>
}
