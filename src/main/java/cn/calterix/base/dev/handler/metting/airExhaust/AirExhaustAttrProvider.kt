/*
 * Declares the lookup that returns one numbered switch attribute of an exhaust fan device, or null
 * when it is absent.
 */
package cn.calterix.base.dev.handler.metting.airExhaust

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface AirExhaustAttrProvider : AttrProvider {
    fun obtainSwitchAttr(index: Int): DeviceAttrBeanItem?
}
