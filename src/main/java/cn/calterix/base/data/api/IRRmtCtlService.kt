/*
 * Declares the Retrofit client for infrared remote controls. It covers device types, brands and
 * models, a model search by name, key lists and air status, saving, editing and deleting remotes,
 * and key presses. Every method is a suspend form POST that carries originCode, token and
 * accessToken alongside its own fields. The lookups chain by id: brand listing takes a
 * deviceTypeId, model listing adds a brandId, and the key list, air status, add and press calls
 * take a modelId.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.irrc.AirConStatusBean
import cn.calterix.base.data.model.irrc.Brand
import cn.calterix.base.data.model.irrc.DeviceType
import cn.calterix.base.data.model.irrc.KeyListBean
import cn.calterix.base.data.model.irrc.RmtCtlBean
import cn.calterix.base.data.model.irrc.RmtCtlBrand
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface IRRmtCtlService {

    /**
     * Narrows models by both deviceTypeId and brandId; the Int ids go out as decimal form text.
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceInfra/getModelList")
    suspend fun getModelList(@Field("originCode") originCode: String, @Field("deviceId") deviceId: String, @Field("deviceTypeId") deviceTypeId: Int, @Field("brandId") brandId: Int, @Field("token") token: String, @Field("accessToken") accessToken: String):
            Response<List<RmtCtlBrand>>

    /**
     * Takes only originCode, token and accessToken, with no device or type filter, so it can start
     * the lookup chain.
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceInfra/getDeviceTypes")
    suspend fun getDeviceTypes(@Field("originCode") originCode: String, @Field("token") token: String, @Field("accessToken") accessToken: String): Response<List<DeviceType>>

    /**
     * Lists brands for one deviceTypeId, the same id later passed to getModelList.
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceInfra/getBrandList")
    suspend fun getBrandList(@Field("originCode") originCode: String, @Field("deviceId") deviceId: String, @Field("deviceTypeId") deviceTypeId: Int, @Field("token") token: String, @Field("accessToken") accessToken: String):
            Response<List<Brand>>

    /**
     * An alternative to walking brands and models: it matches models by infraName text within one
     * deviceTypeId and returns the same RmtCtlBrand list type as getModelList.
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceInfra/searchInfra")
    suspend fun searchInfra(@Field("originCode") originCode: String, @Field("deviceId") deviceId: String, @Field("deviceTypeId") deviceTypeId: Int, @Field("infraName") infraName: String, @Field("token") token: String, @Field("accessToken") accessToken: String)
            : Response<List<RmtCtlBrand>>

    @FormUrlEncoded
    @POST("openApi/iot/deviceInfra/getAirStatus")
    suspend fun getAirStatus(@Field("originCode") originCode: String, @Field("deviceId") deviceId: String, @Field("modelId") modelId: String, @Field("token") token: String, @Field("accessToken") accessToken: String):
            Response<AirConStatusBean>

    /**
     * Filters saved remotes by equalDeviceId, a field name unlike the deviceId the other calls
     * send.
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceInfra/findVoListBySo")
    suspend fun findVoListBySo(@Field("originCode") originCode: String, @Field("equalDeviceId") equalDeviceId: String, @Field("token") token: String, @Field("accessToken") accessToken: String): Response<List<RmtCtlBean>>

    @FormUrlEncoded
    @POST("openApi/iot/deviceInfra/getKeyList")
    suspend fun getKeyList(@Field("originCode") originCode: String, @Field("deviceId") deviceId: String, @Field("modelId") modelId: String, @Field("token") token: String, @Field("accessToken") accessToken: String):
            Response<KeyListBean>

    /**
     * brandId is nullable; Retrofit drops null form fields, so passing null sends no brandId field
     * at all.
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceInfra/add")
    suspend fun addIRRmtCtl(@Field("originCode") originCode: String, @Field("deviceId") deviceId: String, @Field("name") name: String, @Field("modelId") modelId: String, @Field("deviceTypeId") deviceTypeId: Int, @Field("brandId") brandId: Int?,
                            @Field("token") token: String, @Field("accessToken") accessToken: String): Response<RmtCtlBean>

    /**
     * The remote id is placed in the URL path, URL-encoded by Retrofit. name and modelId are both
     * required, so an edit that keeps the model must resend it.
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceInfra/edit/{id}")
    suspend fun editIRRmtCtl(@Field("originCode") originCode: String, @Path("id") id: String, @Field("name") name: String, @Field("modelId") modelId: String, @Field("token") token: String, @Field("accessToken") accessToken: String)
            : Response<*>

    /**
     * Unlike editIRRmtCtl, the path id is the first parameter here, so positional callers must
     * keep that order.
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceInfra/delete/{id}")
    suspend fun deleteIRRmtCtlById(@Path("id") id: String, @Field("originCode") originCode: String, @Field("token") token: String, @Field("accessToken") accessToken: String): Response<*>

    /**
     * Unlike the path ids of edit and delete, id here is an optional form field and is left out of
     * the request when null.
     */
    @FormUrlEncoded
    @POST("openApi/iot/deviceInfra/pressButton")
    suspend fun pressButton(@Field("originCode") originCode: String, @Field("deviceId") deviceId: String, @Field("modelId") modelId: String, @Field("deviceTypeId") deviceTypeId: Int, @Field("keyIndex") keyIndex: Int,
                            @Field("token") token: String, @Field("accessToken") accessToken: String, @Field("id") id: String?): Response<*>
}
