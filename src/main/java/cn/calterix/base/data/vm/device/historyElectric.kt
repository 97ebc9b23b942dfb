/*
 * Forwards one history query to roomService and returns its ElectricData Response.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.ElectricData
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository

/**
 * 获取历史记录
 *
 */
suspend fun historyElectric(
    deviceId: String,
    circuitId: String,
    dateType: String,
    date: String
): Response<ElectricData> {
    // All four values are Strings, so a swapped argument still compiles; keep this order matching
    // the service method.
    return AliRepository.roomService.historyElectric(
        deviceId,
        circuitId,
        dateType,
        date
    )
}
