package cn.calterix.base.dev.handler.tvStand.base.trigger

/**
 * 触发器类型
 */
enum class TriggerType {
    /**
     * Each type is fixed by one Base*Trigger: Boolean, DeviceChangeProperties or IotPushEvent
     * data.
     */
    ConnTrigger,//网络状态触发器
    AttrTrigger,//设备属性状态触发器
    EventTrigger, //事件属性触发器
}
