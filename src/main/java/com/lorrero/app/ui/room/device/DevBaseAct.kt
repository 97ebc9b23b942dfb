/*
 * Base activity for device detail screens. It takes the device from the launching intent, lays an
 * offline overlay over the content frame, and switches between the page and that overlay according
 * to one online flag. The flag is set from two places: the detail request (status equal to
 * "online") and the websocket's online-status callback for the same device id. Attribute data goes
 * from requestBaseData into handleData, which calls the before, per-item and after hooks that
 * subclasses override. Pushed property messages are parsed into the same item type, routed to the
 * parallel ForPush hooks, and by default then trigger a fresh attribute request. onCreate
 * registers the listener and starts the subscription job that onDestroy cancels.
 */
package com.lorrero.app.ui.room.device

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.DevVm
import cn.calterix.base.push.websocket.OnMessageChangedListenerAdapter
import cn.calterix.base.push.websocket.WebSocketManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.base.CenterDialogFg
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.home.stuff.adapter.UIUtils
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.app.ui.room.device.entrydoor.OperateRecordAct
import com.lorrero.app.ui.room.sleep.SleepAct
import com.lorrero.app.ui.room.treasure.InvisibleSpaceAct
import com.lorrero.app.ui.room.treasure.TreasureSpaceAct
import com.lorrero.app.ui.room.tree.CustomAct
import com.lorrero.app.ui.room.tree.StepAct
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.WebSocket

@Deprecated(message = "不建议继承这个类")
abstract class DevBaseAct : BaseAct() {

    /**
     * Holds the last detail from a successful requestDetail. It is null until then, and becomes
     * null again if a success carries no data.
     */
    protected var detailBean: DeviceDetailBean? = null
    /**
     * Read from the "keyDevice" extra in onCreate. When it is null, subscribing, unsubscribing,
     * onMore and requestBaseData do nothing, and requestDetail is called with an empty id.
     */
    var device: CommonlyUsedDevice? = null
    var dlgRetry: DialogFragment? = null
    /**
     * Assigned in onCreate and cancelled in onDestroy; because it is lateinit, reading it before
     * onCreate throws.
     */
    lateinit var job: Job

    /**
     * Registered with the websocket manager in onCreate and removed in onDestroy. Property changes
     * go to onMessage; online-status changes pass through only for this screen's device.
     */
    var onMessageChangedListener : WebSocketManager.OnMessageChangedListener = object :OnMessageChangedListenerAdapter() {
        override fun onPropertiesChanged(socket: WebSocket, text: String) {
           onMessage(socket, text)
        }

        override fun onDeviceOnlineStatusChanged(
            socket: WebSocket,
            deviceId: String,
            isOnline: Boolean
        ) {
            if( device?.id == deviceId) {
                // postValue lets this callback run off the main thread, and the observer set up in
                // onCreate then runs onSta on the main thread.
                isOnLine.postValue(isOnline)
            }
        }
    }

    val webSocket :  WebSocketManager by lazy {
        WebSocketManager.get()
    }

    /**
     * Built on first access through createVm, so a subclass can override createVm to supply a
     * DevVm subtype.
     */
    open val vm by lazy{ createVm() }

    open fun createVm(): DevVm {
        return getVM(DevVm::class.java)
    }


    /**
     * Starts as true, so the offline overlay stays hidden until the detail or a push reports
     * otherwise.
     */
    private val isOnLine = MutableLiveData<Boolean>(true)


    /**
     * onSta treats child 0 of this frame as the page itself and cl as the overlay added after it.
     */
    val flc : FrameLayout by lazy {
        findViewById<FrameLayout>(android.R.id.content)
    }
    val cl : ConstraintLayout by lazy {
        UIUtils.inflate(R.layout.layout_offline, flc) as ConstraintLayout
    }

    private val delayTime = 2000L
    var isNeedRefresh = true

