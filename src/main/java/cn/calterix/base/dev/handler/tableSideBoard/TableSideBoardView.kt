/*
 * View contract that receives the TurntableAllSw attribute value as a string when it is updated.
 */
package cn.calterix.base.dev.handler.tableSideBoard

import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView

interface TableSideBoardView : BaseDeviceView<TableSideBoardAttrProvider> {
    fun onUpdateTurntableAllSwAttr(deviceAttrValue: String)
}
