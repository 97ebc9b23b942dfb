@file:JvmName("GatewayHandlerImpKt")

package cn.calterix.base.dev.handler.strongbox.gateway

/**
 * When passed as gatewayPort, the socket binds here and discovery broadcasts target this port.
 */
const val GATEWAY_PORT = 11101
