/*
 * A service-mode command that, when executed, passes itself to the device handler's invokeService.
 */
package cn.calterix.base.dev.handler.metting.scene

import cn.calterix.base.dev.handler.metting.scene.command.ProductService

class ServiceCommand(val productService: ProductService) : BaseCommand(CommandMode.service) {
    override fun execute(deviceControlHandler: DeviceHandler) {
        deviceControlHandler.invokeService(this)
    }
}
