/*
 * Fixes the trigger type to EventTrigger and hands only IotPushEvent data to onCheckTrigger for
 * the firing decision.
 */
package cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp

import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.BaseTrigger
import cn.calterix.base.dev.handler.tvStand.base.trigger.TriggerType

/**
 * 默认处理 {@link IotPushEvent}
 */
abstract class BaseEventTrigger : BaseTrigger<AttrProvider>(TriggerType.EventTrigger) {

    override fun <T> checkTrigger(triggerType: TriggerType, data: T): Boolean {
        // Data of any other type, or null, yields false; for example, a Boolean passed here never
        // fires the trigger.
        return if (data is IotPushEvent) {
            onCheckTrigger(data)
        } else false
    }

    /**
     * [IotPushEvent]
     */
    abstract fun onCheckTrigger(data: IotPushEvent): Boolean
}
