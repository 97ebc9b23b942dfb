/*
 * Pairs a new access token with its expiry time, both held as Strings.
 */
package cn.calterix.base.data.model

data class RefreshAccessTokenData (
    val accessToken: String,
    val expiresIn: String
)
