/*
 * Serializable device attribute with a key, type, value and optional compare flag, usable as a
 * SceneDeviceSubInfo.
 */
package cn.calterix.base.data.model.scene

import java.io.Serializable

class SceneDeviceAttrInfo : Serializable, SceneDeviceSubInfo {
    var id = ""
    var deviceId: String = ""
    var name: String = ""
    var key: String = ""
    var type: String = ""
    var compareFlag: String? = null
    var value: String = ""

}
