/*
 * Receiver of commands, with one entry point per command kind, called from each command's execute.
 */
package cn.calterix.base.dev.handler.metting.scene

interface DeviceHandler {

    fun invokeAttrSet(attrCommand: AttrCommand)

    fun invokeScene(sceneCommand: SceneCommand)

    fun invokeService(serviceCommand: ServiceCommand)
}
