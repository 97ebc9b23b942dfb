/*
 * Wraps a HomeLogoffData payload with read-only code, messageId and msg strings.
 */
package cn.calterix.base.data.model.gateway

data class HomeLogoffEvent(
    val code: String,
    val `data`: HomeLogoffData,
    val messageId: String,
    val msg: String
)
