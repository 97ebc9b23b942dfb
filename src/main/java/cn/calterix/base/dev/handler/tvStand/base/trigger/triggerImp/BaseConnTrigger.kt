/*
 * Fixes the trigger type to ConnTrigger and lets a subclass decide from a Boolean value whether it
 * fires.
 */
package cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp

import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.BaseTrigger
import cn.calterix.base.dev.handler.tvStand.base.trigger.TriggerType

/**
 * 默认处理 {@link Boolean}
 */
abstract class BaseConnTrigger : BaseTrigger<AttrProvider>(TriggerType.ConnTrigger) {

    override fun <T> checkTrigger(triggerType: TriggerType, data: T): Boolean {
        // Non-Boolean or null data returns false, while checkTrigger(ConnTrigger, true) returns
        // onCheckTrigger(true).
        return if (data is Boolean) {
            onCheckTrigger(data)
        } else false
    }

    /**
     * [Boolean]
     */
    abstract fun onCheckTrigger(data: Boolean): Boolean
}
