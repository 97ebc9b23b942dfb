/*
 * Applies a turntable all-switch change: the cached attribute takes the new value, then the view
 * shows that same value.
 */
package cn.calterix.base.dev.handler.tableSideBoard.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tableSideBoard.TableSideBoardAttrProvider
import cn.calterix.base.dev.handler.tableSideBoard.TableSideBoardView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class TurntableAllState(view: TableSideBoardView, attrProvider: TableSideBoardAttrProvider) :
    BaseAttrState<TableSideBoardView, TableSideBoardAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // When no all-switch item is cached, the write is skipped, but the view below is still
        // updated.
        attrProvider.obtainTurntableAllSwAttr()?.apply {
            deviceAttrValue = data.deviceAttrValue
        }
        view.onUpdateTurntableAllSwAttr(data.deviceAttrValue)
    }
}
