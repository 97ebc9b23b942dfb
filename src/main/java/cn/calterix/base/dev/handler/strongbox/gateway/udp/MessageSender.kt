/*
 * Contract for queueing outbound messages and for starting and stopping the sending side.
 */
package cn.calterix.base.dev.handler.strongbox.gateway.udp

import cn.calterix.base.dev.handler.strongbox.gateway.message.Message

interface MessageSender {
    fun sendMessage(message: Message)
    fun activate()
    fun dispose()
}
