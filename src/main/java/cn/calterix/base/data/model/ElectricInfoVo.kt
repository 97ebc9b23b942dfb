/*
 * Holds one device's electrical readings and status, and nests its switch details in an
 * ElectricSwitchVoX.
 */
package cn.calterix.base.data.model

/**
 * Only nickName can change after construction, and the fields typed Any must be cast before use.
 */
data class ElectricInfoVo(
    val branchElectricInfoVo: Any,
    val currentMonthPwrConsmptTtl: Any,
    val deviceName: String,
    val deviceStatus: String,
    val electricSwitchVo: ElectricSwitchVoX,
    val errorStatus: Any,
    val faultCodeList: Any,
    val id: String,
    val lastMonthPwrConsmptTtl: Any,
    var nickName: String,
    val power: String,
    val powerCapacity: Any,
    val switchVal: Int,
    val temprature: Any,
    val todayPwrConsmptTtl: Any,
    val totalCircuitPwrConsmptTtl: Any
)
