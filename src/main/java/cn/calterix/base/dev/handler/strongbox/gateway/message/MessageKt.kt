@file:JvmName("MessageKt")

package cn.calterix.base.dev.handler.strongbox.gateway.message

/**
 * Sent as user and pwd in the login body.
 */
const val gateway_user = "acme"
const val gateway_pwd = "<GATEWAY_PASSWORD>"

/**
 * Result value isOk compares against.
 */
const val resultOk = "ok"
