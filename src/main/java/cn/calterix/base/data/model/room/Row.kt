/*
 * Holds one flat record whose fields are all strings defaulting to empty, except the Long
 * operateTime and two mutable fields, res and decOperate.
 */
package cn.calterix.base.data.model.room

/**
 * Every constructor parameter has a default, so on the JVM Kotlin also generates a no-argument
 * constructor.
 */
data class Row(
    val createBy: String = "",
    val createTime: String = "",
    val desc: String = "",
    val deviceAttrId: String = "",
    val deviceAttrKey: String = "",
    val deviceAttrName: String = "",
    val deviceAttrOldValue: String = "",
    val deviceAttrType: String = "",
    val deviceAttrValue: String = "",
    val deviceId: String = "",
    val deviceName: String = "",
    val deviceNickName: String = "",
    val deviceOldStatus: String = "",
    val deviceStatus: String = "",
    val enterpriseId: String = "",
    val eventIdentifier: String = "",
    val homeId: String = "",
    val id: String = "",
    val identifier: String = "",
    val isDisable: String = "",
    val operateStatus: String = "",
    val operateTime: Long = 0L,
    val operateTimeStr: String = "",
    val productKey: String = "",
    val roomId: String = "",
    val sortNum: String = "",
    val terminalType: String = "",
    val type: String = "",
    val updateBy: String = "",
    val updateTime: String = "",
    val userId: String = "",
    val userName: String = "",
    var res : Int = 0
){
    /**
     * Declared in the body rather than the constructor, so equals, hashCode, toString and copy
     * ignore it, and a copy starts with the default text again.
     */
    var decOperate:String = "用户操作"
}
