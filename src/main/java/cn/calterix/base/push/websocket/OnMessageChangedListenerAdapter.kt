/*
 * Gives subclasses of WebSocketManager.OnMessageChangedListener a base in which they override only
 * the callbacks they need. onLevel and onBoxPush call through to the interface's own bodies. The
 * socket callbacks for property changes, device online status, push events, home owner changes and
 * home logoff have empty bodies.
 */
package cn.calterix.base.push.websocket

import cn.calterix.base.data.model.gateway.HomeLogoffEvent
import cn.calterix.base.data.model.gateway.HomeOwnerChangeEvent
import cn.calterix.base.data.model.gateway.IotPushEvent
import okhttp3.WebSocket
import org.json.JSONException

/**
 * 监听器的空实现，子类只需重写关心的回调
 */
abstract class OnMessageChangedListenerAdapter : WebSocketManager.OnMessageChangedListener {


    override fun onLevel(level: String) {
        super.onLevel(level)
    }

    override fun onBoxPush(message: String) {
        super.onBoxPush(message)
    }

    override fun onPropertiesChanged(webSocket: WebSocket, text: String) {

    }

    override fun onDeviceOnlineStatusChanged(
        webSocket: WebSocket,
        deviceId: String,
        isOnline: Boolean
    ) {

    }

    @Throws(JSONException::class)
    override fun onPushEvent(webSocket: WebSocket, pushEvent: IotPushEvent) {

    }

    override fun onHomeOwnerChangeEvent(
        webSocket: WebSocket,
        homeOwnerChangeEvent: HomeOwnerChangeEvent
    ) {

    }

    override fun onHomeLogoffEvent(webSocket: WebSocket, homeLogoffEvent: HomeLogoffEvent) {

    }
}
