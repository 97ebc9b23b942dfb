/*
 * Keeps one device subscribed on the shared WebSocket connection and passes its push messages to
 * registered callbacks. Building the object starts a coroutine that subscribes the device and
 * repeats every 20 seconds, and the first use of webSocketManager registers this object as a
 * listener. Property and online-state messages are moved onto the Handler's thread before any
 * callback runs. stopMonitor() undoes all of this and empties both registries.
 */
package com.lorrero.app.ui.room.dimmer

import android.os.Handler

import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.push.websocket.OnMessageChangedListenerAdapter
import cn.calterix.base.push.websocket.WebSocketManager

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.WebSocket

class DeviceMonitor(val commonlyUsedDevice: CommonlyUsedDevice) : OnMessageChangedListenerAdapter() {
    /**
     * Handler() binds to the Looper of the thread that builds this object, so that thread must
     * have one, and every callback below runs on it.
     */
    private val handler = Handler()
    private val onlineStateMonitorList = arrayListOf<OnlineStateMonitor>()
    private val propertiesMonitorList = mutableMapOf<DeviceAttrBeanItem, PropertiesMonitor>()
    /**
     * Lazy, so the listener is registered once, on whichever access comes first.
     */
    private val webSocketManager: WebSocketManager by lazy {
        val webSocketManager = WebSocketManager.get()
        webSocketManager.addOnMessageChangedListener(this)
        webSocketManager
    }

    // Re-subscribes the device every 20 seconds until stopMonitor() is called
    private var guardJob: Job? = GlobalScope.launch {
        while (true) {
            commonlyUsedDevice?.let {
                webSocketManager.addSubscribeDevice(
                    WebSocketManager.Device(
                        it.productKey,
                        it.deviceName
                    )
                )
            }

            delay(20 * 1000L)
        }

    }

    /**
     * Subscribes the device once more from a new coroutine; unlike guardJob it does not repeat.
     */
    fun startMonitor() {
        GlobalScope.launch {
            commonlyUsedDevice?.let {
                webSocketManager.addSubscribeDevice(
                    WebSocketManager.Device(
                        it.productKey,
                        it.deviceName
                    )
                )
            }

            delay(20 * 1000L)
        }

    }

    /**
     * The re-subscribe loop is cancelled before unsubscribing so that it stops subscribing the
     * device again, and clearing the Handler drops messages that are queued but not yet delivered.
     */
    fun stopMonitor() {
        guardJob?.cancel()
        webSocketManager.removeOnMessageChangedListener(this)

        commonlyUsedDevice?.run {
            webSocketManager.unSubscribe(WebSocketManager.Device(productKey, deviceName))
        }
        onlineStateMonitorList.clear()
        propertiesMonitorList.clear()
        handler.removeCallbacksAndMessages(null)
    }

    fun subscribeOnlineState(onlineStateMonitor: OnlineStateMonitor) {
        // Duplicates are judged by reference identity, so the same object is kept once, while an
        // equal but separate object is still added.
        if (isAdded(onlineStateMonitor)) return
        onlineStateMonitorList.add(onlineStateMonitor)
    }

    private fun isAdded(onlineStateMonitor: OnlineStateMonitor): Boolean {
        var isAdded = false
        onlineStateMonitorList.forEach {
            if (it === onlineStateMonitor) {
                isAdded = true
                return@forEach
            }
        }
        return isAdded
    }

    fun subscribeAttr(
        deviceAttrBeanItem: DeviceAttrBeanItem,
        deviceChangeListener: PropertiesMonitor
    ) {
        // There is one map entry per attribute item, so subscribing the same item again replaces
        // its earlier listener.
        propertiesMonitorList[deviceAttrBeanItem] = deviceChangeListener
    }

    fun unSubscribeAttr(
        deviceAttrBeanItem: DeviceAttrBeanItem
    ) {
        propertiesMonitorList.remove(deviceAttrBeanItem)

    }

    override fun onPropertiesChanged(webSocket: WebSocket, json: String) {
        val gson = GsonBuilder().create()
        val specsList = arrayListOf<DeviceChangeProperties>()
        // The payload must be a JSON array, or asJsonArray throws; each element is mapped on the
        // socket's calling thread, and only the finished list is handed to the Handler.
        val asJsonArray = JsonParser().parse(json).asJsonArray
        for (jsonElement in asJsonArray) {
            val specs = gson.fromJson(jsonElement, DeviceChangeProperties::class.java)
            specsList.add(specs)
        }
        handler.post { handlerPropertiesChanged(specsList) }

    }

    override fun onDeviceOnlineStatusChanged(webSocket: WebSocket, deviceId: String, isOnline: Boolean) {
        handler.post { handlerDevicesOnlineStateChange(deviceId, isOnline) }

    }

    private fun handlerDevicesOnlineStateChange(deviceId: String, isOnline: Boolean) {
        // Messages for other devices arrive on the shared socket too, so they are filtered by id.
        if (deviceId != commonlyUsedDevice.id) return
        onlineStateMonitorList.forEach {
            it.onDevicesOnlineStateChange(deviceId, isOnline)
        }
    }

    private fun handlerPropertiesChanged(specsList: List<DeviceChangeProperties>) {
        // Keys must match exactly, so a property reaches every listener whose registered item has
        // that key.
        sort(specsList).forEach { properties ->
            propertiesMonitorList.forEach { (item, callback) ->
                if (properties.deviceAttrKey == item.deviceAttrKey) {
                    callback.onPropertiesChanged(properties)
                }
            }
        }
    }
    /**
     * LightSwitch>Brightness
     */
    private fun sort(specsList: List<DeviceChangeProperties>): List<DeviceChangeProperties> {
        // Example: [Brightness0, Other, LightSwitch1] becomes [LightSwitch1, Brightness0]; keys
        // with neither prefix are dropped.
        val finalList = arrayListOf<DeviceChangeProperties>()
        specsList.forEach {
            if (it.deviceAttrKey.startsWith(DEVICE_KEY_LightSwitch)) finalList.add(it)
        }
        specsList.forEach {
            if (it.deviceAttrKey.startsWith(DEVICE_KEY_BRIGHTNESS)) finalList.add(it)
        }
        return finalList
    }

    override fun onPushEvent(webSocket: WebSocket, pushEvent: IotPushEvent) {

    }



    interface OnlineStateMonitor {
        fun onDevicesOnlineStateChange(deviceId: String, isOnline: Boolean)
    }

    interface PropertiesMonitor {
        fun onPropertiesChanged(changedProperties: DeviceChangeProperties)
    }
}
