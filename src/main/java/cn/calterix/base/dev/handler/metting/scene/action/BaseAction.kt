/*
 * Template for scene actions that share deviceProvider and deviceHandler; subclasses build their
 * commands in createCommand, then send them in execute.
 */
package cn.calterix.base.dev.handler.metting.scene.action

import cn.calterix.base.dev.handler.metting.DeviceListProvider
import cn.calterix.base.dev.handler.metting.scene.DeviceHandler

/*动作模板类*/
abstract class BaseAction constructor(
    protected val deviceProvider: DeviceListProvider,
    protected val deviceHandler: DeviceHandler
    ) {

    abstract fun createCommand()

    abstract fun execute()

}
