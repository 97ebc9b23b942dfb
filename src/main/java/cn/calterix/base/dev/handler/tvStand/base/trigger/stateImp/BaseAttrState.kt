/*
 * Narrows updateState to attribute changes. Only DeviceChangeProperties values reach the subclass
 * hook, which can also use the held view and attribute provider.
 */
package cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.BaseView
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.BaseState

/**
 * 默认处理 {@link DeviceChangeProperties}
 */
abstract class BaseAttrState<V : BaseView, P : AttrProvider>(
    view: V,
    val attrProvider: P
) : BaseState<V>(view) {

    override fun <T> updateState(data: T) {
        // The type check runs on the runtime value. Null or any other type, such as a Boolean, is
        // dropped without a call.
        if (data is DeviceChangeProperties) {
            onUpdateState(data)
        }
    }

    /**
     * {@link DeviceChangeProperties}
     */
    abstract fun onUpdateState(data: DeviceChangeProperties)
}
