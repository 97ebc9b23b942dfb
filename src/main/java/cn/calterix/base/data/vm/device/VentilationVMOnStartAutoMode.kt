/*
 * Builds the same payload as onSetAutoParams but sends it to the StartAutoMode service, which
 * switches the device into auto mode.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.InvokeServiceBean
import com.blankj.utilcode.util.GsonUtils

/** 开启自动模式 */
suspend fun VentilationVM.onStartAutoMode(entity: VentilationVM.AutoModeEntity): Response<InvokeServiceBean> {
    val json = GsonUtils.toJson(entity)
    // 去掉字段名前缀 m，得到设备属性名
    val payload = json.replace("mXfAuto", "XfAuto")
    return repository.roomService.invokeService(dev!!.productKey!!,dev!!.deviceName!!,"StartAutoMode",payload)
}
