/*
 * Passes both ids, in the same order, to the room service's family member list query and returns
 * its result.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

suspend fun familyMemList(selectEqualId :String,currentHomeId :String) = AliRepository.roomService.getFamilyMemList(selectEqualId,currentHomeId)
