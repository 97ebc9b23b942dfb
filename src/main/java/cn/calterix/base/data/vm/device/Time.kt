/*
 * Suspends on bedV3Service.getTime for one iot id and returns whatever that call yields.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

suspend fun time(iotId: String) = AliRepository.bedV3Service.getTime(iotId)
