/*
 * Keeps the gateway shown on the detail screen and wraps its unbind and device-update requests in
 * simpleEmit; a null gateway sends empty ids.
 */
package com.lorrero.app.ui.gateway

import cn.calterix.base.data.model.Gateway
import cn.calterix.base.ui.SimpleVM

/**
@Description :网关详情
 */

class GatewayDetailVM : SimpleVM(){

    var gateway: Gateway? = null

    fun unbind() = simpleEmit("正在删除") {
        repository.userService.unbindGateway(gateway?.homeId ?:"",gateway?.id ?:"")
    }

    fun update() = simpleEmit {
        repository.userService.deviceUpdate(gateway?.deviceName ?:"",gateway?.productKey ?:"")
    }
}
