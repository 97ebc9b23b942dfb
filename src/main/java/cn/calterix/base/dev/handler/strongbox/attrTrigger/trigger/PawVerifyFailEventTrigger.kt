/*
 * Accepts a pushed IoT event only when its identifier is exactly "PasswordVerifyFailAlert".
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger

import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseEventTrigger

class PawVerifyFailEventTrigger : BaseEventTrigger() {
    /**
     * The literal is on the left, so a null identifier gives false.
     */
    override fun onCheckTrigger(data: IotPushEvent): Boolean = "PasswordVerifyFailAlert" == data.identifier

}
