/*
 * Asks the bedV3 service to clear every fingerprint for one device id, returning an untyped
 * response.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository

suspend fun clearAllFingerprint(
        deviceId: String

): Response<*> = AliRepository.bedV3Service.clearAllFingerprint(deviceId)
