/*
 * Lifecycle contract for a component that starts and stops the receiving of incoming messages.
 */
package cn.calterix.base.dev.handler.strongbox.gateway.udp

interface MessageReceiver {
    fun activate()
    fun dispose()
}
