/*
 * Contract for turning one attribute, or a list of attributes, into a status of type T, given the
 * current status.
 */
package cn.calterix.base.ui.controller

import cn.calterix.base.data.model.room.DeviceAttrBeanItem

interface DeviceAttrValueConverter<T> {
    /**
     * currentStatus 表示当前状态，根据实际需要决定是否使用
     */
    fun convert(attr: DeviceAttrBeanItem, currentStatus: T): T

    fun convert(attrs: List<DeviceAttrBeanItem>, currentStatus: T): T
}
