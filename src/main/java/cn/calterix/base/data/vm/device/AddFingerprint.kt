package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

/**
 * 添加指纹
 */
suspend fun addFingerprint(deviceId:String,homeId:String) = AliRepository.bedV3Service.addFingerprint(deviceId, homeId)
