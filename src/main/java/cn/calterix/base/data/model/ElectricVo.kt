/*
 * Holds one electric device's state: name, status, power, capacity, temperature, switch value, a
 * switch object and a list of branch info. Several consumption totals and fault fields are typed
 * Any.
 */
package cn.calterix.base.data.model

data class ElectricVo(
    val branchElectricInfoVo: ArrayList<ElectricInfoVo>,
    val currentMonthPwrConsmptTtl: Any,
    val deviceName: String,
    val deviceStatus: String,
    val electricSwitchVo: ElectricSwitchVoX,
    val errorStatus: Any,
    val faultCodeList: Any,
    val id: String,
    val lastMonthPwrConsmptTtl: Any,
    val nickName: String,
    val power: String,
    val powerCapacity: String,
    val switchVal: Int,
    val temprature: String,
    val todayPwrConsmptTtl: String,
    val totalCircuitPwrConsmptTtl: Any
)
