/*
 * Lists a device's fingerprints via bedV3Service, handing the device id to that service's
 * parameter named id.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bed.Fingerprint
import cn.calterix.base.data.repository.AliRepository

suspend fun fingerprintList(deviceId: String): Response<List<Fingerprint>> =
    AliRepository.bedV3Service.fingerprintList(id = deviceId)
