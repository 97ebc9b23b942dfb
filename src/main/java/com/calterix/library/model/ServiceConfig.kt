/*
 * Holds one service configuration record as plain values. Flags and numbers such as isDisable and
 * sortNum stay strings, and serviceParamList holds InputParam entries.
 */
package com.calterix.library.model

data class ServiceConfig(
    val deviceId: String,
    val deviceName: String,
    val enterpriseId: String,
    val homeId: String,
    val id: String,
    val identifier: String,
    val isDisable: String,
    val params: String,
    val productServiceConfigId: String,
    val productServiceId: String,
    val serviceName: String,
    val serviceParamList: List<InputParam>,
    val sortNum: String,
    val userId: String
)
