/*
 * An immutable record for one device on a circuit, carrying its home, room and product identifiers
 * along with its status fields.
 */
package cn.calterix.base.data.model.airControl

/**
 * remark and sortNum are typed Any, so any value type is accepted for them.
 */
data class CircuitDevices(
    val circuit: Int,
    val deviceId: String,
    val deviceName: String,
    val homeId: String,
    val id: String,
    val isDisable: String,
    val nickName: String,
    val productKey: String,
    val productName: String,
    val productType: String,
    val productTypeName: String,
    val remark: Any,
    val roomId: String,
    val roomName: String,
    val sortNum: Any,
    val status: String
)
