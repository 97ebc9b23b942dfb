/*
 * Asks the room service for the user list of one device id and returns its result unchanged.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

suspend fun userListById(devId: String) =  AliRepository.roomService.getUserListById(devId)
