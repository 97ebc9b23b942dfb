/*
 * View-model that binds one device's attributes to a panel. subscribeDevice builds the provider
 * from the config number and the device, wraps it in a trigger manager with this handler as
 * listener, lets the subclass register triggers, then subscribes. Changes come back through the
 * listener hooks, and the after-hook posts an AttrChanged bus event. The panel is held weakly, so
 * view calls are skipped once it has been collected.
 */
package cn.calterix.base.dev.handler.tvStand.base.dcp.base

import androidx.lifecycle.LiveData

import cn.calterix.base.R
import cn.calterix.base.base.BaseApplication
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.ChangeDevBean
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.vm.device.DevVm
import cn.calterix.base.dev.handler.tvStand.base.dcp.attrModelConfig.AttrModelConfig
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManagerImp
import cn.calterix.base.dev.handler.tvStand.base.trigger.OnTriggerListener
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.NetworkUtils

import java.lang.ref.WeakReference

/**
 * 与dcp视图层对应的属性监听类
 */
abstract class BaseDcpAttrHandler<V : BaseDcpView<P>, P : AttrProvider>(view: V, val device: CommonlyUsedDevice) : DevVm(), DcpHandler<P>, OnTriggerListener<P> {

    /**
     * Set only by subscribeDevice; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var attrProvider: P
        protected set
    private lateinit var attrTriggerManager: AttrTriggerManager<P>
    protected val viewHolder: WeakReference<V> = WeakReference(view)

    /**
     * 订阅设备属性
     */
    override fun subscribeDevice() {
        attrProvider = createAttrProvider(device)
        // The listener and the subclass triggers are attached before the manager subscribes, so
        // they are in place when the subscription starts.
        attrTriggerManager =
            (AttrTriggerManagerImp(attrProvider)).apply {
                setTriggerListener(this@BaseDcpAttrHandler)
            }.also {
                setupAttrTrigger(it)
            }.also {
                it.subscribeDevice(deviceInfo)
            }
    }

    /**
     * 取消订阅设备属性
     */
    override fun unSubscribeDevice() {
        // Throws if called before subscribeDevice, since the manager is lateinit.
        attrTriggerManager.unSubscribeDevice(deviceInfo)
    }

    protected fun createAttrProvider(device: CommonlyUsedDevice): P {
        // Throws NullPointerException if loadAttrProvider returns null for this number and device.
        val attrProvider = AttrModelConfig.loadAttrProvider<P>(context, getConfigDcpNum(), device)!!
        return attrProvider
    }

    protected val context: BaseApplication get() = BaseApplication.appContext

    abstract fun getConfigDcpNum(): String

    override fun getAttrProviderImp(): P {
        return this.attrProvider
    }

    /**
     * 需要在对应的dcp里注入属性触发事件
     */
    abstract fun setupAttrTrigger(attrTriggerManager: AttrTriggerManager<P>)

    protected val deviceInfo: CommonlyUsedDevice
        get() = device
    protected val view: V?
        get() = viewHolder.get()

    protected fun getString(strId: Int): String {
        return context.getString(strId)
    }

    /**
     * Runs block only while the view is still reachable and returns that view; otherwise returns
     * null without running block.
     */
    protected fun executeOnView(block: (V) -> Unit): V? {
        return viewHolder.get()?.apply {
            block(this)
        }
    }

    /**
     * When offline, shows the network tip snackbar and returns false.
     */
    protected fun checkNetWork(): Boolean {
        return if (NetworkUtils.isConnected()) {
            true
        } else {
            SnackbarExtUtils.showTipView(getString(R.string.network_enable))
            false
        }
    }

    protected fun invokeDeviceService(serviceTag: String, argJson: String): LiveData<out Resource<InvokeServiceBean>> {
        this.deviceInfo.apply {
            // Throws NullPointerException if the device lacks a productKey or deviceName;
            // setDeviceAttr below does the same.
            return invokeService(productKey!!, deviceName!!, serviceTag, argJson)
        }
    }

    protected fun setDeviceAttr(attrKey: String, attrValue: String): LiveData<out Resource<ChangeDevBean>> {
        this.deviceInfo.apply {
            return setDeviceAttr(productKey!!, deviceName!!, attrKey, attrValue)
        }
    }

    override fun onBeforeAttrChanged(attrProvider: P) {

    }

    override fun onAfterAttrChanged(attrProvider: P) {
        try {
            // Exceptions from posting are printed and swallowed, so a bus failure does not break
            // the change callback.
            BusUtils.post(EventTag_Attr_Changed, attrProvider)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
