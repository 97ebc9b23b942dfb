/*
 * Routes websocket messages for the single device described by attrProvider to registered triggers
 * and listeners. subscribeDevice registers this object as a message listener and keeps re-sending
 * the device subscription every few seconds while the isSubscriber flag stays set.
 * unSubscribeDevice clears that flag, the trigger listener, the trigger map and the online-change
 * list. Property, push-event and online-status messages are filtered to this device, then passed
 * on the main dispatcher to checkTriggerAttr, which updates the State of every Trigger that
 * accepts the message.
 */
package cn.calterix.base.dev.handler.tvStand.base.trigger

import cn.calterix.base.data.model.gateway.HomeLogoffEvent
import cn.calterix.base.data.model.gateway.HomeOwnerChangeEvent
import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider
import cn.calterix.base.push.websocket.WebSocketManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.WebSocket

class AttrTriggerManagerImp<P : AttrProvider>(val attrProvider: P) : AttrTriggerManager<P>,
    WebSocketManager.OnMessageChangedListener {

    /**
     * Volatile because the resubscribe loop reads it on a background coroutine while subscribe and
     * unsubscribe write it from the caller's thread.
     */
    @Volatile
    private var isSubscriber = false

    internal var onTriggerListener: OnTriggerListener<P>? = null

    /**
     * Milliseconds the resubscribe loop waits between passes.
     */
    private val delayMillis = 3000

    /**
     * Each trigger maps to one State; adding an equal trigger again replaces the earlier State.
     */
    private val triggerMap = mutableMapOf<Trigger, State>()
    internal val onlineChangedList = mutableListOf<OnlineChanged>()

    private val webSocketManager: WebSocketManager by lazy {
        WebSocketManager.get()
    }


    override fun setTriggerListener(listener: OnTriggerListener<P>?) {
        onTriggerListener = listener
    }

    override fun addOnlineChanged(onlineChanged: OnlineChanged?) {
        // Null listeners are ignored, but the same listener added twice is kept twice and notified
        // twice.
        onlineChanged?.let { this.onlineChangedList.add(it) }
    }

    override fun addTrigger(attrTrigger: Trigger, attrState: State) {
        this.triggerMap[attrTrigger] = attrState
    }

    override fun subscribeDevice(commonlyUsedDevice: CommonlyUsedDevice) {
        isSubscriber = true
        webSocketManager.addOnMessageChangedListener(this)

        //订阅期间定时重新订阅设备
        GlobalScope.launch {
            // After unSubscribeDevice clears the flag, the loop exits at its next check, once the
            // current delay has finished.
            while (isSubscriber) {
                webSocketManager.addSubscribeDevice(
                    WebSocketManager.Device(
                        commonlyUsedDevice.productKey,
                        commonlyUsedDevice.deviceName
                    )
                )
                delay(delayMillis.toLong())
            }
        }

        // Subscribes immediately as well, so the first request doesn't wait for the launched
        // coroutine to start.
        webSocketManager.addSubscribeDevice(
            WebSocketManager.Device(commonlyUsedDevice.productKey, commonlyUsedDevice.deviceName)
        )

    }

    override fun unSubscribeDevice(deviceInfo: CommonlyUsedDevice) {
        isSubscriber = false
        // Cleared so property callbacks that are already queued on the main dispatcher find no
        // listener to call.
        onTriggerListener = null
        webSocketManager.removeOnMessageChangedListener(this)
        webSocketManager.unSubscribe(
            WebSocketManager.Device(
                deviceInfo.productKey,
                deviceInfo.deviceName
            )
        )
        triggerMap.clear()
        onlineChangedList.clear()
    }

    override fun onPropertiesChanged(webSocket: WebSocket, json: String) {

        val gson = GsonBuilder().create()
        val list = mutableListOf<DeviceChangeProperties>()
        // The message must be a JSON array; with two entries of which one matches this device,
        // list ends up holding one element.
        JsonParser().parse(json).asJsonArray.forEach {
            val properties = gson.fromJson(it, DeviceChangeProperties::class.java)
            // The productKey and deviceName are compared, so only entries for this device are kept.
            if (attrProvider.deviceInfo.productKey == properties.productKey &&
                attrProvider.deviceInfo.deviceName == properties.deviceName
            ) {
                list.add(properties)
            }
        }

        // Batches with no entry for this device launch no coroutine and fire no before or after
        // callbacks.
        if (list.isEmpty()) {
            return
        }

        onPropertiesChangedImp(list)

    }

    override fun onPushEvent(webSocket: WebSocket, pushEvent: IotPushEvent) {
        // Push events are matched by device id rather than by productKey and deviceName.
        if (pushEvent.deviceId != attrProvider.deviceInfo.id) {
            return
        }
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                checkTriggerAttr(TriggerType.EventTrigger, pushEvent)
            }
        }

    }

    private fun onPropertiesChangedImp(dataSpecsList: List<DeviceChangeProperties>) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                // The before and after callbacks run once per batch, with every entry checked in
                // between, all inside one main-thread block.
                onTriggerListener?.onBeforeAttrChanged(attrProvider)

                dataSpecsList.forEach {
                    checkTriggerAttr(
                        TriggerType.AttrTrigger,
                        it
                    )
                }

                onTriggerListener?.onAfterAttrChanged(attrProvider)
            }
        }
    }

    /**
     * Owner-change and logoff events are accepted and ignored.
     */
    override fun onHomeOwnerChangeEvent(
        webSocket: WebSocket,
        homeOwnerChangeEvent: HomeOwnerChangeEvent
    ) {
    }

    override fun onHomeLogoffEvent(webSocket: WebSocket, homeLogoffEvent: HomeLogoffEvent) {
    }


    override fun onDeviceOnlineStatusChanged(
        webSocket: WebSocket,
        deviceId: String,
        isOnline: Boolean
    ) {
        if (deviceId != attrProvider.deviceInfo.id) {
            return
        }

        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                // Every listener's before call happens before any trigger is checked, and the
                // after calls only happen once all triggers have been checked.
                onlineChangedList.forEach {
                    it.onBeforeOnlineChanged(deviceId, isOnline)
                }
                checkTriggerAttr(
                    TriggerType.ConnTrigger,
                    isOnline
                )
                onlineChangedList.forEach {
                    it.onAfterOnlineChanged(deviceId, isOnline)
                }
            }
        }
    }

    override fun <T> checkTriggerAttr(triggerType: TriggerType, data: T) {
        // Checking does not stop at the first match; if two triggers accept the same data, both
        // States are updated with it.
        triggerMap.forEach { (t, u) ->
            if (t.checkTrigger(triggerType, data)) {
                u.updateState(data)
            }
        }

    }


}
