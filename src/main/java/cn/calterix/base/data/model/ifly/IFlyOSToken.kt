/*
 * Holds the access and refresh tokens with their type, creation time and lifetime, which Gson
 * fills from snake_case keys; created_at maps to createAt.
 */
package cn.calterix.base.data.model.ifly

import com.google.gson.annotations.SerializedName

data class IFlyOSToken(
        @SerializedName("access_token")
        var accessToken: String = "",//访问令牌
        @SerializedName("refresh_token")
        var refreshToken: String = "",//刷新令牌
        @SerializedName("token_type")
        var tokenType: String = "",//令牌类型
        @SerializedName("created_at")
        var createAt: Long = 0L,//该访问令牌的创建时间
        @SerializedName("expires_in")
        var expiresIn: Long = 0L//访问令牌的过期时间
)
