/*
 * Serializable product service of a device, with a display name and identifier, usable as a
 * SceneDeviceSubInfo.
 */
package cn.calterix.base.data.model.scene

import java.io.Serializable

/**
 *productServiceInfo
 */
class SceneDeviceServiceInfo : Serializable, SceneDeviceSubInfo {
    /**
     * 服务id
     */
    var id = ""
    var serviceName: String = ""
    var identifier: String = ""
}
