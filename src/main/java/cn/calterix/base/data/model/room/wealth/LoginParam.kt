/*
 * Login credentials: a password and a user name, each with a default string.
 */
package cn.calterix.base.data.model.room.wealth

data class LoginParam(
    val pwd: String = "PASSWORD_PLACEHOLDER",
    val user: String = "demo_user"
)
