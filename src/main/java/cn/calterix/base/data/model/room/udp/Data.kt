/*
 * Holds gateway fields, each defaulting to an empty string or zero.
 */
package cn.calterix.base.data.model.room.udp

data class Data(
    val devName : String = "",
    val gw_ip : String  = "",
    val productKey: String  = "",
    val result : String  = "",
    val user_port : Int = 0
)
