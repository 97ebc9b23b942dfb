/*
 * Invokes the service named by serviceKey on one fixed device through DevVm.invokeService, passing
 * the caller's params string. It attaches the caller's observer to the result under the given
 * lifecycle owner, and each ctrl call issues a fresh request.
 */
package com.lorrero.app.ui.room.device

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.vm.device.DevVm
import cn.calterix.base.ui.controller.IDeviceControllerVM

class DeviceServiceControllerVM(
    val vm: DevVm,
    val productKey: String,
    val deviceName: String,
    val serviceKey: String
) : IDeviceControllerVM {
    override fun ctrl(
        params: String,
        lifecycleOwner: LifecycleOwner,
        observer: Observer<Resource<*>>
    ) {
        vm.invokeService(productKey, deviceName, serviceKey, params)
            .observe(lifecycleOwner, observer)
    }
}
