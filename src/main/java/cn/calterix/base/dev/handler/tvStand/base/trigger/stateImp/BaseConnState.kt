/*
 * Narrows updateState to connection data and passes only Boolean values to the subclass hook.
 */
package cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp

import cn.calterix.base.dev.handler.tvStand.base.BaseView
import cn.calterix.base.dev.handler.tvStand.base.trigger.BaseState

/**
 * 默认处理网络变化 {@link  Boolean}
 */
abstract class BaseConnState<V : BaseView>(view: V) : BaseState<V>(view) {

    override fun <T> updateState(data: T) {
        // A null value, or a non-Boolean such as the string "true", is ignored.
        if (data is Boolean) {
            onUpdateState(data)
        }
    }

    /**
     * {@link  Boolean}
     */
    abstract fun onUpdateState(data: Boolean)
}
