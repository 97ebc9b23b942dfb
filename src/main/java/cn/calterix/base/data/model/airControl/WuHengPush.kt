/*
 * Wraps one WuHengData payload with a code, message and untyped message id.
 */
package cn.calterix.base.data.model.airControl

data class WuHengPush(
    val code: String,
    val `data`: WuHengData,
    val messageId: Any,
    val msg: String
)
