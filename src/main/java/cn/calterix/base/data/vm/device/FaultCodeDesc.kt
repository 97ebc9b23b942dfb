/*
 * Forwards a product key and an array of parameters to the device service's fault code description
 * query.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

suspend fun faultCodeDesc(productKey: String, params: Array<String>) = AliRepository.deviceService.getFaultCodeDesc(productKey, params)
