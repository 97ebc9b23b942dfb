/*
 * Holds one result action of a scene as a serializable bean. The actionType code decides which
 * group of fields applies: device attribute, service, target scene or message. The description
 * getter turns those fields into a Chinese display sentence.
 */
package cn.calterix.base.data.model.scene

import java.io.Serializable

class SceneActionResultInfo : Serializable {
    var id = ""
    var actionType: String? = null//执行结果动作类型,1:设备属性,2:场景,3:服务;4:发送消息
    var actionTypeStr: String? = null
    var deviceId: String? = null
    var deviceAttrKey: String? = null
    var deviceAttrValue: String? = null
    var actionSceneIds: String? = null
    var serviceIdentifier: String? = null
    var serviceIdentifierName: String? = ""
    var deviceServiceId: String? = null
    var ntfCode: String? = null
    var delayTime: Int = 0
    var deviceAttrName: String? = null
    var deviceName: String? = null
    var deviceServiceName: String? = null
    var productServiceName: String? = null
    var actionSceneName: String? = null
    /**
     * The field is never null when read. While it holds null, each read returns a new empty list,
     * and that list is not stored back.
     */
    var deviceList: List<SceneLinkedDevice>? = null
        get() = field ?: ArrayList()
    var desc: String? = null//拼接：属性名称+调整为+数值等
    /**
     * Rebuilt on every read from actionType. Null device, attribute and service names become empty
     * text. deviceAttrValue and actionSceneName are inserted as they are, so null shows as the
     * text null. Any other code, including 4, gives the message text.
     */
    val description: String
        get() = when (actionType) {
            ACTION_TYPE_ATTR -> "${deviceName ?: ""}${deviceAttrName ?: ""}调整为$deviceAttrValue"
            ACTION_TYPE_SERVICE -> "执行${deviceName ?: ""}${deviceServiceName ?: ""}"
            ACTION_TYPE_SCENE -> "打开$actionSceneName"
            else -> {
                "发送消息"
            }
        }

    companion object {
        const val ACTION_TYPE_ATTR = "1"
        const val ACTION_TYPE_SCENE = "2"
        const val ACTION_TYPE_SERVICE = "3"
        const val ACTION_TYPE_MESSAGE = "4"
    }

}
