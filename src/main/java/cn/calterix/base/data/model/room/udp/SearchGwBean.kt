/*
 * Same envelope as BaseCmd carrying Data, but defaults are empty or zero, never generated.
 */
package cn.calterix.base.data.model.room.udp

data class SearchGwBean(
    var data: Data = Data(),
    val dev_id: String = "",
    val method: String = "",
    val sn: String = "",
    val timestamp: Long = 0,
    val token: String = "",
    val type: String = ""
)
