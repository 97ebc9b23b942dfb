/*
 * Carries out commands against the cloud repository and reports the outcome through the given
 * view. Each method first checks the network. If the network is down, it shows a string-resource
 * tip and returns without sending anything. Otherwise it wraps one repository call in
 * SimpleVM.simpleEmit and hands the result, together with the view, to
 * BaseAttrHandler.commonObserver.
 */
package cn.calterix.base.dev.handler.metting.scene

import cn.calterix.base.R
import cn.calterix.base.base.BaseApplication
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.BaseView
import cn.calterix.base.ui.SimpleVM
import cn.calterix.base.utils.NetworkUtils
import cn.calterix.base.utils.SnackbarExtUtils

class DeviceHandlerImp(val view: BaseView) : DeviceHandler {


    override fun invokeScene(sceneCommand: SceneCommand) {

        if (!NetworkUtils.isAvailable()) {
            val string = BaseApplication.appContext.getString(R.string.network_enable)
            SnackbarExtUtils.showTipView(string)
            return
        }

        val data = SimpleVM.simpleEmit {
            AliRepository.sceneService.executeAutoScene(sceneCommand.sceneId)
        }
        BaseAttrHandler.commonObserver(view, data)
    }


    override fun invokeAttrSet(attrCommand: AttrCommand) {
        if (!NetworkUtils.isAvailable()) {
            val string = BaseApplication.appContext.getString(R.string.network_enable)
            SnackbarExtUtils.showTipView(string)
            return
        }
        val data = SimpleVM.simpleEmit {
            val productKey = attrCommand.productAttr.productKey
            val deviceName = attrCommand.productAttr.deviceName
            val attrKey = attrCommand.productAttr.attrKey
            val attrValue = attrCommand.productAttr.attrValue
            // The payload is a one-key JSON object built by string interpolation, with attrValue
            // inserted without quotes. For attrKey "PowerSwitch" and attrValue 1 it becomes
            // {"PowerSwitch":1}. An attrValue meant as text must therefore already carry its own
            // quotes.
            AliRepository.deviceService.setDeviceAttr(
                productKey,
                deviceName,
                "{\"$attrKey\":$attrValue}"
            )
        }
        BaseAttrHandler.commonObserver(view, data)
    }

    override fun invokeService(serviceCommand: ServiceCommand) {
        if (!NetworkUtils.isAvailable()) {
            val string = BaseApplication.appContext.getString(R.string.network_enable)
            SnackbarExtUtils.showTipView(string)
            return
        }
        // The product key, device name, service tag and argJson are passed unchanged to
        // roomService.invokeService.
        val productService = serviceCommand.productService
        val data = SimpleVM.simpleEmit {
            AliRepository.roomService.invokeService(
                productService.productKey,
                productService.deviceName,
                productService.serviceTag,productService.argJson)
        }

        BaseAttrHandler.commonObserver(view, data)
    }


}
