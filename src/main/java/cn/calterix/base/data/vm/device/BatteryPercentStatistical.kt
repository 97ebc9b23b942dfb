package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

/**
 * 设备电池电量统计百分比
 */
suspend fun batteryPercentStatistical(deviceId:String,dateType:String,date:String)
        = AliRepository.roomService.batteryPercentStatistical(deviceId, dateType, date)
