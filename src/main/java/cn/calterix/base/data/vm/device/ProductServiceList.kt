/*
 * Asks the room service for the service list of one product key and returns it unchanged.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

suspend fun productServiceList(productKey: String) = AliRepository.roomService.getProductServiceList(productKey)
