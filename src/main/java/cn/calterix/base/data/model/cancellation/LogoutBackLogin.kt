/*
 * Immutable value pairing a text string with an appReqMachineCode string.
 */
package cn.calterix.base.data.model.cancellation

data class LogoutBackLogin(
    val text: String,

    val appReqMachineCode: String

)
