/*
 * Keeps the device it was built with and stores the attribute set passed to parse, which the
 * lookup helpers then scan; parse must run before deviceAttrs is read.
 */
package cn.calterix.base.dev.handler.tvStand.base.provider

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem

abstract class BaseProvider(val device: CommonlyUsedDevice) : AttrProvider{

    override val deviceInfo: CommonlyUsedDevice
        get() = device

    protected var deviceAttrBean: DeviceAttrBean? = null

    /**
     * Throws NullPointerException if parse has not been called yet.
     */
    override val deviceAttrs: DeviceAttrBean
        get() = deviceAttrBean!!

    override fun parse(deviceAttrBean: DeviceAttrBean) {
        this.deviceAttrBean = deviceAttrBean
    }

    /**
     * Returns the first item whose key matches exactly, or null when none matches or nothing was
     * parsed.
     */
    protected fun getAttrByKey(attrKey: String): DeviceAttrBeanItem? {
        deviceAttrBean?.forEach {
            if (it.deviceAttrKey == attrKey) {
                return it
            }
        }
        return null
    }

    /**
     * Appends the index to the key, so "temp" with 2 looks up "temp2".
     */
    protected fun getAttrByLoopIndex(attrKey: String, loopIndex: Int): DeviceAttrBeanItem? {
        return getAttrByKey(attrKey + loopIndex)
    }

    /*
    * 获取相同key的属性列表
    * */
    protected fun getAttrListByKey(attrKey: String):List<DeviceAttrBeanItem>{
        val list = arrayListOf<DeviceAttrBeanItem>()
        deviceAttrBean?.forEach {
            // Prefix match, so "temp" also takes "temp1" and "temp12"; the list is empty before
            // parse.
            if (it.deviceAttrKey.startsWith(attrKey)) {
                list.add(it)
            }
        }
        return list
    }

}