    /**
     * The toolbar and overlay refresh buttons both land here, so detail and attributes are both
     * requested again.
     */
    override fun onRefreshClicked(){
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The device is read before super.onCreate, so it is already set for anything the base
        // onCreate runs.
        intent.getParcelableExtra<CommonlyUsedDevice>("keyDevice")?.let {
            this.device = it
            LogUtils.d("getShowName2() = ${it.showName2}     - -    device = $device")
        }
        super.onCreate(savedInstanceState)
        // -1 and -1 mean MATCH_PARENT, so the overlay covers the whole content area.
        flc.addView(cl, -1, -1)
        val offlineDrawable = getOfflineDrawable()
        // -1, the default from getOfflineDrawable, keeps the image defined in the layout.
        if (offlineDrawable != -1) {
            cl.findViewById<ImageView>(R.id.ivOffline).apply {
                setImageResource(offlineDrawable)
                isSelected = false
            }
        }
        val btnRefresh = cl.findViewById<Button>(R.id.btnRefresh)
        btnRefresh.setOnClickListener {
            onRefreshClicked()
        }
        val ivBackOff = cl.findViewById<ImageView>(R.id.ivBackOff)
        ivBackOff.setOnClickListener { finish() }
        val tvCenterOff = cl.findViewById<TextView>(R.id.tvCenterOff)
        val ivOffRefresh = cl.findViewById<ImageView>(R.id.ivOffRefresh)
        ivOffRefresh.setOnClickListener { onRefreshClicked() }
        val ivOffMore = cl.findViewById<ImageView>(R.id.ivOffMore)
        ivOffMore.setOnClickListener { onMore() }
        ivMore?.setOnClickListener { onMore() }
        tvCenterOff.text = device?.showName2

        // This class returns false here, so only subclasses that override isBlackToolbar get a
        // dark overlay title and back icon.
        if (isBlackToolbar()) {
            tvCenterOff?.setTextColor(Color.parseColor("#222222"))
            ivBackOff?.setColorFilter(Color.parseColor("#222222"))
        }
        isOnLine.observe(this) {
            onSta(it)
        }
        webSocket.addOnMessageChangedListener(onMessageChangedListener)

        // Sends the subscription for this device again every 30 * 1000 ms, the first one right
        // away, until onDestroy cancels the job.
        job = GlobalScope.launch {
                while (true){
                    device?.let {
                        webSocket.addSubscribeDevice(WebSocketManager.Device(it.productKey, it.deviceName))
                    }
                    delay(30 * 1000)
                }
        }

    }

    /**
     * When online, shows the page and toolbar buttons. When offline, the overlay replaces the page
     * only if hasToRequestAttr; otherwise the page stays and the buttons are just disabled. The
     * screen-type checks below run whatever the online state: the four listed screens remove both
     * buttons (GONE), and the space screens hide them but keep their room (INVISIBLE).
     */
    open fun onSta(online: Boolean) {
        ivMore?.isEnabled = online
        ivRefresh?.isEnabled = online
        if (online) {
            flc.getChildAt(0).visibility = View.VISIBLE
            ivMore?.visibility = View.VISIBLE
            ivRefresh?.visibility = View.VISIBLE
            cl.visibility = View.GONE
        } else {
           //需要加载数据的详情页
           if(hasToRequestAttr()){
               flc.getChildAt(0).visibility = View.GONE
               ivMore?.visibility = View.INVISIBLE
               ivRefresh?.visibility = View.INVISIBLE
               cl.visibility = View.VISIBLE
           }
        }
        if(this is StepAct || this is CustomAct || this is SleepAct || this is OperateRecordAct) {
            ivMore?.visibility = View.GONE
            ivRefresh?.visibility = View.GONE
            ivMore?.isEnabled = false
            ivRefresh?.isEnabled = false
        }else{
            if (isGoneRefreshAndMore()) {
                ivMore?.visibility = View.INVISIBLE
                ivRefresh?.visibility = View.INVISIBLE
                ivMore?.isEnabled = false
                ivRefresh?.isEnabled = false
            }
        }

    }

    open fun onMore(){
            device?.let {
                DevMoreLauch.lauch(this, it)
            }
    }

