/*
 * Accepts a pushed IoT event only when its identifier is exactly "PasswordVerifyPass".
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger

import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseEventTrigger

class PawVerifyPassEventTrigger : BaseEventTrigger() {
    /**
     * Matching is case-sensitive, and a null identifier yields false.
     */
    override fun onCheckTrigger(data: IotPushEvent): Boolean = "PasswordVerifyPass" == data.identifier

}
