/*
 * Declares the Retrofit client for the message centre: paged message lists, single message detail,
 * editing one message, marking a user's list read, and fetching the businessType dictionary
 * entries.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.BusinessType
import cn.calterix.base.data.model.Message
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.wrap.AlarmWrapInfo
import cn.calterix.base.global.Const
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface MsgService {

    @Headers("IsUDP: false")
    @POST("openApi/iot/messageCentre/edit/{msgId}")
    suspend fun edit(@Path("msgId") msgId: String, @Body msgInfo: Message): Response<*>

    /**
     * The userId default is read from Const.APP at each call, so it follows whichever user is set
     * at that moment.
     */
    @POST("openApi/iot/messageCentre/editListRead/{userId}")
    suspend fun editListRead(@Path("userId") userId: String = Const.APP.userId): Response<*>

    /**
     * Empty-string defaults still go out as present but empty fields, because Retrofit omits only
     * null fields.
     */
    @FormUrlEncoded
    @POST("openApi/iot/messageCentre/datagrid")
    suspend fun getData(
        @Field("page") page: String,
        @Field("rows") rows: String,
        @Field("equalIotUserId") equalIotUserId: String,
        @Field("equalHomeId") equalHomeId: String = "",
        @Field("equalBusinessType") equalBusinessType: String = ""
    ): Response<AlarmWrapInfo<Message>>

    @POST("openApi/iot/messageCentre/loadData/{id}")
    suspend fun getDetail(@Path("id") id: String): Response<Message>

    @FormUrlEncoded
    @POST("openApi/sys/dictionary/getDatas")
    suspend fun getType(@Field("code") code: String = "businessType"): Response<List<BusinessType>>
}
