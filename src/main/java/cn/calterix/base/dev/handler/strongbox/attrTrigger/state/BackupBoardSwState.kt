/*
 * Mirrors a reported backup-board switch change into the provider's attribute object and then
 * passes the new value to the view, so both hold the same value after each change report.
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.strongbox.StrongboxView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 *@param BackupBoardSwState 备用板开关
 */
class BackupBoardSwState(view: StrongboxView,attrProvider: StrongboxProvider)
    :BaseAttrState<StrongboxView,StrongboxProvider>(view,attrProvider){
    override fun onUpdateState(data: DeviceChangeProperties) {
        // If the provider returns no attribute object, the write is skipped but the view call
        // below still runs with the reported value.
        val backupBoard = attrProvider.obtainBackupBoardSwAttr()
        backupBoard?.apply {
            deviceAttrValue = data.deviceAttrValue
        }
        view.onUpdateBackupBoardSw(data.deviceAttrValue)
    }
}
