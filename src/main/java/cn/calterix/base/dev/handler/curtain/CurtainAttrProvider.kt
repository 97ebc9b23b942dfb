/*
 * Declares read access to a curtain device's parsed attributes. It covers two list-valued
 * final-state attributes, nullable lookups for the ambient light's switch, mode, color and
 * brightness and the outline light's switch and brightness, and index extraction from an attribute
 * key.
 */
package cn.calterix.base.dev.handler.curtain

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface CurtainAttrProvider : AttrProvider {
  fun getAttrIndex(attrKey: String): String
  fun obtainWindowFinalSt(): List<DeviceAttrBeanItem>
  fun obtainRollerCurFinalSt(): List<DeviceAttrBeanItem>
  fun obtainAtmoLightSwitch(): DeviceAttrBeanItem?
  fun obtainAtmoLightWorkMode(): DeviceAttrBeanItem?
  fun obtainAtmoLightWorkColor(): DeviceAttrBeanItem?
  fun obtainAtmoLightBrightness(): DeviceAttrBeanItem?

  fun obtainOutlineLightSwitch(): DeviceAttrBeanItem?
  fun obtainOutlineLightBrightness(): DeviceAttrBeanItem?
}
