package cn.calterix.base.data.model.ifly

import com.google.gson.annotations.SerializedName

data class DeviceConfirmStatus (
    @SerializedName("iflyosDeviceId")
    var deviceId: String = "",//设备 ID
    @SerializedName("homeId")
    var homeId: String = "",//设备的家庭 ID
    @SerializedName("status")
    var status: String = ""//程序状态  I - 执行中 S - 执行成功 F - 执行失败
) {
    /**
     * Compare status with these codes. If the key is absent, status stays empty and matches none
     * of them.
     */
    companion object {
        const val STATUS_DOING = "I"
        const val STATUS_SUCCESS = "S"
        const val STATUS_FAILED = "F"
    }
}
