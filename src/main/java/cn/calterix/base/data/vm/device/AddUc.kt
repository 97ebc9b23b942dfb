package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

/**
 * 添加紧急联系人
 */
suspend fun addUc(deviceId:String,homeId:String,incidentId:String,name:String,mobile:String) = AliRepository.roomService.addUrgentCont(deviceId, homeId, incidentId, name, mobile)
