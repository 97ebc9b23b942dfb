/*
 * Builds the same payload as onSetManuParams but sends it to the StartManuMode service to start
 * manual mode.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.InvokeServiceBean
import com.blankj.utilcode.util.GsonUtils

/** 开启手动模式 */
suspend fun VentilationVM.onStartManuMode(entity: VentilationVM.ManuModeEntity): Response<InvokeServiceBean> {
    val json = GsonUtils.toJson(entity)
    // 去掉字段名前缀 m，得到设备属性名
    val payload = json.replace("mXfManu", "XfManu")
    // Throws NullPointerException before any request if dev, productKey or deviceName is null.
    return repository.roomService.invokeService(dev!!.productKey!!,dev!!.deviceName!!,"StartManuMode",payload)
}
