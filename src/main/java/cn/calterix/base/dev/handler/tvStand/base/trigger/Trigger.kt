/*
 * Single check that decides from a trigger type and a data value whether a trigger fires.
 */
package cn.calterix.base.dev.handler.tvStand.base.trigger

/**
 * 触发条件
 */
interface Trigger {
    fun <T> checkTrigger(triggerType: TriggerType, data: T): Boolean
}
