/*
 * Declares the open and close commands for a curtain.
 */
package cn.calterix.base.dev.handler.metting.curtain

import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

interface CurtainHandler : DeviceHandler {
    fun openWindow()
    fun closeWindow()
}
