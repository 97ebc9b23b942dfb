@file:JvmName("MessageDispatcherImpKt")

package cn.calterix.base.dev.handler.strongbox.gateway.message

/**
 * JSON field names and values of the gateway message envelope.
 */
const val MESSAGE_DATA = "data"

const val MESSAGE_METHOD = "method"

const val MESSAGE_TYPE = "type"

const val MESSAGE_TYPE_RESPONSE = "response"

const val MESSAGE_TYPE_REQUEST = "request"


/**
 * Method names the gateway recognizes; control calls all share srv_call.
 */
const val METHOD_TYPE_GATEWAY_LOGIN = "user_login"

const val METHOD_TYPE_GATEWAY_SEARCH = "gw_search"

const val METHOD_TYPE_GATEWAY_DEVICE_CONTROL = "srv_call"
