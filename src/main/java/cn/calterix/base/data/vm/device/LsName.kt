/*
 * Suspends on the room service's queryLsName, passing both ids through in the same order.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

suspend fun lsName(selectEqualId :String,currentHomeId :String) = AliRepository.roomService.queryLsName(selectEqualId,currentHomeId)
