/*
 * Opens or closes the curtain by calling the curtainCtrl service on the curtain device with an
 * action argument of 1 or 0. createCommand builds one ServiceCommand from
 * deviceProvider.curtainDevice. execute sends that command through deviceHandler only if it was
 * built.
 */
package cn.calterix.base.dev.handler.metting.scene.action

import cn.calterix.base.dev.handler.metting.DeviceListProvider
import cn.calterix.base.dev.handler.metting.scene.DeviceHandler
import cn.calterix.base.dev.handler.metting.scene.ServiceCommand
import cn.calterix.base.dev.handler.metting.scene.command.ProductService

/*
   窗帘混合动作
   */
class WindCurtainAction constructor(
    private val isOpen: Boolean,
    deviceProvider: DeviceListProvider,
    deviceHandler: DeviceHandler
) : BaseAction(deviceProvider, deviceHandler) {

    override fun createCommand() {
        val action = if (isOpen) 1 else 0
        // A null curtainDevice ends createCommand here, leaving command unassigned before any
        // arguments are built.
        val curtainDev = deviceProvider.curtainDevice ?: return
        // The JSON is built by hand, so isOpen true gives {"action":1} and false gives
        // {"action":0}.
        val argJson = "{\"action\":$action}"

        /*
             构造产品服务对象
             */
        val productService = ProductService(
            curtainDev.productKey, curtainDev.deviceName,
            "curtainCtrl", argJson
        )

        /*
             构造服务任务对象
             */
        command = ServiceCommand(productService)
    }

    /**
     * Needs createCommand() to have assigned command. Otherwise nothing is sent.
     */
    override fun execute() {
        // The isInitialized check keeps execute from throwing when the curtain device was missing.
        if (!::command.isInitialized) return
        command.execute(deviceHandler)
    }

    /*--------------Field区-------------*/

    private lateinit var command: ServiceCommand
}
