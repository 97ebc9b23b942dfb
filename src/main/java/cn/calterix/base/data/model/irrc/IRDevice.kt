/*
 * Holds the same three fields as DeviceType, without Parcelable support.
 */
package cn.calterix.base.data.model.irrc

data class IRDevice(
    val deviceTypeId: Int,
    val deviceName: String,
    val icon: String
)
