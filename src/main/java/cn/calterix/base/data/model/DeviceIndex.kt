/*
 * Wraps the list of Index entries kept under orderDeviceList.
 */
package cn.calterix.base.data.model

data class DeviceIndex(
    val orderDeviceList: List<Index>
)
