/*
 * Holds a member's permission on one device; the JSON key id fills deviceId.
 */
package cn.calterix.base.data.model

import com.google.gson.annotations.SerializedName

/**
 * 家庭成员对区域内设备的权限管理
 */
data class FamilyMemberDevicePermission(
    @SerializedName("id") val deviceId: String? = null,
    val name: String? = null,
    val deviceName: String? = null,
    val isOperation: String? = null
) {
    /**
     * Only exactly "Y" grants; null or lowercase give false.
     */
    fun canOperate(): Boolean {
        return isOperation == "Y"
    }
}
