/*
 * Record of one device service, shown as an item in a wheel picker.
 */
package com.calterix.library.model

import com.zyyoona7.wheel.IWheelEntity

data class DeviceService(
    val deviceId: String,
    val deviceName: String,
    val homeId: String,

    val id: String,

    val identifier: String,

    val params: String,

    val productServiceConfigId: String,

    val productServiceId: String,

    val serviceName: String,

    val serviceParamList: String,

    val userId: String

) :IWheelEntity {
    /**
     * The picker shows only serviceName, so two services with the same name look alike.
     */
    override fun getWheelText(): String = serviceName
}
