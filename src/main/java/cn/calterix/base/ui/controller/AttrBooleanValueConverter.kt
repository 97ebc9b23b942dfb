/*
 * Maps device attribute strings to a Boolean status by comparing them with the string form of
 * BaseDeviceVm's TRUE constant. The list form reduces several attributes to one value.
 */
package cn.calterix.base.ui.controller

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.vm.device.BaseDeviceVm

/**
 * status的字段类型是boolean
 */
class AttrBooleanValueConverter(private val trueJustOne: Boolean = true, private val trueWhenNotFound: Boolean = false) : DeviceAttrValueConverter<Boolean> {
    override fun convert(attr: DeviceAttrBeanItem, currentStatus: Boolean): Boolean {
        return attr.deviceAttrValue == BaseDeviceVm.BooleanValue.TRUE.value.toString()
    }

    /**
     * With trueJustOne, any TRUE value wins at once; without it, any FALSE value wins at once.
     * Failing that, the first non-empty value decides. A list with no non-empty value gives
     * trueWhenNotFound.
     */
    override fun convert(attrs: List<DeviceAttrBeanItem>, currentStatus: Boolean): Boolean {
        var value: Boolean? = null
        for (attr in attrs) {
            if (attr.deviceAttrValue.isNullOrEmpty()) continue
            if (trueJustOne && attr.deviceAttrValue == BaseDeviceVm.BooleanValue.TRUE.value.toString()) {
                value = true
                break
            }

            if (!trueJustOne && attr.deviceAttrValue == BaseDeviceVm.BooleanValue.FALSE.value.toString()) {
                value = false
                break
            }

            //这里获取第一个有值的Attr的状态作为value
            if (value == null) {
                value = attr.deviceAttrValue == BaseDeviceVm.BooleanValue.TRUE.value.toString()
            }
        }
        return value ?: trueWhenNotFound
    }
}
