/*
 * Command that carries one product attribute and, when executed, passes itself to the handler's
 * attribute-set method.
 */
package cn.calterix.base.dev.handler.metting.scene

import cn.calterix.base.dev.handler.metting.scene.command.ProductAttr

class AttrCommand(val productAttr: ProductAttr):BaseCommand(CommandMode.attr) {
    override fun execute(deviceControlHandler: DeviceHandler) {
        deviceControlHandler.invokeAttrSet(this)
    }
}
