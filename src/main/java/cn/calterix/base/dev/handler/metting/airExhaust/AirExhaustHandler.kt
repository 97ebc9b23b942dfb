/*
 * Declares the single command that flips one numbered exhaust fan switch.
 */
package cn.calterix.base.dev.handler.metting.airExhaust

import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

interface AirExhaustHandler:DeviceHandler {
    fun exchangeSwitch(index:Int)
}
