/*
 * Carries a switch's circuit, product key and integer codes for remote and brake status.
 */
package cn.calterix.base.data.model

data class ElectricSwitchVoX(
    val circuitId: Int,
    val deviceName: String,
    val identifier: Any,
    val productKey: String,
    val remoteModeSta: Int,
    val manualDownBrakeSta: Int
)