    private fun isGoneRefreshAndMore(): Boolean {
        return this is InvisibleSpaceAct || this is TreasureSpaceAct
    }


    /**
     * The 3000 ms wait runs in lifecycleScope, so it is cancelled if the activity is destroyed
     * first. After it, data reloads without the loading dialog if needRefresh.
     */
    fun onDelayRefreshData() {
        lifecycleScope.launch {
            delay(3000L)
            if (needRefresh()) {
                isLoadingDlgNeeded = false
                initData()
            }
        }
    }

    override fun initData() {
        findViewById<TextView>(com.dranovex.ez.R.id.tvCenter)?.let {
             // Both branches yield showName2, so roomName does not change this title.
             it.text =if (device?.roomName.isNullOrEmpty()) device?.showName2 else device?.showName2
        }
        // The detail is always requested, with "" when device or its id is null; attributes only
        // when hasToRequestAttr.
        val id = device?.id?:""
            requestDetail(id)
        if (hasToRequestAttr()) {
        requestBaseData()
        }
    }


    /** 设置标题上的名称*/
    protected fun setCenterTitle() {
        // Example: roomName "Kitchen" and showName2 "Lamp" give "KitchenLamp"; a null or empty
        // roomName gives "Lamp".
        tvCenter?.text =if (device?.roomName.isNullOrEmpty())device?.showName2 else "${device?.roomName}${device?.showName2}"
    }

