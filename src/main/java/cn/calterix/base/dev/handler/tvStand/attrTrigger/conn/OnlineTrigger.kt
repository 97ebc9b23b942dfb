/*
 * Connection trigger that fires exactly when the Boolean data is true, mirroring OfflineTrigger.
 */
package cn.calterix.base.dev.handler.tvStand.attrTrigger.conn

import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseConnTrigger

class OnlineTrigger : BaseConnTrigger() {
    override fun onCheckTrigger(data: Boolean): Boolean {
        return data
    }

}
