/*
 * Declares Retrofit endpoints for independent devices: a paged list filtered by home or by room or
 * parent device, a name edit that posts the whole EzDevice, and a property write.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.EzDevice
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * In getList, homeId and equalRoomIdOrParentDeviceId default to null, and Retrofit omits null form
 * fields, so callers can filter by either key alone.
 */
interface EzService {

    /**
     * 获取独立设备列表
     */
    @FormUrlEncoded
    @POST("openApi/iot/independentDevice/datagrid")
    suspend fun getList(
        @Field("rows") rows: String,
        @Field("page") page: String,
        @Field("equalHomeId") homeId: String? = null,
        @Field("equalRoomIdOrParentDeviceId") equalRoomIdOrParentDeviceId: String? = null
    ): Response<List<EzDevice>>

    /**
     * 编辑名称
     */
    @Headers("IsUDP: false")
    @POST("openApi/iot/independentDevice/edit")
    suspend fun editName(@Body device: EzDevice): Response<*>

    /**
     * Posts to the same path, with the same fields and the same per-call timestamp default, as
     * DeviceService.setDeviceAttr.
     */
    @FormUrlEncoded
    @POST("openApi/iot/device/setDeviceProperty")
    suspend fun changeDevice(
        @Field("productKey") productKey: String,
        @Field("deviceName") deviceName: String,
        @Field("items") items: String,
        @Field("timestamp") timestamp: String = System.currentTimeMillis().toString()
    ): Response<ChangeDevBean>
}
