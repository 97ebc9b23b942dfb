/*
 * Matches a device property change when its attribute key equals the key of the attribute the
 * strongbox provider returns from obtainBackupBoardSwAttr.
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class BackupBoardSwTrigger(attrProvider: StrongboxProvider) :
    BaseAttrTrigger<StrongboxProvider>(attrProvider) {
    /**
     * If the provider returns null, the left side is null, so only a change whose key is also null
     * would match.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean = attrProvider.obtainBackupBoardSwAttr()?.deviceAttrKey == data.deviceAttrKey

}
