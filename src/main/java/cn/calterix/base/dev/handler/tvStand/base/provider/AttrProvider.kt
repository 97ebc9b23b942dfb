/*
 * Adds read access to the device and to the attribute set last given to parse.
 */
package cn.calterix.base.dev.handler.tvStand.base.provider

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean

interface AttrProvider : AttrParser {

    val deviceInfo: CommonlyUsedDevice

    val deviceAttrs: DeviceAttrBean

}
