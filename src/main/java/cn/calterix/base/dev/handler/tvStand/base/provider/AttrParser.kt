/*
 * Declares one hook that receives a device's full attribute set.
 */
package cn.calterix.base.dev.handler.tvStand.base.provider

import cn.calterix.base.data.model.room.DeviceAttrBean

interface AttrParser {
    /*
    * 处理全部属性
    * */
    fun parse(deviceAttrBean: DeviceAttrBean)
}
