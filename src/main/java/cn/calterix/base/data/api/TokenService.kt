/*
 * Declares the two token calls of the cloud API: fetching an access token with no arguments, and
 * renewing it from the app id, the current access token and the login token sent as form fields.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.AccessToken
import cn.calterix.base.data.model.RefreshAccessTokenData
import cn.calterix.base.data.model.Response

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Both results come in the shared Response wrapper; the renewal's data may be null.
 */
interface TokenService {

    /**
     * 获取访问令牌
     */
    @POST("openApi/iot/login/accessToken")
    suspend fun accessToken(): Response<AccessToken>

    /**
     * 刷新访问令牌. Not suspend: the interceptor runs it with execute() or enqueue().
     */
    @FormUrlEncoded
    @POST("openApi/iot/login/refreshAccessToken")
    fun refreshAccessToken(
        @Field("appId") appId: String,
        @Field("accessToken") accessToken: String,
        @Field("loginToken") loginToken: String
    ): Call<Response<RefreshAccessTokenData?>>
}
