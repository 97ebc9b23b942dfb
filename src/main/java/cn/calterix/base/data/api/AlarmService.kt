/*
 * Declares one Retrofit suspend call that form-posts a device attribute key, device name and
 * product key to fetch one page of attribute log details.
 */
package cn.calterix.base.data.api

import cn.calterix.base.data.model.DeviceAttrlogsDetail
import cn.calterix.base.data.model.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AlarmService {
    @FormUrlEncoded
    @POST("openApi/iot/deviceAttr/deviceAttrlogsDetail")
    suspend fun deviceAttrLogsDetail(
        @Field("equalDeviceAttrKey") key: String,
        @Field("equalDeviceName") name: String,
        @Field("equalProductKey") productKey: String,
        @Field("gtTs") gtTs: String?,
        @Field("ltTs") ltTs: String?,
        @Field("monthday") day: String?,
        @Field("page") page: String,
        @Field("rows") rows: String,
    ): Response<DeviceAttrlogsDetail>
}
