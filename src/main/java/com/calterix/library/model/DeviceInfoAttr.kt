/*
 * Detailed device record that pairs attribute states, events and product services with the
 * device's ids, names and product group.
 */
package com.calterix.library.model

/**
 * The generated equals compares the three lists element by element.
 */
data class DeviceInfoAttr(

    val deviceAttrList:List<DeviceAttr>, //设备状态集合

    val deviceName: String,

    val eventList:List<EventData>,

    val gatewayId: String,
    val homeId: String,
    val id: String,
    val name: String,

    val nickName: String,

    val productGroupCode: String,
    val productGroupNameStr: String,

    val productKey: String, //产品key

    val productName: String, //产品名称

    val productServiceList:List<ServiceData>, //服务

    val productType: String,
    val roomId: String
)
