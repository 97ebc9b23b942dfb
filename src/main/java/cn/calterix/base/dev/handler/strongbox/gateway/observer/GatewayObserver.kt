/*
 * Callback that a subscriber implements to receive the GatewayResponse of a discovered gateway.
 */
package cn.calterix.base.dev.handler.strongbox.gateway.observer

import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayResponse

interface GatewayObserver {
    fun onGatewayDiscover(gatewayData: GatewayResponse)
}
