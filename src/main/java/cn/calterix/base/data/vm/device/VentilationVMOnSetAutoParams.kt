/*
 * Serializes an AutoModeEntity with Gson, renames its keys and sends the JSON to the SetAutoParams
 * device service.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.InvokeServiceBean
import com.blankj.utilcode.util.GsonUtils

/** 设置自动模式参数 */
suspend fun VentilationVM.onSetAutoParams(entity: VentilationVM.AutoModeEntity): Response<InvokeServiceBean> {
    val json = GsonUtils.toJson(entity)
    // 去掉字段名前缀 m，得到设备属性名
    val payload = json.replace("mXfAuto", "XfAuto")
    // Throws NullPointerException before any request if dev, productKey or deviceName is null.
    return repository.roomService.invokeService(dev!!.productKey!!,dev!!.deviceName!!,"SetAutoParams",payload)
}
