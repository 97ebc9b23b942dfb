/*
 * Binds one device status of type T to views. Attribute updates pass through the filter and
 * converter into a LiveData, whose observer calls updateViewDelegate. Clicks go through
 * clickViewHandler and setRemoteStatus, which sends a command through vm. attrValues keeps the
 * latest attribute for each key, so a single-attribute update can be recombined with the rest.
 * initListener and initObserver must be called before clicks and view updates take effect.
 */
package cn.calterix.base.ui.controller

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick

open class DefaultDeviceController<T>(
    protected val lifecycleOwner: LifecycleOwner,
    protected val vm: IDeviceControllerVM?,
    initStatus: T,
    protected val filter: AttrFilter,
    protected val attrValueConverter: DeviceAttrValueConverter<T>,
    protected val paramsGenerator: RemoteApiParamsGenerator<T>?,
    protected val clickViews: List<View>? = null,
    var clickViewHandler: ((View, T) -> T?)? = null,
    var updateViewDelegate: ((T) -> Unit)? = null,
    var enabledViewDelegate: ((Boolean) -> Unit)? = null,
    val loading: LoadingHandler?,
    val setRemoteStatusCallback: ISetRemoteStatusCallback? = null
) : DeviceController<T> {
    /**设备状态*/
    protected val ldStatus = MutableLiveData(initStatus)
    override val status: T? get() = ldStatus.value

    /**
     * 标记最新的Attr的值
     */
    protected val attrValues = mutableMapOf<String, DeviceAttrBeanItem>()

    override fun initListener() {
        clickViews?.forEach { v ->
            v.setClick {
                // The handler returns the wanted status or null. Either null or an unchanged
                // status means no command is sent.
                clickViewHandler?.invoke(v, ldStatus.value as T)?.let {
                    if (it != ldStatus.value) setRemoteStatus(it, ldStatus.value as T)
                }
            }
        }
    }

    override fun initObserver() {
        ldStatus.observe(lifecycleOwner) { s -> updateViewDelegate?.invoke(s) }
    }

    override fun updateView(status: T) {
        ldStatus.postValue(status)
    }

    override fun updateByOne(attr: DeviceAttrBeanItem) {
        if (!filter.isMatch(attr)) return
        // Replaces any earlier attribute with the same key, then converts all kept attributes
        // together, so one change is judged alongside the others.
        attrValues[attr.deviceAttrKey] = attr
        val list = mutableListOf<DeviceAttrBeanItem>()
        attrValues.forEach { list.add(it.value) }
        ldStatus.postValue(attrValueConverter.convert(list, ldStatus.value as T))
    }

    override fun updateByList(attrs: List<DeviceAttrBeanItem>) {
        val list = filter.filter(attrs)
        // A full list replaces the kept attributes, so keys missing from it are dropped.
        attrValues.clear()
        list.forEach { attrValues[it.deviceAttrKey] = it }
        ldStatus.postValue(attrValueConverter.convert(list, ldStatus.value as T))
    }

    override fun setRemoteStatus(newStatus: T, oldStatus: T) {
        val cmd = paramsGenerator?.getParams(newStatus) ?: ""
        // The view is updated before the request is sent and is set back to oldStatus on ERROR.
        // Without a paramsGenerator, the command is an empty string.
        updateView(newStatus)
        vm?.ctrl(cmd, lifecycleOwner) {
            when (it?.status) {
                Status.LOADING -> {
                    loading?.show()
                    setRemoteStatusCallback?.onStart()
                }
                Status.SUCCESS -> {
                    loading?.hide()
                    setRemoteStatusCallback?.onSuccess(it)
                }
                Status.ERROR -> {
                    updateView(oldStatus)
                    SnackbarExtUtils.showTipView("操作失败！")
                    loading?.hide()
                    setRemoteStatusCallback?.onError(it)
                }
                else -> {
                }
            }
        }
    }

    override fun enabledView(enabled: Boolean) {
        enabledViewDelegate?.invoke(enabled)
    }
}
