package com.lorrero.app

import cn.calterix.base.push.websocket.WebSocketManager
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Before each test, as at a fresh start of the app: the push socket has no listeners. The
 * WebSocketManager singleton lives as long as the test JVM, and screens earlier tests left open
 * stay on it; some of them throw on pushes meant for other screens, failing the socket.
 * Registered in META-INF/services.
 */
class FreshPushListeners : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val type = WebSocketManager::class.java
        val manager = type.getDeclaredField("instance").apply { isAccessible = true }.get(null) ?: return
        // a new list, not a cleared one: the socket's thread may still be handing a push to the old one
        type.getDeclaredField("mList").apply { isAccessible = true }.set(manager, ArrayList<Any>())
    }
}
