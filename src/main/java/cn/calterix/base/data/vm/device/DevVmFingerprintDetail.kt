/*
 * Fetches a single Fingerprint from bedV3Service, passing the string argument straight through as
 * the lookup key.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bed.Fingerprint
import cn.calterix.base.data.repository.AliRepository

suspend fun fingerprintDetail(
    fingerprintDetail: String
): Response<Fingerprint> =
    AliRepository.bedV3Service.fingerprintDetail(fingerprintDetail)
