/*
 * Callbacks for the exhaust fan screen: it receives a switch value together with its index, and it
 * is handed the handler it uses to send commands.
 */
package cn.calterix.base.dev.handler.metting.airExhaust

import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView

interface AirExhaustView:BaseDeviceView<AirExhaustAttrProvider> {
    fun onUpdateSwitchAttr(attrValue: String,index:Int)
    fun bindAirExhaustHandler(airExhaustHandler:AirExhaustHandler)
}
