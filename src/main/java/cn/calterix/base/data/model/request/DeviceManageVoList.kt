/*
 * Pairs a sort number with a device value, both held as strings.
 */
package cn.calterix.base.data.model.request

data class DeviceManageVoList(
    var sortNum: String,
    var commonlyDevice: String
)
