/*
 * Keeps websocket device subscriptions alive by re-registering them every 30 seconds until the
 * calling coroutine is cancelled.
 */
package com.lorrero.app.ui.room.bed

import cn.calterix.base.push.websocket.WebSocketManager

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.delay

private suspend fun refreshSubscriptions(devicesRef: Ref.ObjectRef<ArrayList<WebSocketManager.Device>>) {
    while (true) {
        // Reads devicesRef.element on each pass, so replacing the list in the ref takes effect on
        // the next cycle. The first registration happens immediately.
        WebSocketManager.get().addSubscribeDevices(devicesRef.element)
        delay(30L * 1000)
    }
}
