/*
 * Commands record their kind and route themselves to a DeviceHandler method through execute.
 */
package cn.calterix.base.dev.handler.metting.scene

abstract class BaseCommand(val commandMode: CommandMode){
     abstract fun execute(deviceControlHandler: DeviceHandler)
}
