/*
 * Lets callers toggle the lamp switch and the railing state of a sideboard device.
 */
package cn.calterix.base.dev.handler.woodTableSideBoard

import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

interface WoodTableSideBoardHandler : DeviceHandler {
    fun changeLampSwitch()
    fun changeRailingState()
}
