/*
 * Plain holder pairing a service name with its id; unlike its neighbours it is not Serializable.
 */
package cn.calterix.base.data.model.scene

class SceneDeviceServiceSettingInfo {
    var serviceName: String = ""
    var id: String = ""
}
