/*
 * Switches projection on or off by triggering a predefined scene. createCommand turns isOpen into
 * a SceneCommand for Scene_Open_Projection or Scene_Close_Projection, and execute hands that
 * command to deviceHandler.
 */
package cn.calterix.base.dev.handler.metting.scene.action

import cn.calterix.base.dev.handler.metting.DeviceListProvider
import cn.calterix.base.dev.handler.metting.Scene_Close_Projection
import cn.calterix.base.dev.handler.metting.Scene_Open_Projection
import cn.calterix.base.dev.handler.metting.scene.DeviceHandler
import cn.calterix.base.dev.handler.metting.scene.SceneCommand

/*
   投影混合动作
   */
class ProjectionAction constructor(
    private val isOpen: Boolean,
    deviceProvider: DeviceListProvider,
    deviceHandler: DeviceHandler
) : BaseAction(deviceProvider, deviceHandler) {

    override fun createCommand() {
        val sceneId = if (isOpen) Scene_Open_Projection else Scene_Close_Projection
        sceneCommand = SceneCommand(sceneId)
    }

    /**
     * createCommand must run first; otherwise reading the lateinit sceneCommand throws.
     */
    override fun execute() {
        sceneCommand.execute(deviceHandler)
    }

    /*--------------Field区--------------*/

    private lateinit var sceneCommand: SceneCommand

}
