/*
 * Implements the gateway contract over one UDP socket, shared by a message sender and by a
 * receiver that is given the dispatcher. The dispatcher reports a found gateway through
 * onGatewayFindResult, which stores it and notifies every subscribed observer. Login and control
 * commands go through the service built from the gateway's address and port. Each control body is
 * turned into JSON, encrypted with the login session key and sent with the login token. Call in
 * this order: construct, subscribe, activate, findGateway, wait for discovery, login, send control
 * calls, and dispose last.
 */
package cn.calterix.base.dev.handler.strongbox.gateway

import android.os.Handler
import cn.calterix.base.R

import androidx.lifecycle.LiveData

import cn.calterix.base.data.api.GatewayService
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.strongbox.gateway.message.BaseResponse
import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayLoginResponse
import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayResponse
import cn.calterix.base.dev.handler.strongbox.gateway.message.Message
import cn.calterix.base.dev.handler.strongbox.gateway.message.MessageContent
import cn.calterix.base.dev.handler.strongbox.gateway.message.MessageDispatcher
import cn.calterix.base.dev.handler.strongbox.gateway.message.MessageDispatcherImp
import cn.calterix.base.dev.handler.strongbox.gateway.observer.GatewayObserver
import cn.calterix.base.dev.handler.strongbox.gateway.udp.MessageReceiver
import cn.calterix.base.dev.handler.strongbox.gateway.udp.MessageReceiverImp
import cn.calterix.base.dev.handler.strongbox.gateway.udp.MessageSender
import cn.calterix.base.dev.handler.strongbox.gateway.udp.MessageSenderImp
import cn.calterix.base.dev.handler.tvStand.base.BaseControl

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils

import java.net.DatagramSocket
import java.net.InetSocketAddress

