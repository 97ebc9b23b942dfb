/*
 * Matches a device change to the turntable all-switch by comparing keys with its cached attribute.
 */
package cn.calterix.base.dev.handler.tableSideBoard.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tableSideBoard.TableSideBoardAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class TurntableAllTrigger(attrProvider: TableSideBoardAttrProvider) :
    BaseAttrTrigger<TableSideBoardAttrProvider>(attrProvider) {

    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // Without a cached all-switch item the left side is null, so only a null incoming key
        // matches.
        return attrProvider.obtainTurntableAllSwAttr()?.deviceAttrKey == data.deviceAttrKey
    }
}
