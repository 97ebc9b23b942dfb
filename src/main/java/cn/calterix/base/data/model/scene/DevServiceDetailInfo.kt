/*
 * Holds one device service record mapped from JSON by Gson. Each @SerializedName key matches its
 * property name, so renaming a property leaves the JSON field name unchanged. Every property is a
 * nullable var that defaults to null, so callers must null-check it before use.
 */
package cn.calterix.base.data.model.scene

import com.google.gson.annotations.SerializedName

/**
 * Fields typed Any, such as params and sortNum, accept any JSON shape. Gson fills them with its
 * own map, list, number or string types, so readers must cast them.
 */
data class DevServiceDetailInfo (
    @SerializedName("createBy")
    var createBy: String? = null,
    @SerializedName("createTime")
    var createTime: String? = null,
    @SerializedName("deviceId")
    var deviceId: String? = null,
    @SerializedName("deviceName")
    var deviceName: Any? = null,
    @SerializedName("enterpriseId")
    var enterpriseId: Any? = null,
    @SerializedName("homeId")
    var homeId: String? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("identifier")
    var identifier: String? = null,
    @SerializedName("isDisable")
    var isDisable: String? = null,
    @SerializedName("params")
    var params: Any? = null,
    @SerializedName("productServiceConfigId")
    var productServiceConfigId: String? = null,
    @SerializedName("productServiceId")
    var productServiceId: String? = null,
    @SerializedName("serviceName")
    var serviceName: String? = null,
    @SerializedName("serviceParamList")
    var serviceParamList: ArrayList<DevAttrSimpleInfo>? = null,
    @SerializedName("sortNum")
    var sortNum: Any? = null,
    @SerializedName("updateBy")
    var updateBy: String? = null,
    @SerializedName("updateTime")
    var updateTime: String? = null,
    @SerializedName("userId")
    var userId: String? = null
        ){

}
