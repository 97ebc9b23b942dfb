/*
 * Declares the control operations a curtain handler adds to DeviceHandler. It can toggle or pause
 * the window and roller parts for a given attribute item, and query, switch and adjust the ambient
 * and outline lights' mode, color and brightness.
 */
package cn.calterix.base.dev.handler.curtain

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

interface CurtainHandler : DeviceHandler {
  fun changeWindowSwitch(itemData: DeviceAttrBeanItem)
  fun pauseWindow(itemData: DeviceAttrBeanItem)
  fun changeRollerSwitch(itemData: DeviceAttrBeanItem)
  fun pauseRoller(itemData: DeviceAttrBeanItem)
  fun isAtmoLightOpen(): Boolean
  fun changeAtmoLightSwitch()
  fun changeAtmoLightWorkMode(isOpenAtmo: Boolean)
  fun changeAtmoLightWorkColor(workColor: String)
  fun changeAtmoLightBrightness(brightness: Int)

  fun isOutlineLightOpen(): Boolean
  fun changeOutlineLightSwitch()
  fun changeOutlineLightBrightness(brightness: Int)
}
