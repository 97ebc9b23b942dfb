/*
 * Removes one fingerprint record, keyed by deviceFingerprintId, through the bedV3 service and
 * returns an untyped response.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository

suspend fun deleteFingerprint(
        deviceFingerprintId: String

): Response<*> = AliRepository.bedV3Service.deleteingerprint(deviceFingerprintId)
