/*
 * Holds one device attribute record mapped from JSON by Gson, with each @SerializedName keeping
 * the wire key, and Serializable so it can pass through Java serialization.
 */
package cn.calterix.base.data.model.scene

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Fields typed Any? take whatever Gson builds for that value, such as a Double for a number; the
 * dataSpecs key lands in dataSpecsString, while dataSpecsList is read as a typed list. Only id
 * lacks a default, so every Kotlin caller must supply it.
 */
data class DevAttrInfo(
    @SerializedName("createBy")
    var createBy: String? = null,
    @SerializedName("createTime")
    var createTime: String? = null,
    @SerializedName("custom")
    var custom: Any? = null,
    @SerializedName("dataSpecs")
    var dataSpecsString: Any? = null,
    @SerializedName("deviceAttrKey")
    var deviceAttrKey: String? = null,
    @SerializedName("dataSpecsList")
    var dataSpecsList: List<DevAttrDataSpecsInfo>? = null,
    @SerializedName("dataType")
    var dataType: String? = null,
    @SerializedName("deviceServiceId")
    var deviceServiceId: String? = null,
    @SerializedName("direction")
    var direction: Any? = null,
    @SerializedName("enterpriseId")
    var enterpriseId: Any? = null,
    @SerializedName("homeId")
    var homeId: Any? = null,
    @SerializedName("id")
    var id: String,
    @SerializedName("identifier")
    var identifier: String? = null,
    @SerializedName("isDisable")
    var isDisable: String? = null,
    @SerializedName("isEdit")
    var isEdit: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("paraOrder")
    var paraOrder: Any? = null,
    @SerializedName("sortNum")
    var sortNum: Any? = null,
    @SerializedName("updateBy")
    var updateBy: String? = null,
    @SerializedName("updateTime")
    var updateTime: String? = null,
    @SerializedName("userId")
    var userId: Any? = null,
    @SerializedName("value")
    var value: String? = null
) : Serializable
