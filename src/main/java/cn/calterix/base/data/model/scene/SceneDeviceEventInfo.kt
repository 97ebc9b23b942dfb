/*
 * Serializable device event with a name and identifier, typed as a SceneDeviceSubInfo.
 */
package cn.calterix.base.data.model.scene

import java.io.Serializable

class SceneDeviceEventInfo : Serializable, SceneDeviceSubInfo {
    var id = ""
    var name = ""
    var identifier = ""
}
