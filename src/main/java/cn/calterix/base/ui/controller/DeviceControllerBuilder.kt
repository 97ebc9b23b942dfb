/*
 * Collects the parts of a device controller through chained setters, each returning this same
 * builder through apply, and passes them all to DefaultDeviceController in build(). The lifecycle
 * owner, attribute filter and value converter are lateinit with no defaults, while the other parts
 * stay null unless set. productKey and deviceName are kept on the builder but are not passed to
 * build().
 */
package cn.calterix.base.ui.controller

import android.view.View

import androidx.lifecycle.LifecycleOwner

class DeviceControllerBuilder<T>(val productKey: String, val deviceName: String) {
    private lateinit var lifecycleOwner: LifecycleOwner
    private lateinit var attrFilter: AttrFilter
    private lateinit var attrValueConverter: DeviceAttrValueConverter<T>

    private var vm: IDeviceControllerVM? = null
    private var remoteApiParamsGenerator: RemoteApiParamsGenerator<T>? = null

    /**
     * Stays null until initStatus() is called; because T is erased, the cast in build() is
     * unchecked, so an unset status reaches the controller as null.
     */
    private var initStatus: T? = null

    private var clickViews: List<View>? = null
    private var clickViewHandler: ((View, T?) -> T)? = null
    private var updateViewDelegate: ((T?) -> Unit)? = null
    private var enabledViewDelegate: ((Boolean) -> Unit)? = null
    private var loadingHandler: LoadingHandler? = null
    private var statusCallback: ISetRemoteStatusCallback? = null


    companion object {
        fun <T> newBuilder(productKey: String, deviceName: String): DeviceControllerBuilder<T> = DeviceControllerBuilder(productKey, deviceName)
    }

    fun lifecycleOwner(lifecycleOwner: LifecycleOwner) = apply { this.lifecycleOwner = lifecycleOwner }

    fun viewModel(vm: IDeviceControllerVM) = apply { this.vm = vm }

    fun statusAttrKeyFilter(filter: AttrFilter) = apply { this.attrFilter = filter }

    fun attrValueConverter(attrValueConverter: DeviceAttrValueConverter<T>) = apply { this.attrValueConverter = attrValueConverter }

    fun paramsGenerator(paramsGenerator: RemoteApiParamsGenerator<T>) = apply { this.remoteApiParamsGenerator = paramsGenerator }

    fun initStatus(status: T) = apply { this.initStatus = status }

    fun clickViews(views: List<View>) = apply { this.clickViews = views }

    fun clickViewHandler(handler: (View, T?) -> T) = apply { this.clickViewHandler = handler }

    fun updateViewDelegate(delegate: (T?) -> Unit) = apply { this.updateViewDelegate = delegate }

    fun enabledViewDelegate(delegate: (Boolean) -> Unit) = apply { this.enabledViewDelegate = delegate }

    fun loading(handler: LoadingHandler) = apply { this.loadingHandler = handler }

    fun setRemoteStatusCallback(callback: ISetRemoteStatusCallback) = apply { this.statusCallback = callback }

    /**
     * lifecycleOwner(), statusAttrKeyFilter() and attrValueConverter() must be called first, or
     * reading their unset lateinit field here throws UninitializedPropertyAccessException.
     */
    fun build(): DeviceController<T> =
        DefaultDeviceController(lifecycleOwner, vm, initStatus as T, attrFilter, attrValueConverter, remoteApiParamsGenerator, clickViews, clickViewHandler, updateViewDelegate, enabledViewDelegate, loadingHandler, statusCallback)
}
