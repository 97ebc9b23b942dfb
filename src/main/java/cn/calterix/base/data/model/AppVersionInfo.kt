/*
 * Version check result mapped by Gson, holding the update flag, version, change notes, apk address
 * and forced-update marker.
 */
package cn.calterix.base.data.model

import com.google.gson.annotations.SerializedName

class AppVersionInfo {

    @SerializedName("isUpdate")
    var isUpdate = false //是否有新版本更新,true需要更新false不需要更新

    @SerializedName("version")
    var version: String? = null //后台返回的版本号

    @SerializedName("remark")
    var remark: String? = null //更新内容

    @SerializedName("apk")
    var apk: String? = null //apk另存地址

    @SerializedName("isForcedUpdating")
    var isForcedUpdating: String? = null // 是否强制更新
}
