/*
 * Declares Retrofit suspend calls for a bed device: listing, loading, enrolling, renaming,
 * deleting and clearing fingerprints, plus renaming the device for all home users, reading its
 * timer, paging its scenes and querying fault info. Each call returns its payload inside Response,
 * and the delete, clear and nickname calls type that payload as Any?. The interface holds no state
 * and imposes no order among its calls. Ids travel either as path segments, which Retrofit
 * URL-encodes, or as form fields.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.FaultBean
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bed.Fingerprint
import cn.calterix.base.data.model.bed.Page
import cn.calterix.base.data.model.bed.SceneData
import cn.calterix.base.data.model.bed.TimeMode
import cn.calterix.base.data.model.room.EditDevBean
import java.util.ArrayList
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface BedV3Service {

    /**
     *  指纹列表
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceFingerprint/findVoListBySo")
    suspend fun fingerprintList(@Field("equalDeviceId") id: String): Response<List<Fingerprint>>

    /**
     * 指纹详情
     */
    @POST("openApi/iot/deviceFingerprint/loadData/{deviceFingerprintId}")
    suspend fun fingerprintDetail(@Path("deviceFingerprintId") fingerId: String): Response<Fingerprint>

    /**
     * 删除指纹
     */
    @POST("openApi/iot/deviceFingerprint/delete/{deviceFingerprintId}")
    suspend fun deleteingerprint(@Path("deviceFingerprintId") fingerId: String): Response<Any?>


    /**
     * 清空所有指纹
     */
    @POST("openApi/iot/deviceFingerprint/clearAll/{deviceId}")
    suspend fun clearAllFingerprint(@Path("deviceId") deviceId: String): Response<Any?>


    /**
     * 修改设备名称
     */
    @POST("openApi/iot/device/editDeviceNameForAllHomeUser")
    @FormUrlEncoded
    suspend fun reNickName(
        @Field("id") devId: String,
        @Field("homeId") homeId: String,
        @Field("name") name: String,
    ): Response<EditDevBean>



    /**
     * 重命名指纹备注
     */
    @POST("openApi/iot/deviceFingerprint/editNickName/{deviceFingerprintId}")
    @FormUrlEncoded
    suspend fun editNickName(
        @Path("deviceFingerprintId") deviceFingerprintId: String,
        @Field("nickName") nickName: String,
    ): Response<Any?>


    /**
     * 录入指纹
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceFingerprint/add")
    suspend fun addFingerprint(
        @Field("deviceId") deviceId: String,
        @Field("homeId") homeId: String,
    ): Response<Fingerprint>


    /**
     * 定时时间
     */
    @POST("openApi/iot/sleepBed/getTime")
    @FormUrlEncoded
    suspend fun getTime(@Field("id") devId: String): Response<TimeMode>

    /**
     * 场景列表
     */
    @POST("openApi/iot/sleepBed/datagridScene")
    @FormUrlEncoded
    suspend fun loadList(
        @Field("deviceId") deviceId: String,
        @Field("homeId") homeId: String,
        @Field("roomId") roomId: String,
    ): Response<Page<SceneData>>


    /**
     * 故障信息
     */
    @POST("openApi/iot/device/getFaultInfoVoListByDeviceManageId/{id}")
    suspend fun faultInfoList(@Path("id") id: String): Response<ArrayList<FaultBean>>


    /**
     * 故障信息
     */
    @POST("openApi/iot/faultInfo/findVoBySo")
    @FormUrlEncoded
    suspend fun faultInfo(
        @Field("equalProductName") name: String,
        @Field("equalIdentifier") id: String,
        @Field("matchValue") matchValue: String = "1",
    ): Response<FaultBean>

}
