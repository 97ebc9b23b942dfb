/*
 * Holds one device service record for a user as mutable properties, each with a default, so an
 * instance can be built with no arguments and filled in later.
 */
package cn.calterix.base.data.model.room

/**
 * Flags, ordering and timestamps stay raw strings, and data-class equality compares every
 * property, serviceParamList included.
 */
data class UserDeviceServiceVo(
    var createBy: String = "",
    var createTime: String = "",
    var deviceId: String = "",
    var deviceName: String = String(),
    var enterpriseId: String = String(),
    var homeId: String = "",
    var id: String = "",
    var identifier: String = "",
    var isDisable: String = "",
    var params: String = String(),
    var productServiceId: String = "",
    var serviceName: String = "",
    var serviceParamList: List<ServiceParamII> = emptyList(),
    var sortNum: String = String(),
    var updateBy: String = "",
    var updateTime: String = "",
    var userId: String = ""
)
