/*
 * Invokes a named device service through the DevVm's repository and returns the wrapped
 * InvokeServiceBean response.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.room.InvokeServiceBean

import com.blankj.utilcode.util.GsonUtils

/**
 * 调用设备服务接口
 */
suspend fun DevVm.callDeviceService(serviceParams:Any,productKey:String,deviceName:String,serviceIdentifier:String): cn.calterix.base.data.model.Response<InvokeServiceBean> {
    // Parameters of any shape are sent to the service as one Gson JSON string.
    val json = GsonUtils.toJson(serviceParams)

    return repository.deviceService.setDeviceService(productKey, deviceName, serviceIdentifier, json)
}
