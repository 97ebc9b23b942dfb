package cn.calterix.base.data.model

/**
 * 家庭成员对房间内设备权限管理
 */
data class FamilyMemberRoomDevicePermission(
    val roomId: String? = null,
    val roomName: String? = null,
    val deviceList: MutableList<FamilyMemberDevicePermission>? = mutableListOf()
)
