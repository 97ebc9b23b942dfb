/*
 * Declares the LED commands: screen toggle, work-season change and openFurnace.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.led

import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

interface LedHandler : DeviceHandler {
    fun switchScreenSw()
    fun exchangeWorkSeason(attrValue: String)
    fun openFurnace()
}
