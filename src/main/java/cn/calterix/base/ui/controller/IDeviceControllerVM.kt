/*
 * Sends a params string and reports each Resource result to an Observer tied to a LifecycleOwner.
 */
package cn.calterix.base.ui.controller

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import cn.calterix.base.data.src.Resource

interface IDeviceControllerVM {
    fun ctrl(params: String, lifecycleOwner: LifecycleOwner, observer: Observer<Resource<*>>)
}
