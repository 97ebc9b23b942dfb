/*
 * Declares the Retrofit client for the ifyosFunctionConfig and ifyosHome endpoints. It covers
 * tokens, a binding code per device, binding confirmation with a user code, a confirmation status
 * check, attaching a device to a home and room, and unbinding. Each method is a suspend POST, and
 * every one except getToken sends form fields.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.ifly.DeviceCode
import cn.calterix.base.data.model.ifly.DeviceConfirmStatus
import cn.calterix.base.data.model.ifly.IFlyOSToken
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Each deviceId parameter travels as the ifyosDeviceId form field. roomId in bindDeviceToHome is
 * nullable, and Retrofit leaves null form fields out, so a null room sends only clientId,
 * ifyosDeviceId and homeId. getToken takes no parameters and sends no fields.
 */
interface IFlyService {

    /**
     * 获取讯飞OpenApi 令牌
     */
    @POST("openApi/iot/ifyosFunctionConfig/getIflyosToken")
    suspend fun getToken(): Response<IFlyOSToken>

    /**
     * 获取讯飞订制的SDK Token
     */
    @FormUrlEncoded
    @POST("openApi/iot/ifyosFunctionConfig/thirAppToken")
    suspend fun getSDKCustomToken(@Field("homeId") homeId: String): Response<IFlyOSToken>

    /**
     * 获取设备绑定二维码
     */
    @FormUrlEncoded
    @POST("openApi/iot/ifyosFunctionConfig/getDeviceCode")
    suspend fun getDeviceCode(@Field("ifyosDeviceId") deviceId: String): Response<DeviceCode>

    /**
     * 确认绑定设备
     * @param userCode    授权Code
     * @param homeId      家庭ID
     * @param deviceId    讯飞设备ID
     */
    @FormUrlEncoded
    @POST("openApi/iot/ifyosFunctionConfig/thirDeviceConfirm")
    suspend fun deviceConfirm(
        @Field("userCode") userCode: String,
        @Field("homeId") homeId: String,
        @Field("ifyosDeviceId") deviceId: String,
    ): Response<*>

    /**
     * 检查是否绑定成功
     */
    @FormUrlEncoded
    @POST("openApi/iot/ifyosFunctionConfig/checkConfirmStatus")
    suspend fun checkDeviceConfirmStatus(@Field("ifyosDeviceId") deviceId: String): Response<DeviceConfirmStatus>

    /**
     * 设备绑定家庭和房间
     */
    @FormUrlEncoded
    @POST("openApi/iot/ifyosHome/ifyosBindHome")
    suspend fun bindDeviceToHome(@Field("clientId") clientId: String, @Field("ifyosDeviceId") deviceId: String, @Field("homeId") homeId: String, @Field("roomId") roomId: String?): Response<*>

    /**
     * 解绑设备
     */
    @FormUrlEncoded
    @POST("openApi/iot/ifyosFunctionConfig/unbindDevice")
    suspend fun unbindDeviceToHome(@Field("clientId") clientId: String, @Field("ifyosDeviceId") deviceId: String, @Field("homeId") homeId: String): Response<*>
}
