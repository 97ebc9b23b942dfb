/*
 * Narrows updateState to push events. Only IotPushEvent values reach onUpdateState, and the
 * subclass can read the held view and attribute provider.
 */
package cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp

import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.dev.handler.tvStand.base.BaseView
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.BaseState

/**
 * 默认处理 {@link IotPushEvent}
 */
abstract class BaseEventState<V : BaseView, P : AttrProvider>(
    view: V,
    val attrProvider: P
) : BaseState<V>(view) {

    override fun <T> updateState(data: T) {
        // Anything else, including null, produces no call.
        if (data is IotPushEvent) {
            onUpdateState(data)
        }
    }

    /**
     * {@link IotPushEvent}
     */
    abstract fun onUpdateState(data: IotPushEvent)
}
