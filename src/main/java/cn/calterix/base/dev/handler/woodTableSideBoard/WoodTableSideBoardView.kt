/*
 * Passes the current lamp and railing attribute values, as strings, to a view so it can show them.
 */
package cn.calterix.base.dev.handler.woodTableSideBoard

import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView

interface WoodTableSideBoardView : BaseDeviceView<WoodTableSideBoardAttrProvider> {
    fun onUpdateLampAttr(deviceAttrValue:String)
    fun onUpdateRailingAttr(deviceAttrValue:String)
}
