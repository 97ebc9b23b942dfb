/*
 * Holds the user id that getUserId answers with.
 */
package cn.calterix.base.data.model

data class UserId(
    val userId: String
)
