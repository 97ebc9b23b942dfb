/*
 * Contract for a source that lets gateway observers subscribe and pushes each GatewayResponse it
 * is given to them.
 */
package cn.calterix.base.dev.handler.strongbox.gateway.observer

import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayResponse

interface GatewayObserved {
    fun notifyObservers(gatewayData: GatewayResponse)
    fun subscribeGateway(observer: GatewayObserver)
}
