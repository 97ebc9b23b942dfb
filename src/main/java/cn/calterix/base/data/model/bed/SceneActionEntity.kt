/*
 * Holds one scene action as string fields, covering a device attribute, a service, a notification
 * event, other scenes and an optional delay.
 */
package cn.calterix.base.data.model.bed

import java.io.Serializable

/**
 * Every parameter has a default, so the class can be built with no arguments. delayTime is the
 * only nullable field and defaults to null, while all other fields default to empty strings.
 * Serializable lets instances go through Java serialization.
 */
data class SceneActionEntity(
    var id: String = "",
    var name: String = "",
    var actionType: String = "",//动作类型
    var deviceId: String = "",
    var deviceAttrKey: String = "",
    var deviceAttrName: String = "",
    var deviceAttrValue: String = "",
    var deviceAttrValueStr: String = "",
    var actionSceneIds: String = "",//动作场景ID
    var actionSceneName: String = "",//动作场景名称
    var serviceIdentifier: String = "",//模块标识
    var serviceIdentifierName: String = "",//模块标识名称
    var deviceServiceId: String = "",
    var ntfCode:String = "",//消息事件code
    var ntfCodeName:String = "",//消息事件codeName
    var dataType:String = "",//消息dataType
    var msgType:String = "",//消息msgType
    var delayTime:String?=null,//延迟时间
    var serviceName:String = "",//设备服务名称
    var deviceName:String = ""//设备名称
) : Serializable
