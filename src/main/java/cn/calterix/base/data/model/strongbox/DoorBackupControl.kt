/*
 * Immutable data class holding an integer motor type and an integer action.
 */
package cn.calterix.base.data.model.strongbox

data class DoorBackupControl(
    val MotorType: Int,
    //控制开关 0是关，1是开
    val action: Int

)
