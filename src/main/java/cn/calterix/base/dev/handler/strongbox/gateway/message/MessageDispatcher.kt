/*
 * Contract for handing received message text, with its sender's address and port, onward.
 */
package cn.calterix.base.dev.handler.strongbox.gateway.message

import java.net.InetAddress

interface MessageDispatcher {

    fun dispatch(address: InetAddress, port: Int, message: String)
}
