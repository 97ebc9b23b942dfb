/*
 * Command naming one scene by id; executing it routes to DeviceHandler.invokeScene.
 */
package cn.calterix.base.dev.handler.metting.scene

class SceneCommand(val sceneId: String) : BaseCommand(CommandMode.scene) {
    override fun execute(deviceControlHandler: DeviceHandler) {
        deviceControlHandler.invokeScene(this)
    }
}