class GatewayHandlerImp(
    private val gatewayPort: Int,
    val device: CommonlyUsedDevice
) : GatewayHandler,
    MessageDispatcherImp.MessageCallback {

    // the gateway's address, the setting R.string.lan_gateway_host
    private val LOOP_IP = Utils.getApp().getString(R.string.lan_gateway_host)
    /**
     * The no-argument Handler binds to the Looper of the thread that builds it, so this class must
     * be created on a thread that has one.
     */
    private var handler: Handler = Handler()
    /**
     * The socket is created unbound so that reuseAddress can be set before bind. Binding on the
     * wildcard address at gatewayPort throws from the constructor if the port can't be taken.
     */
    private val datagramSocket: DatagramSocket = DatagramSocket(null).apply {
        reuseAddress = true
        bind(InetSocketAddress(gatewayPort))
    }
    /**
     * Holds the observers for discovery results. subscribeGateway keeps duplicates out, and
     * dispose empties the list.
     */
    private val observerList: MutableList<GatewayObserver> = mutableListOf()

    private val messageSender: MessageSender = MessageSenderImp(datagramSocket)
    private val messageDispatcher: MessageDispatcher

    private val messageReceiver: MessageReceiver

    /**
     * Holds the last gateway found and is set only by onGatewayFindResult. deviceControlImp
     * dereferences it with !!, so discovery must finish before any control command.
     */
    private var gatewayData: GatewayResponse? = null

    /**
     * The dispatcher takes this instance as its callback, and the receiver needs the dispatcher,
     * so these two steps must stay in this order.
     */
    init {
        messageDispatcher = MessageDispatcherImp(handler, this)
        messageReceiver =
            MessageReceiverImp(datagramSocket, messageDispatcher)
    }

    override fun activate() {
        messageSender.activate()
        messageReceiver.activate()
    }

    /**
     * Sender and receiver are disposed before the socket they share is closed. A closed
     * DatagramSocket can't be reopened, so the instance can't be reused after this.
     */
    override fun dispose() {
        messageSender.dispose()
        messageReceiver.dispose()
        observerList.clear()
        datagramSocket.close()
    }

    override fun findGateway() {
        // Discovery results reach only observers, so a reply with none subscribed would be lost.
        // subscribeGateway must come first.
        if (observerList.isEmpty()) {
            throw RuntimeException("gateway observer is empty, must subscribe before")
        }
        val message = Message.buildFindGatewayMessage(LOOP_IP, gatewayPort)
        messageSender.sendMessage(message)
    }

    override fun subscribeGateway(observer: GatewayObserver) {
        if (observerList.contains(observer)) {
            return
        }
        observerList.add(observer)
    }

    override fun notifyObservers(gatewayData: GatewayResponse) {
        observerList.forEach {
            it.onGatewayDiscover(gatewayData)
        }
    }

    /**
     * MessageDispatcherImp calls this with a find result. The stored copy is the gateway that
     * later control commands target.
     */
    override fun onGatewayFindResult(gatewayResponse: GatewayResponse) {
        gatewayData = gatewayResponse
        notifyObservers(gatewayResponse)
    }


    /**
     * The service is requested from AliRepository on every call, using gw_ip and user_port.
     */
    override fun getGatewayService(gatewayData: GatewayResponse): GatewayService {
        return AliRepository.gatewayService(gatewayData.gw_ip, gatewayData.user_port)
    }

    /**
     * Uses the gatewayData argument, not the stored field, so login doesn't depend on
     * onGatewayFindResult having run. buildLoginBody takes no token.
     */
    override fun login(gatewayData: GatewayResponse): LiveData<Resource<MessageContent<GatewayLoginResponse>>> {
        val body = Message.buildLoginBody()
        return BaseControl.simpleEmitOnGateway { getGatewayService(gatewayData).login(body) }
    }

    override fun logout(): LiveData<Resource<MessageContent<BaseResponse>>> {
        TODO("Not yet implemented")
    }

    override fun verifyUsePassword(
        password: String,
        gatewayLoginInfo: GatewayLoginResponse
    ): LiveData<Resource<MessageContent<BaseResponse>>> {
        // Every control method follows this pattern. Token and session_key come from the login
        // response, the JSON body is encrypted with session_key, and the token is passed
        // separately to deviceControl. device.deviceName!! throws if the device has no name.
        val token = gatewayLoginInfo.token
        val body =
            Message.buildVerifyUsePassword(token, device.deviceName!!, password)
        val encryptContent = BaseControl.gatewayAesEncrypt(gatewayLoginInfo.session_key, GsonUtils.toJson(body))
        return deviceControlImp(encryptContent, token)
    }

    override fun controlDoor(
        doorType: Int,
        action: Int,
        paw: String,
        gatewayLoginInfo: GatewayLoginResponse
    ): LiveData<Resource<MessageContent<BaseResponse>>> {
        val token = gatewayLoginInfo.token
        val body =
            Message.buildControlOpenDoor(token, device.deviceName!!, doorType, action, paw)
        val encryptContent = BaseControl.gatewayAesEncrypt(gatewayLoginInfo.session_key, GsonUtils.toJson(body))
        return deviceControlImp(encryptContent, token)
    }

    override fun controlBackUp(
        motorType: Int,
        action: Int,
        gatewayLoginInfo: GatewayLoginResponse
    ): LiveData<Resource<MessageContent<BaseResponse>>> {
        val token = gatewayLoginInfo.token
        val body =
            Message.buildControlBackUp(
                gatewayLoginInfo.token,
                device.deviceName!!,
                motorType,
                action
            )
        val encryptContent = BaseControl.gatewayAesEncrypt(gatewayLoginInfo.session_key, GsonUtils.toJson(body))
        return deviceControlImp(encryptContent, token)
    }

    override fun controlPawUpdate(
        oldPaw: String,
        newPaw: String,
        gatewayLoginInfo: GatewayLoginResponse
    ): LiveData<Resource<MessageContent<BaseResponse>>> {
        val token = gatewayLoginInfo.token
        val body =
            Message.buildControlPawUpdate(
                gatewayLoginInfo.token,
                device.deviceName!!,
                oldPaw,
                newPaw
            )
        val encryptContent = BaseControl.gatewayAesEncrypt(gatewayLoginInfo.session_key, GsonUtils.toJson(body))
        return deviceControlImp(encryptContent, token)
    }

    override fun controlForcePawUpdate(
        newPaw: String,
        gatewayLoginInfo: GatewayLoginResponse
    ): LiveData<Resource<MessageContent<BaseResponse>>> {
        val token = gatewayLoginInfo.token
        val body =
            Message.buildControlForcePawUpdate(
                gatewayLoginInfo.token,
                device.deviceName!!,
                newPaw
            )
        val encryptContent = BaseControl.gatewayAesEncrypt(gatewayLoginInfo.session_key, GsonUtils.toJson(body))
        return deviceControlImp(encryptContent, token)
    }

    override fun controlDoorSwTimeSet(
        motorType: Int,
        action: Int,
        time: Int,
        gatewayLoginInfo: GatewayLoginResponse
    ): LiveData<Resource<MessageContent<BaseResponse>>> {
        val token = gatewayLoginInfo.token
        val body =
            Message.buildControlDoorSwTimeSet(
                gatewayLoginInfo.token,
                device.deviceName!!,
                motorType,
                action,
                time
            )
        val encryptContent = BaseControl.gatewayAesEncrypt(gatewayLoginInfo.session_key, GsonUtils.toJson(body))
        return deviceControlImp(encryptContent, token)
    }

    /**
     * This is the shared final step of the control commands. It sends the encrypted content and
     * token through the service for the stored gatewayData, and the !! fails if no gateway has
     * been found yet.
     */
    private fun deviceControlImp(
        encryptContent: String,
        token: String
    ): LiveData<Resource<MessageContent<BaseResponse>>> {
        return BaseControl.simpleEmitOnGateway {
            getGatewayService(gatewayData!!).deviceControl(token, encryptContent)
        }
    }

}

const val GATEWAY_PORT = 11101
