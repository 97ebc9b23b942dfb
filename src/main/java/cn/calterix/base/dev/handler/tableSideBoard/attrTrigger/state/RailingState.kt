/*
 * Applies a railing change: the cached railing attribute takes the new value, then the view shows
 * that same value.
 */
package cn.calterix.base.dev.handler.tableSideBoard.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.woodTableSideBoard.WoodTableSideBoardAttrProvider
import cn.calterix.base.dev.handler.woodTableSideBoard.WoodTableSideBoardView

class RailingState(view: WoodTableSideBoardView, attrProvider: WoodTableSideBoardAttrProvider) :
    BaseAttrState<WoodTableSideBoardView, WoodTableSideBoardAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // When no railing item is cached, the write is skipped, but the view below is still
        // updated.
        attrProvider.obtainRailingAttr()?.apply {
            deviceAttrValue = data.deviceAttrValue
        }
        view.onUpdateRailingAttr(data.deviceAttrValue)
    }
}
