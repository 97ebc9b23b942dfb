/*
 * Maps a JSON object onto properties, one for each key named in an @SerializedName annotation.
 * Every property is a nullable var that defaults to null, so a key missing from the payload leaves
 * its property null, and callers must null-check before use.
 */
package cn.calterix.base.data.model

import com.google.gson.annotations.SerializedName

/**
 * Properties typed Any? accept any JSON value, so under Gson's default settings numbers arrive as
 * Double and objects as maps. size is Int?, so a fractional number under that key makes parsing
 * fail.
 */
data class UploadResultInfo(
    @SerializedName("channel")
    var channel: Any? = null,
    @SerializedName("createBy")
    var createBy: Any? = null,
    @SerializedName("createTime")
    var createTime: Any? = null,
    @SerializedName("ctxLocalUrl")
    var ctxLocalUrl: Any? = null,
    @SerializedName("desc")
    var desc: Any? = null,
    @SerializedName("enterpriseId")
    var enterpriseId: Any? = null,
    @SerializedName("excelJson")
    var excelJson: Any? = null,
    @SerializedName("fileByte")
    var fileByte: Any? = null,
    @SerializedName("formId")
    var formId: Any? = null,
    @SerializedName("id")
    var id: Any? = null,
    @SerializedName("isDisable")
    var isDisable: Any? = null,
    @SerializedName("key")
    var key: String? = null,
    @SerializedName("module")
    var module: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("newFileName")
    var newFileName: Any? = null,
    @SerializedName("size")
    var size: Int? = null,
    @SerializedName("sortNum")
    var sortNum: Any? = null,
    @SerializedName("source")
    var source: String? = null,
    @SerializedName("sourceUrl")
    var sourceUrl: Any? = null,
    @SerializedName("syncCloudStatus")
    var syncCloudStatus: String? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("updateBy")
    var updateBy: Any? = null,
    @SerializedName("updateTime")
    var updateTime: Any? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("userId")
    var userId: Any? = null
)
