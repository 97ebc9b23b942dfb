/*
 * Adds a hook that hands the view its AirControlHandler.
 */
package cn.calterix.base.dev.handler.airControl

interface MettingAirControlView : AirControlView {
    fun bindAirControlHandler(airControlHandler: AirControlHandler)
}
