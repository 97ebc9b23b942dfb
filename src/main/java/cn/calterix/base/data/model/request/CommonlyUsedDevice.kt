/*
 * Wraps a list of DeviceManageVoList entries as one request body.
 */
package cn.calterix.base.data.model.request

data class CommonlyUsedDevice(
    val deviceManageVoList: List<DeviceManageVoList>
)
