/*
 * Declares how a trigger manager subscribes and unsubscribes devices, registers trigger and state
 * pairs, holds a listener typed to provider P, and checks incoming data by trigger type.
 */
package cn.calterix.base.dev.handler.tvStand.base.trigger

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface AttrTriggerManager<P : AttrProvider> {

    fun subscribeDevice(commonlyUsedDevice: CommonlyUsedDevice)

    fun unSubscribeDevice(deviceInfo: CommonlyUsedDevice)
    //注册监听器
    fun setTriggerListener(listener: OnTriggerListener<P>?)

    fun addOnlineChanged(onlineChanged: OnlineChanged?)
    //注册触发事件
    fun addTrigger(attrTrigger: Trigger, attrState: State)

    fun <T> checkTriggerAttr(triggerType: TriggerType, data: T)

}
