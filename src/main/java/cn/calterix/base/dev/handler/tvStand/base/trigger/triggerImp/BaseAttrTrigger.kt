/*
 * Fixes the trigger type to AttrTrigger and narrows checkTrigger to attribute changes, handing
 * DeviceChangeProperties values to onCheckTrigger.
 */
package cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.BaseTrigger
import cn.calterix.base.dev.handler.tvStand.base.trigger.TriggerType

/**
 * 默认处理 {@link DeviceChangeProperties}
 */
abstract class BaseAttrTrigger<P : AttrProvider>(
    val attrProvider: P
) : BaseTrigger<P>(TriggerType.AttrTrigger) {

    override fun <T> checkTrigger(triggerType: TriggerType, data: T): Boolean {
        // Any other data, including null or an IotPushEvent, returns false without calling the
        // subclass, so the trigger never fires on it.
        return if (data is DeviceChangeProperties) {
            onCheckTrigger(data)
        } else false
    }

    /**
     * [DeviceChangeProperties]
     */
    abstract fun onCheckTrigger(data: DeviceChangeProperties): Boolean
}
