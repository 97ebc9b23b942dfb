/*
 * Copies a reported left safe box status onto the provider's attribute object. No view callback is
 * made, so the change is seen only by code that later reads the provider.
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.strongbox.StrongboxView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 *@param LeftBoxState 左保险箱当前状态
 */
class LeftBoxState(view: StrongboxView,attrProvider: StrongboxProvider)
    :BaseAttrState<StrongboxView,StrongboxProvider>(view,attrProvider){
    override fun onUpdateState(data: DeviceChangeProperties) {
        // A null attribute means the reported value is dropped without any error.
        val leftBox = attrProvider.obtainLeftSafeBoxStaAttr()
        leftBox?.apply {
            deviceAttrValue = data.deviceAttrValue
        }
    }
}
