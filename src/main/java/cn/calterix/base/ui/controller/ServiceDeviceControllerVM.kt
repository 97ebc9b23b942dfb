/*
 * Holds product, device and service keys; ctrl has an empty body, so the observer is never
 * notified unless a subclass overrides it.
 */
package cn.calterix.base.ui.controller

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import cn.calterix.base.data.src.Resource

open class ServiceDeviceControllerVM(val productKey: String, val deviceName: String, val serviceKey: String) : IDeviceControllerVM {
    override fun ctrl(params: String, lifecycleOwner: LifecycleOwner, observer: Observer<Resource<*>>) {
    }
}
