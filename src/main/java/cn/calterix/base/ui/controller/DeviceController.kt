/*
 * Contract for a controller that keeps one device status in step with its views and attribute
 * updates, and sends status changes to the device.
 */
package cn.calterix.base.ui.controller

import cn.calterix.base.data.model.room.DeviceAttrBeanItem

interface DeviceController<T> {
    val status: T?
    fun initListener()
    fun initObserver()
    fun updateView(status: T)
    fun updateByOne(attr: DeviceAttrBeanItem)
    fun updateByList(attrs: List<DeviceAttrBeanItem>)

    fun setRemoteStatus(newStatus: T, oldStatus: T)

    fun enabledView(enabled: Boolean)
}
