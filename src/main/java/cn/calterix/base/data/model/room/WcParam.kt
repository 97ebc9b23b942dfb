/*
 * Bundles a device service's identity with its parameter list and a scene wrapper, all defaulted.
 */
package cn.calterix.base.data.model.room

import cn.calterix.base.data.model.scene.SceneWrapInfo

data class WcParam(
    var deviceId: String = "",
    var identifier: String = "",
    var serviceName: String = "",
    var serviceParamList: MutableList<ServiceParam> = mutableListOf(),
    var sceneVo: SceneWrapInfo = SceneWrapInfo(),
)
