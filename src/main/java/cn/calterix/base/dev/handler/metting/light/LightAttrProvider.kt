/*
 * Gives per-loop access to a light's switch, brightness and colour-temperature attributes; each
 * lookup takes a loop index and may return null.
 */
package cn.calterix.base.dev.handler.metting.light

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface LightAttrProvider : AttrProvider {
    fun obtainSwitchAttr(index: Int): DeviceAttrBeanItem?
    fun obtainBrightnessAttr(index: Int): DeviceAttrBeanItem?
    fun obtainColorTemperAttr(index: Int): DeviceAttrBeanItem?
}