    fun requestBaseData() {
        device?.id?.let {
            // Each call observes a new LiveData from queryDeviceAttr, so repeated calls add
            // further observers for this activity.
            vm.queryDeviceAttr(it).observe(this@DevBaseAct) { resources ->
                when (resources?.status) {
                    Status.SUCCESS -> {
                        resources.data?.let {
                            handleData(it)
                        }
                    }

                    Status.LOADING -> {
                        showLoading()
                    }

                    Status.ERROR -> {
                        dismissLoading()
                        // isCrash is false by default, so load failures only dismiss the loading
                        // indicator unless a subclass opts in to the retry dialog.
                        if(isCrash()) {
                            showRetryLoadBaseDataTips {
                                requestBaseData()
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }


    fun requestDetail(id: String) {
        vm.queryDeviceDetail(id).observe(this@DevBaseAct) { resources ->
            when (resources?.status) {
                Status.SUCCESS -> {
                    detailBean = resources.data
                    // The data may be null here; onHandleDevDetail then leaves the online flag
                    // unchanged.
                    onHandleDevDetail(resources.data)
                    dismissLoading()
                }
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    dismissLoading()
                }
                else -> {}
            }
        }
    }

    open fun onHandleDevDetail(item: DeviceDetailBean?) {
        item?.let {
            // Any status other than exactly "online" sets the flag false. Overrides should call
            // super to keep the overlay logic working.
            isOnLine.postValue(it.status == "online")
        }
    }

    private fun handleData(bean: DeviceAttrBean) {
        // Order: one before call, one onHandleDevAttr per item in the bean, one after call, then
        // the loading indicator is dismissed.
        beforeHandleDevAttr(bean)
        bean.forEach {
            onHandleDevAttr(it)
        }
        afterHandleDevAttr(bean)
        dismissLoading()
    }


    open fun beforeHandleDevAttr(bean: DeviceAttrBean) {


    }

    fun isEqualOne(value: String?): Boolean {
        // True only for the exact string "1"; null, "01" and " 1" all give false.
        return "1" == value
    }

    open fun onHandleDevAttr(item: DeviceAttrBeanItem) {

    }

    open fun afterHandleDevAttr(bean: DeviceAttrBean) {

    }

    open fun beforeHandleDevAttrForPush(list: List<DeviceAttrBeanItem>) {

    }

    open fun afterHandleDevAttrForPush(list: List<DeviceAttrBeanItem>) {

    }


    /**
     *  进入需要刷新数据  默认true
     */
    open fun needRefresh(): Boolean {
        return true
    }


    override fun onStart() {
        super.onStart()
        // onStart runs before onResume, so onResume can hide the button again on screens that do
        // not refresh.
        ivRefresh?.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // The refresh button is hidden when needRefresh is false, attributes are not requested, or
        // the screen is a space screen.
        if (!needRefresh() || !hasToRequestAttr() || isGoneRefreshAndMore()) {
            ivRefresh?.visibility = View.GONE
        }
    }

    /**
     * 收到推送 收到推送的数据 直接当最新数据使用
     */
    open fun onMessage(socket: WebSocket, data: String) {
        LogUtils.d("DevBaseAct", "onMessage: $data")
        // Runs on the main thread because the hooks below may touch views, while the socket
        // delivers from its own thread.
        lifecycleScope.launch (Dispatchers.Main){
            try {
                val type = object : TypeToken<List<DeviceAttrBeanItem>>() {}.type
                val list = GsonUtils.fromJson<List<DeviceAttrBeanItem>>(data, type)
                list?.let {
                    beforeHandleDevAttrForPush(it)
                    it.forEach {
                        onHandleDevAttrForPush(it)
                    }
                    afterHandleDevAttrForPush(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // By default each push is followed by a full attribute request without the loading
            // dialog.
            if (refreshWhenReceivedPushMessage()) {
                //收到推送直接刷新
                isLoadingDlgNeeded = false
                requestBaseData()
            }
        }
    }

    open fun refreshWhenReceivedPushMessage(): Boolean {
        return true
    }

    /**
     * 每一个推送过来
     * */
    open fun onHandleDevAttrForPush(item: DeviceAttrBeanItem) {

    }

    /**
     * Returning false stops attribute requests and keeps the offline overlay from showing.
     */
    open fun hasToRequestAttr(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes what onCreate set up: the listener, the periodic subscription job and the device
        // subscription.
        webSocket.removeOnMessageChangedListener(onMessageChangedListener)
        job.cancel()
        device?.let{ webSocket.unSubscribe(WebSocketManager.Device(it.productKey,it.deviceName)) }

    }

    private fun hideRetryLoadBaseDataTips() {
        if (dlgRetry?.isVisible == true) {
            dlgRetry?.dismiss()
        }
    }

    protected open fun showRetryLoadBaseDataTips(loadDataBaseTask: (() -> Unit)?) {
        // Any earlier retry dialog that is still visible is dismissed first, so at most one is
        // shown.
        hideRetryLoadBaseDataTips()
        dlgRetry = CenterDialogFg.Builder(R.layout.dfg_message_two_button)
            .customViewInitializer { view ->
                view.findViewById<TextView>(R.id.tvContent)
                    .text = "网络错误，请重试"
                val btn2 = view.findViewById<TextView>(R.id.btn2)
                btn2.text = "重试"
            }
            .onCancelClickListener(R.id.btn1) {
                // Cancelling the retry closes the screen; confirming runs the given task, which is
                // requestBaseData when called from there.
                finish()
            }
            .onConfirmClickListener(R.id.btn2) {
                loadDataBaseTask?.invoke()
            }
            .build()
        dlgRetry?.show(supportFragmentManager, "dlgRetry")
    }





    override fun isBlackToolbar(): Boolean {
        return false
    }

    /**
     * 加载基础数据失败时是否弹出重试提示
     * @return Boolean
     */
    open fun isCrash(): Boolean {
        return false
    }

    override fun isImmersedStateBarNeeded(): Boolean {
        return true
    }


    /**
     * The overlay is padded by the status bar height because the status bar is immersive here; a
     * height of 0 or less leaves the padding unchanged.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            QMUIStatusBarHelper.getStatusbarHeight(this).takeIf {
                it > 0
            }?.let {
                cl?.setPadding(0, it, 0, 0)
            }
        }
    }

    protected open fun getOfflineDrawable(): Int {
        return -1
    }

    /**
     * Reload task: sets isNeedRefresh and requests attributes without the loading dialog.
     */
    private var runnable: () -> Unit = {
        isNeedRefresh = true
        isLoadingDlgNeeded = false
        requestBaseData()
    }
    val handler = Handler()


    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(runnable)
    }
}
