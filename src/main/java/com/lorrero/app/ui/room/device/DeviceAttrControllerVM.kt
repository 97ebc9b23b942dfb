/*
 * Writes a params string as attributes of one fixed device through DevVm.setDeviceAttrs and binds
 * the caller's observer to the result for the given lifecycle owner. Each ctrl call starts a new
 * request.
 */
package com.lorrero.app.ui.room.device

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.vm.device.DevVm
import cn.calterix.base.ui.controller.IDeviceControllerVM

class DeviceAttrControllerVM(
    val vm: DevVm,
    val productKey: String,
    val deviceName: String
) : IDeviceControllerVM {
    override fun ctrl(
        params: String,
        lifecycleOwner: LifecycleOwner,
        observer: Observer<Resource<*>>
    ) {
        vm.setDeviceAttrs(productKey, deviceName, params).observe(lifecycleOwner, observer)
    }
}
