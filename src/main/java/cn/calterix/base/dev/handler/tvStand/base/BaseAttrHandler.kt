/*
 * Provides the shared base for device handlers: it builds an attribute provider, wraps it in a
 * trigger manager and ties both to a device view. The constructor creates the provider through
 * createAttrProvider and registers online and offline triggers. subscribeDevice lets the subclass
 * add its own triggers before subscribing. loadDeviceAttrs and refreshDeviceState query data, feed
 * it to the provider or the view, and then call the open hooks. The companion's observers turn
 * each Resource status into loading, tip and callback handling.
 */
package cn.calterix.base.dev.handler.tvStand.base

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import cn.calterix.base.R
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.dev.handler.tvStand.attrTrigger.conn.OfflineState
import cn.calterix.base.dev.handler.tvStand.attrTrigger.conn.OfflineTrigger
import cn.calterix.base.dev.handler.tvStand.attrTrigger.conn.OnlineState
import cn.calterix.base.dev.handler.tvStand.attrTrigger.conn.OnlineTrigger
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrParser
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManagerImp
import cn.calterix.base.utils.SnackbarExtUtils

/**
 * V is bound to the same provider type P, so the view's onLoadAttrFinish receives exactly the
 * provider this handler created.
 */
abstract class BaseAttrHandler<V : BaseDeviceView<P>, P : AttrProvider>(view: V, device: CommonlyUsedDevice) :
    BaseControl<V>(view, device),
    DeviceHandler {

    /**
     * 属性提供者
     */
    val attrProvider: P = createAttrProvider(device)

    /**
     * 属性管理者
     */
    private var attrTriggerManager : AttrTriggerManager<P> = AttrTriggerManagerImp(attrProvider)

    /**
     * attrProvider and attrTriggerManager are declared above, so both are set before this block
     * runs. createAttrProvider is called during base construction, so implementations run before
     * any subclass property initializers.
     */
    init {
        // 初始化设备上下线属性
        attrTriggerManager.addTrigger(OnlineTrigger(), OnlineState(view))
        // The online and offline triggers are registered here at construction, before any trigger
        // added later by setupAttrTrigger.
        attrTriggerManager.addTrigger(OfflineTrigger(), OfflineState(view))

    }

    /**
     * 订阅设备
     */
    override fun subscribeDevice() {
        // Subclass triggers are added at subscription time, before the manager subscribes, so they
        // are registered when the manager subscribes.
        setupAttrTrigger(attrTriggerManager)
        attrTriggerManager.subscribeDevice(deviceInfo)
    }

    /**
     * 取消订阅设备
     */
    override fun unSubscribeDevice() {
        attrTriggerManager.unSubscribeDevice(deviceInfo)
    }

    /**
     * 请求设备属性
     */
    override fun loadDeviceAttrs(commonlyUsedDevice: CommonlyUsedDevice) {
        // 属性加载回调
        onLoadAttrBefore(attrProvider)

        // A null device id is queried as an empty string rather than skipping the request.
        val data = queryDeviceAttr(commonlyUsedDevice.id ?: "")
        // The observer is registered inside executeOnView's callback, so it uses the view that
        // call supplies.
        executeOnView { view ->
            customizeSuccessObserver(
                view = view,
                liveData = data,
                block = {
                    // 解析属性
                    if (attrProvider is AttrParser && it != null) {
                        (attrProvider as AttrParser).parse(it)
                    }

                    view.onLoadAttrFinish(attrProvider)
                    onLoadAttrFinish(attrProvider)
                })
        }
    }

    /**
     * 刷新设备属性(不请求网络)
     */
    override fun refreshDeviceAttr() {
        // 属性加载回调
        onLoadAttrBefore(attrProvider)

        // Without a view, the view notification is skipped, but the subclass hook below still runs
        // with the current provider values and no network request is made.
        getView()?.onLoadAttrFinish(attrProvider)
        onLoadAttrFinish(attrProvider)
    }

    /**
     * 刷新设备状态
     */
    override fun refreshDeviceState(commonlyUsedDevice: CommonlyUsedDevice) {
        // As in loadDeviceAttrs, a null id becomes an empty string.
        val data = queryDeviceDetail(commonlyUsedDevice.id ?: "")
        executeOnView { view ->
            customizeSuccessObserver(
                view = view,
                liveData = data,
                block = {
                    val status = it?.status
                    when {
                        // The status is matched against string resources. "unactive" counts as
                        // online. Any other or null status leaves the view unchanged, and
                        // onLoadDeviceStateFinish still runs whenever detail data is present.
                        status == context.getString(R.string.offline_en) -> view.showOfflineState()
                        status == "unactive" || status == context.getString(R.string.online_en) -> view.showOnlineState()
                    }

                    it?.run { onLoadDeviceStateFinish(this) }
                })
        }
    }

    /**
     * 设置属性触发器
     */
    abstract fun setupAttrTrigger(attrTriggerManager : AttrTriggerManager<P>)

    /**
     * 创建属性提供者
     */
    abstract fun createAttrProvider(device: CommonlyUsedDevice): P

    /**
     * 属性加载前 在属性加载之前执行一些操作
     */
    open fun onLoadAttrBefore(attrProvider: AttrProvider) {

    }

    /**
     * 属性加载完毕时操作 在属性加载完毕后执行一些操作
     */
    open fun onLoadAttrFinish(attrProvider: P) {

    }

    /**
     * Called only with non-null detail data, after a successful state query and any view state
     * change.
     */
    open fun onLoadDeviceStateFinish(deviceDetail: DeviceDetailBean) {

    }

    /**
     * Each observer attaches to the view's lifecycle owner, so every call adds another observer to
     * the given LiveData.
     */
    companion object {

        /**
         * 请求结果的通用提示
         */
        fun <V: BaseView, T : Resource<*>> commonObserver(
            view: V,
            liveData: LiveData<T>,
            showLoading: Boolean = true,
            showControlTip: Boolean = false,
            fragment: Fragment? = null,
        ) {
            liveData.observe(view.providerLifecycleOwner()) { response ->
                when (response.status) {
                    Status.SUCCESS -> {
                        if (showLoading) view.dismissLoading()
                        // A non-empty server message takes precedence over the generic success
                        // tip. For example, an empty message with showControlTip true shows the
                        // fixed success text, and with showControlTip false no tip is shown.
                        if (response.message != null && response.message.toString().isNotEmpty()) {
                            // With a fragment, the tip is shown through the fragment overload;
                            // otherwise the fragment-less overload is used.
                            fragment?.run {
                                SnackbarExtUtils.showTipView(this, message = response.message.toString())
                            } ?: SnackbarExtUtils.showTipView(response.message.toString())
                        } else if (showControlTip) {
                            fragment?.run {
                                SnackbarExtUtils.showTipView(this, "操作成功")
                            } ?: SnackbarExtUtils.showTipView("操作成功")
                        }
                    }
                    Status.ERROR -> {
                        if (showLoading) view.dismissLoading()
                        // No fragment is passed here, so the error tip always uses the
                        // fragment-less overload.
                        commonError(response.message?.toString())
                    }
                    // A loading state shows the loading indicator only when showLoading is true.
                    // SUCCESS or ERROR later dismisses it under the same flag.
                    Status.LOADING -> if (showLoading) view.showLoading()
                }
            }
        }

        /**
         * Shared by commonError, so fragment routing for tips follows the same rule as the
         * observers.
         */
        fun showTipView(fragment: Fragment? = null, message: String) {
            fragment?.run {
                SnackbarExtUtils.showTipView(this, message = message)
            } ?: SnackbarExtUtils.showTipView(message)
        }

        /**
         * 请求成功时把数据交给 block 处理
         */
        fun <V: BaseView, S, T : Resource<S>> customizeSuccessObserver(
            view: V,
            liveData: LiveData<T>,
            showLoading: Boolean = true,
            showControlTip: Boolean = false,
            fragment: Fragment? = null,
            block: (S?) -> Unit
        ) {
            liveData.observe(view.providerLifecycleOwner()) { response ->
                when (response.status) {
                    Status.SUCCESS -> {
                        if (showLoading) {
                            view.dismissLoading()
                        }
                        if (showControlTip) {
                            fragment?.run {
                                SnackbarExtUtils.showTipView(this, "操作成功")
                            } ?: SnackbarExtUtils.showTipView("操作成功")
                        }
                        // block runs after loading is dismissed and any tip is shown, and it
                        // receives response.data even when that is null.
                        block.invoke(response.data)
                    }
                    Status.ERROR -> {
                        if (showLoading) {
                            view.dismissLoading()
                        }
                        // Unlike the other two observers, this one forwards the fragment, so error
                        // tips follow the same fragment routing as success tips.
                        commonError(response.message?.toString(), fragment)
                    }
                    Status.LOADING -> {
                        if (showLoading) view.showLoading()
                    }
                }
            }
        }

        /**
         * 请求成功时执行 successBlock,失败时执行 errorBlock
         */
        fun <V: BaseView, S, T : Resource<S>> customizeObserver(
            view: V,
            liveData: LiveData<T>,
            showLoading: Boolean = true,
            showControlTip: Boolean = false,
            successBlock: (S?) -> Unit,
            errorBlock: () -> Unit,
            fragment: Fragment? = null
        ) {
            liveData.observe(view.providerLifecycleOwner()) { response ->
                when (response.status) {
                    Status.SUCCESS -> {
                        if (showLoading) {
                            view.dismissLoading()
                        }
                        if (showControlTip) {
                            fragment?.run {
                                SnackbarExtUtils.showTipView(this, "操作成功")
                            } ?: SnackbarExtUtils.showTipView("操作成功")
                        }
                        successBlock(response.data)
                    }
                    Status.ERROR -> {
                        if (showLoading) {
                            view.dismissLoading()
                        }
                        // The error tip is shown before errorBlock, and successBlock never runs
                        // for an error response.
                        commonError(response.message?.toString())
                        errorBlock()
                    }
                    Status.LOADING -> {
                        if (showLoading) {
                            view.showLoading()
                        }
                    }
                }
            }
        }

        /**
         * 请求失败的通用提示
         */
        private fun commonError(errorMessage: String?, fragment: Fragment? = null) {

            // A null or empty message falls back to the fixed failure text. For example, a
            // Resource error whose message is null arrives here as null and shows that text.
            if (TextUtils.isEmpty(errorMessage)) {
                showTipView(fragment,  "指令下发失败")
            } else {
                errorMessage?.run { showTipView(fragment, this) }
            }
        }
    }
}
