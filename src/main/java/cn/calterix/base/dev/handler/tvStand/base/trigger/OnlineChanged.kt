/*
 * Callback pair around a change in a device's online status, keyed by device id.
 */
package cn.calterix.base.dev.handler.tvStand.base.trigger

/**
 * 网络状态变化监听
 */
interface OnlineChanged {

    fun onBeforeOnlineChanged(deviceId: String, isOnline: Boolean)

    fun onAfterOnlineChanged(deviceId: String, isOnline: Boolean)
}
