/*
 * DevVm extension passing device id, home id and new name to bedV3Service.reNickName.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

suspend fun DevVm.reNickName(
    deviceId: String,
    homeId: String,
    name: String
 ) = AliRepository.bedV3Service.reNickName(deviceId, homeId, name)
