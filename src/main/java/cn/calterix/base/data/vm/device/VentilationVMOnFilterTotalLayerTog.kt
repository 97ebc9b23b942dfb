/*
 * Invokes the device service FilterTotalLayerTog, passing the chosen filter layer count.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.InvokeServiceBean

/** 过滤网层数切换 */
suspend fun VentilationVM.onFilterTotalLayerTog(i: Int): Response<InvokeServiceBean> {
    // For i = 3 the payload is {"TotalLayer":3}.
    val payload ="{\"TotalLayer\":$i}"
    // Throws NullPointerException before any request if dev, productKey or deviceName is null.
    return repository.roomService.invokeService(dev!!.productKey!!,dev!!.deviceName!!,"FilterTotalLayerTog",payload)
}
