package cn.calterix.base.dev.handler.tvStand.base.trigger

import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

/**
 * 触发器
 * 触发器为单一条件触发
 *
 */
abstract class BaseTrigger<P : AttrProvider>(
    val triggerType: TriggerType
) : Trigger
