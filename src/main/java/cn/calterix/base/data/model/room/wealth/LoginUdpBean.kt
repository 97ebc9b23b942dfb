/*
 * Login reply holding result, session key and token, each empty by default.
 */
package cn.calterix.base.data.model.room.wealth

data class LoginUdpBean(
    val result: String = "",
    val session_key: String = "",
    val token: String = ""
)
