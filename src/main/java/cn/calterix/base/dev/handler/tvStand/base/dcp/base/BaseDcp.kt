/*
 * Vertical LinearLayout base for a device panel that inflates the subclass layout and sets up its
 * views while it is constructed, then waits for activate to supply the host BaseView and the
 * device. When attributes arrive, the handler's provider parses them and three hooks run in order
 * (before, finish, after), the last posting an AttrLoadFinish bus event with the provider.
 */
package cn.calterix.base.dev.handler.tvStand.base.dcp.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.LifecycleOwner

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.dev.handler.tvStand.base.BaseView
import cn.calterix.base.dev.handler.tvStand.base.dcp.DeviceLoaderListener
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

import com.blankj.utilcode.util.BusUtils

/**
 * Bus tag that BaseDcpAttrHandler posts with the provider after each attribute change.
 */
const val EventTag_Attr_Changed = "AttrChanged"
const val EventTag_Attr_LoadFinish = "AttrLoadFinish"

/**
 * 用于加载界面需要的配置信息
 */
abstract class BaseDcp<P : AttrProvider, out H : DcpHandler<P>> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), BaseView, DeviceLoaderListener {

    protected lateinit var baseView: BaseView
    protected lateinit var contetView: View
    protected lateinit var deviceInfo: CommonlyUsedDevice

    /**
     * getLayoutRes and setupItemView run inside the superclass constructor, before subclass
     * property initializers, so they must not rely on subclass fields.
     */
    init {
        orientation = LinearLayout.VERTICAL
        contetView = LayoutInflater.from(context).inflate(getLayoutRes(), this, true)
        setupItemView()
    }

    /**
     * 激活设备dcp
     */
    open fun activate(baseView: BaseView, deviceInfo: CommonlyUsedDevice) {
        this.deviceInfo = deviceInfo
        this.baseView = baseView
    }

    /**
     * 显示加载对话框
     */
    override fun showLoading() {
        baseView.showLoading()
    }

    /**
     * 取消加载对话框
     */
    override fun dismissLoading() {
        baseView.dismissLoading()
    }

    /**
     * 提供活动的  LifecycleOwner
     */
    override fun providerLifecycleOwner(): LifecycleOwner {
        // Goes through the Context rather than baseView, so it throws ClassCastException if the
        // inflating context does not implement BaseView.
        return (context as BaseView).providerLifecycleOwner()
    }

    abstract fun getLayoutRes(): Int

    /**
     * 设置视图
     * 请优先使用当前getContetView()代替findviewbyid获取的控件
     */
    abstract fun setupItemView()

    override fun onLoadAttrFinish(deviceAttr: DeviceAttrBean) {
        // The provider parses the new attributes before any hook runs, so every hook reads the
        // parsed values.
        getDcpHandler().getAttrProviderImp().run {
            parse(deviceAttr)
            this@BaseDcp.onLoadAttrBefore(this)
            this@BaseDcp.onLoadAttrFinish(this)
            this@BaseDcp.onLoadAttrAfter(this)
        }
    }

    abstract fun getDcpHandler(): H

    /**
     * 需要在对应的dcp里的onLoadAttrFinish注入点进行重写
     */
    open fun onLoadAttrBefore(attrProvider: P) {}

    open fun onLoadAttrAfter(attrProvider: P) {
        try {
            BusUtils.post(EventTag_Attr_LoadFinish, attrProvider)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    abstract fun onLoadAttrFinish(attrProvider: P)

    open fun dispose() {

    }

}
