/*
 * Sets a nickname on one fingerprint record through the bedV3 service's editNickName and returns
 * an untyped response.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository

suspend fun editNickname(
        deviceFingerprintId: String,
        nickname: String

): Response<*> = AliRepository.bedV3Service.editNickName(deviceFingerprintId, nickname)
