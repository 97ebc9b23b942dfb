/*
 * Holds one device-service record, mostly as strings, with a nested scene object, a nested
 * user-device-service object and a list of service parameters.
 */
package cn.calterix.base.data.model.room

/**
 * Every property has a default, so the class can be built with no arguments and filled in later
 * through its var properties.
 */
data class WcTDetailBean(
    var createBy: String = "",
    var createTime: String = "",
    var deviceId: String = "",
    var deviceName: String = "",
    var enterpriseId: String = "",
    var id: String = "",
    var identifier: String = "",
    var isDisable: String = "",
    var productServiceId: String = "",
    var sceneId: String = "",
    var sceneVo: SceneVo = SceneVo(),
    var serviceName: String = "",
    var serviceParamList: List<ServiceParam> = arrayListOf(),
    var sortNum: String = "",
    var updateBy: String = "",
    var updateTime: String = "",
    var userDeviceServiceId: String = "",
    var userDeviceServiceVo: UserDeviceServiceVo = UserDeviceServiceVo()
)
