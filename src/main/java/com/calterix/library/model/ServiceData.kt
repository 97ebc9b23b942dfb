/*
 * Describes a service with its input and output parameters and shows it as a DeviceAttrItem titled
 * by serviceName.
 */
package com.calterix.library.model

data class ServiceData(
    val callType: String,
    val custom: String,
    val deviceServiceList: List<DeviceService>,
    val id: String,
    val identifier: String,
    val inputParams: List<InputParam>,
    val outputParams: List<Any>,
    val paramSet: String,
    val productId: String,
    val productKey: String,
    val productServiceConfigList: String,
    val required: String,
    val serviceName: String
):DeviceAttrItem{
    override fun getTitle(): String = serviceName
    /**
     * This is declared outside the constructor, so it can change and is left out of equals,
     * hashCode, copy and toString.
     */
    private var subtitle: String = ""
    override fun getSubtitle(): String = subtitle
    override fun setSubtitle(value: String) {
        subtitle = value
    }
}
