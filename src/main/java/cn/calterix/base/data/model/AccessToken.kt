/*
 * Immutable pair of an access token string and its expiry value.
 */
package cn.calterix.base.data.model

 data class AccessToken(
    val expiresIn: Double,
    val accessToken: String
)
