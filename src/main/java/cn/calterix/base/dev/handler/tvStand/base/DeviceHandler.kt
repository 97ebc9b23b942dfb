/*
 * Contract for refreshing a device's state and attributes, loading its attributes, and subscribing
 * to or unsubscribing from its updates.
 */
package cn.calterix.base.dev.handler.tvStand.base

import cn.calterix.base.data.model.home.CommonlyUsedDevice

interface DeviceHandler {
    fun refreshDeviceState(commonDev: CommonlyUsedDevice)
    fun loadDeviceAttrs(commonDev: CommonlyUsedDevice)
    fun refreshDeviceAttr()
    fun subscribeDevice()
    fun unSubscribeDevice()
}
