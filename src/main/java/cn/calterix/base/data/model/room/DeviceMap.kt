/*
 * Holds a room's device lists, one per product group, each defaulting to empty.
 */
package cn.calterix.base.data.model.room

import cn.calterix.base.data.model.home.CommonlyUsedDevice

data class DeviceMap(
    val productGroup_device: MutableList<CommonlyUsedDevice> = mutableListOf(),
    val productGroup_energy_sensor: List<ProductGroupEnergySensor> = emptyList(),
    val productGroup_envir_sensor: List<ProductGroupEnvirSensor> = emptyList(),
    val productGroup_other: List<ProductGroupOther> = emptyList(),
    val productGroup_gateway: List<ProductGroupGateway> = emptyList()
)
