/*
 * Declares calls to a device gateway. login returns its response directly, while deviceControl and
 * logout take a token query parameter alongside an encrypted string body.
 */
package cn.calterix.base.data.api

import cn.calterix.base.dev.handler.strongbox.gateway.message.BaseResponse
import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayLoginResponse
import cn.calterix.base.dev.handler.strongbox.gateway.message.MessageContent

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Each path starts with "/", so Retrofit resolves it against the host root rather than appending
 * it to the base URL's path.
 */
interface GatewayService {

    @POST("/gateway/login")
    suspend fun login(@Body content: MessageContent<Map<String, String>>): MessageContent<GatewayLoginResponse>

    @POST("/gateway/cmd/")
    suspend fun deviceControl(
        @Query("token") token: String = "",
        @Body encryptContent: String
    ): MessageContent<BaseResponse>

    /**
     * Not a suspend function. It returns a Call, so nothing is sent until the caller executes or
     * enqueues it.
     */
    @POST("/gateway/logout")
    fun logout(
        @Query("token") token: String,
        @Body encryptContent: String
    ): Call<String>
}
