/*
 * Declares the Retrofit endpoints for a sleep bed device, covering its time setting, the device
 * name shared across home users, fault lookups, its scene list and its stored fingerprints. Each
 * call is a suspend function that returns the library's Response wrapper. Most calls post form
 * fields, while the calls keyed only by an id carry that id in the URL path. The fingerprint calls
 * follow a lifecycle: add returns a Fingerprint, and its id then drives detail, rename and delete,
 * while clearAll removes every fingerprint by device id.
 */
package com.lorrero.app.ui.room.bed

import cn.calterix.base.data.model.FaultBean
import cn.calterix.base.data.model.room.EditDevBean

import com.calterix.library.model.Page
import com.calterix.library.model.Response
import com.calterix.library.model.SceneData
import com.lorrero.app.ui.fault.FaultData

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface BedV3Service {
    @FormUrlEncoded
    @POST("openApi/iot/sleepBed/getTime")
    suspend fun getTime(@Field("id") devId: String): Response<TimeMode>

    @FormUrlEncoded
    @POST("openApi/iot/device/editDeviceNameForAllHomeUser")
    suspend fun reNickName(
        @Field("id") devId: String,
        @Field("homeId") homeId: String,
        @Field("name") name: String
    ): Response<EditDevBean>

    @POST("openApi/iot/device/getFaultInfoVoListByDeviceManageId/{id}")
    suspend fun faultInfoList(@Path("id") id: String): Response<ArrayList<FaultBean>>

    @FormUrlEncoded
    @POST("openApi/iot/sleepBed/datagridScene")
    suspend fun loadList(
        @Field("deviceId") deviceId: String,
        @Field("homeId") homeId: String,
        @Field("roomId") roomId:String,
        ): Response<Page<SceneData>>

    /**
     * matchValue defaults to "1", so callers normally pass only the product name and identifier.
     */
    @FormUrlEncoded
    @POST("openApi/iot/faultInfo/findVoBySo")
    suspend fun faultInfo(
        @Field("equalProductName") equalProductName: String,
        @Field("equalIdentifier") equalIdentifier: String,
        @Field("matchValue") matchValue: String = "1",
    ): Response<FaultData>

    @FormUrlEncoded
    @POST("openApi/iot/deviceFingerprint/add")
    suspend fun addFingerprint(
        @Field("deviceId") deviceId: String,
        @Field("homeId") homeId: String,
        ): Response<Fingerprint>

    @POST("openApi/iot/deviceFingerprint/loadData/{deviceFingerprintId}")
    suspend fun fingerprintDetail(
        @Path("deviceFingerprintId") deviceFingerprintId: String
        ): Response<Fingerprint>

    @FormUrlEncoded
    @POST("openApi/iot/deviceFingerprint/editNickName/{deviceFingerprintId}")
    suspend fun editNickName(
        @Path("deviceFingerprintId") deviceFingerprintId: String,
        @Field("nickName") nickName: String,
        ): Response<Any>

    @POST("openApi/iot/deviceFingerprint/delete/{deviceFingerprintId}")
    suspend fun deleteingerprint(
        @Path("deviceFingerprintId") deviceFingerprintId: String
        ): Response<Any>

    @FormUrlEncoded
    @POST("openApi/iot/deviceFingerprint/findVoListBySo")
    suspend fun fingerprintList(
        @Field("equalDeviceId") equalDeviceId: String?,
        ): Response<List<Fingerprint>>

    @POST("openApi/iot/deviceFingerprint/clearAll/{deviceId}")
    suspend fun clearAllFingerprint(
        @Path("deviceId") deviceId: String,
        ): Response<Any>
}
