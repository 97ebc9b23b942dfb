/*
 * Holds one flat record linking a scene action to a device, its attribute and service, a
 * notification code, and home, room and audit fields, with every value kept as a String.
 */
package cn.calterix.base.data.model.room

/**
 * Every parameter defaults to an empty string, so Kotlin also generates a no-argument constructor;
 * equality and copy cover all thirty-four fields, and numeric-looking ones such as delayTime and
 * sortNum must be parsed, with the empty default not parsing.
 */
data class ScenesSetII (

    var actionSceneIds: String="",
    var actionSceneName: String="",
    var actionType: String="",
    var actionTypeStr: String="",
    var createBy: String="",
    var createTime: String="",
    var dataType: String="",
    var delayTime: String="",
    var deviceAttrId: String="",
    var deviceAttrKey: String="",
    var deviceAttrName: String="",
    var deviceAttrvarue: String="",
    var deviceId: String="",
    var deviceName: String="",
    var deviceServiceId: String="",
    var deviceServiceName: String="",
    var enterpriseId: String="",
    var homeId: String="",
    var id: String="",
    var isDisable: String="",
    var ntfCode: String="",
    var ntfCodeName: String="",
    var productId: String="",
    var productServiceId: String="",
    var productServiceName: String="",
    var roomId: String="",
    var ruleGroupId: String="",
    var sceneId: String="",
    var serviceIdentifier: String="",
    var serviceIdentifierName: String="",
    var sortNum: String="",
    var updateBy: String="",
    var updateTime: String="",
    var userId: String=""

)
