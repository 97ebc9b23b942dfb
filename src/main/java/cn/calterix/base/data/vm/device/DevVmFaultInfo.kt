/*
 * Queries the device service for fault data matching a product name, identifier and value, passing
 * each string by name so positions cannot get swapped.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.FaultBean
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository

suspend fun faultInfo(
    equalProductName: String,
    equalIdentifier: String,
    matchValue: String
): Response<FaultBean> =
    AliRepository.deviceService.faultInfo(
        equalProductName = equalProductName,
        equalIdentifier = equalIdentifier,
        matchValue = matchValue
    )
