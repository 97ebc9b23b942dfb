/*
 * Holds the device-code reply that Gson reads, mapping the snake_case JSON keys onto these
 * properties.
 */
package cn.calterix.base.data.model.ifly

import com.google.gson.annotations.SerializedName

data class DeviceCode (
    @SerializedName("user_code")
    var userCode: String = "",//用户码
    @SerializedName("device_code")
    var deviceCode: String = "",//设备码
    @SerializedName("expires_in")
    var expiresIn: Long = 0L//设备码的过期时间
)
