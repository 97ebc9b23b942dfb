/*
 * Base screen for a single device. It reads the device from the launching intent, builds a shared
 * toolbar, title and offline frame, and inflates the subclass layout into that frame. While the
 * screen is alive, a background coroutine re-subscribes the device on the shared WebSocketManager
 * every 30 seconds. A listener turns pushed property, online-status, event and level messages into
 * calls on open hooks that subclasses override. onReload runs on every resume and when the device
 * comes back online; it fetches details and attributes through the view model, using the virtual
 * or the plain queries depending on isVirtual.
 */
package com.lorrero.app.ui.base

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar

import cn.calterix.base.data.model.VirtualDeviceInfo
import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.ext.BasicActivity
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.visible
import cn.calterix.base.push.websocket.OnMessageChangedListenerAdapter
import cn.calterix.base.push.websocket.WebSocketManager

import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.fault.FaultDialog2
import com.lorrero.app.ui.more.DevMoreLauch
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.WebSocket

abstract class DeviceActivity<T : DeviceModel> : BasicActivity<T>() {
    var device: CommonlyUsedDevice? = null
    open var isVirtual = false
    var isOnline = false
    val webSocket by lazy {
        WebSocketManager.get()
    }

    lateinit var rootView: View
    var job: Job? = null
    var faultDialog2: FaultDialog2? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, device stays null: the view model keys are left unset, onReload
        // returns early and the subscription loop idles.
        device = intent.getParcelableExtra("keyDevice")
        device?.apply {
            viewModel?.productKey = this.productKey ?: ""
            viewModel?.deviceName = this.deviceName ?: ""
        }
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        setContentView(R.layout.activity_device_base)
        // The top spacer takes the status bar height only when that height is positive, so the
        // toolbar sits below the translucent status bar.
        QMUIStatusBarHelper.getStatusbarHeight(this).takeIf {
            it > 0
        }?.let {
            findViewById<View>(R.id.top).layoutParams.height = it
        }
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        // Every click is consumed by returning true, including ids other than more and reload.
        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.more -> {
                    onMore()
                }

                R.id.reload -> onReload()
            }
            true
        }
        // A marquee scrolls only while the view is focused and on a single line; a repeat limit of
        // Int.MAX_VALUE keeps it scrolling.
        findViewById<TextView>(R.id.tv_title).apply {
            this.setMarqueeRepeatLimit(Int.MAX_VALUE)
            this.isFocusable = true
            this.ellipsize = TextUtils.TruncateAt.MARQUEE
            this.setSingleLine()
            this.isFocusableInTouchMode = true
            this.setHorizontallyScrolling(true)
        }
        // Because a parent is passed, the layout is attached to fl_conent and that container is
        // returned, so rootView is the whole content frame that toggle hides or shows.
        rootView = View.inflate(this, layoutId(), findViewById(R.id.fl_conent))
        findViewById<ImageView>(R.id.refresh).setOnClickListener {
            onReload()
        }
        // The listener is attached before the subscription loop starts, so the first pushes after
        // subscribing are not missed.
        webSocket.addOnMessageChangedListener(onMessageChangedListener)
        onSubscribe()
        onViewCreated()
        findViewById<ImageView>(R.id.ivOffline).setBackgroundResource(offlineId())
    }

    open fun onSubscribe() {
        // GlobalScope does not follow the lifecycle, so only job?.cancel() in onDestroy stops this
        // loop; it sends a subscribe request every 30,000 ms.
        job = GlobalScope.launch {
            while (true) {
                if (device != null) {
                    webSocket.addSubscribeDevice(
                        WebSocketManager.Device(
                            device!!.productKey,
                            device!!.deviceName
                        )
                    )
                }
                delay(30 * 1000)
            }
        }

    }

    open fun onMore() {
        device?.apply {
            DevMoreLauch.lauch(this@DeviceActivity, device!!)

        }
    }

    open fun onViewCreated() {

    }

    open fun toggle(isOnline: Boolean) {
        // View changes wait until the activity is resumed, so a status change that arrives while
        // paused is applied on return.
        lifecycleScope.launchWhenResumed {
            if (isOnline) {
                rootView.visible
                findViewById<ConstraintLayout>(R.id.cl_offline).gone
            } else {
                rootView.gone
                findViewById<ConstraintLayout>(R.id.cl_offline).visible
                faultDialog2?.dismiss()
            }
        }
    }

    var onMessageChangedListener: WebSocketManager.OnMessageChangedListener =
        object : OnMessageChangedListenerAdapter() {
            override fun onPropertiesChanged(socket: WebSocket, text: String) {
                // Each parsed item feeds two maps. onChange builds one keyed by attribute key
                // alone, and map2 is keyed by device name plus attribute key, for example "lamp1"
                // and "power" give "lamp1_power". Parse errors are swallowed, so a malformed
                // message changes nothing.
                lifecycleScope.launchWhenResumed {
                    try {
                        val data = GsonUtils.fromJson(text, DeviceAttrBean::class.java)
                        val map2 = HashMap<String, String>().apply {
                            for (item in data) {
                                this[item.deviceName + "_" + item.deviceAttrKey] =
                                    item.deviceAttrValue
                            }
                        }
                        onDeviceAttr(onChange(data))
                        onVirtualAttr(map2)
                    } catch (e: Exception) {
                    }

                }
            }

            override fun onDeviceOnlineStatusChanged(
                socket: WebSocket,
                deviceId: String,
                isOnffline: Boolean
            ) {
                // onDeviceStatus hears about every device, but only the device shown here changes
                // isOnline, toggles the views and, when the flag is true, reloads.
                onDeviceStatus(deviceId, isOnffline)
                if (device?.id == deviceId) {
                    isOnline = isOnffline
                    toggle(isOnline)
                    if (isOnline) {
                        onReload()
                    }
                }
            }

            override fun onPushEvent(webSocket: WebSocket, pushEvent: IotPushEvent) {
                super.onPushEvent(webSocket, pushEvent)
                onEventPush(pushEvent)
            }

            override fun onLevel(text: String) {
                super.onLevel(text)

                // Level text is handed to the hook on the main thread, immediately when the caller
                // is already on it.
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    onDeviceLevel(text)
                }

            }

        }

    open fun onReload() {
        // Nothing is fetched when device or its id is null.
        val deviceId = device?.id ?: return
        if (isVirtual) {
            viewModel?.queryVirtualDeviceDetail(deviceId) {
                // The status is compared with "online" exactly; any other value shows the offline
                // frame.
                isOnline = it.data.status == "online"
                toggle(it.data.status == "online")
                it
            }?.observe(this) { value ->
                value?.data?.apply {
                    onVirtual(this)
                    findViewById<TextView>(R.id.tv_title).text = this.name

                    // attrData merges this device's attributes with those of every related device.
                    // In the onChange map, a later item with the same key overwrites an earlier
                    // one, so a related device's value beats this device's own.
                    val attrData = DeviceAttrBean().apply {
                        this.addAll(deviceAttrList)
                    }
                    val attrData2 = HashMap<String, String>()
                    for (item in this.relationDeviceList) {
                        attrData.addAll(item.deviceAttrList)
                        val deviceName = item.deviceName
                        for (item in item.deviceAttrList) {
                            attrData2[deviceName + "_" + item.deviceAttrKey] = item.deviceAttrValue
                        }
                    }
                    // This device's entries are written after the related ones, so for an
                    // identical name and key its own value wins in attrData2.
                    val deviceName = this.deviceName
                    for (item in this.deviceAttrList) {
                        attrData2[deviceName + "_" + item.deviceAttrKey] = item.deviceAttrValue
                    }
                    onDeviceAttr(onChange(attrData))
                    onVirtualAttr(attrData2)
                }
            }
        } else {
            // For a non-virtual device, the title and the attributes come from two separate
            // queries, each observed against this activity's lifecycle.
            viewModel?.queryDeviceDetail(deviceId) {
                isOnline = it.data.status == "online"
                toggle(it.data.status == "online")
                it.data.name
            }?.observe(this) {
                findViewById<TextView>(R.id.tv_title).text = it
            }
            viewModel?.queryDeviceAttr(deviceId) {
                onChange(it.data)
            }?.observe(this) {
                if (it != null) {
                    onDeviceAttr(it)
                }

            }
        }
    }

    open fun onVirtual(virtualDeviceInfo: VirtualDeviceInfo) {

    }

    /**
     * When keys repeat, the last item wins; an empty bean gives an empty map.
     */
    open fun onChange(deviceAttr: DeviceAttrBean): HashMap<String, String> {
        return HashMap<String, String>().apply {
            for (item in deviceAttr) {
                this[item.deviceAttrKey] = item.deviceAttrValue
            }
        }
    }

    abstract fun layoutId(): Int

    open fun onDeviceAttr(hashMap: HashMap<String, String>) {

    }

    open fun onVirtualAttr(hashMap: HashMap<String, String>) {

    }

    open fun onDeviceStatus(deviceId: String, isOnffline: Boolean) {

    }

    open fun onDeviceLevel(text: String) {

    }
    open fun onEventPush(pushEvent: IotPushEvent) {

    }

    /**
     * Returning false hides the reload menu item; it has no effect when isMore is false.
     */
    open fun isReload() = true

    /**
     * Returning false inflates no menu at all.
     */
    open fun isMore() = true

    /**
     * The value is passed to setBackgroundResource, where 0 clears the background of the offline
     * image.
     */
    open fun offlineId() = 0

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isMore()) {
            menuInflater.inflate(R.menu.menu_more, menu)
            menu.findItem(R.id.reload).isVisible = isReload()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        if (menu is MenuBuilder) {
            // Show item icons in the overflow menu
            menu.setOptionalIconsVisible(true)
        }
        return super.onMenuOpened(featureId, menu)
    }

    override fun onResume() {
        super.onResume()
        // Every return to the screen refetches status and attributes, including the first resume
        // right after onCreate.
        onReload()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed and the loop cancelled before unsubscribing, so no further
        // resubscribe request follows the unsubscribe.
        webSocket.removeOnMessageChangedListener(onMessageChangedListener)
        job?.cancel()
        device?.apply {
            webSocket.unSubscribe(WebSocketManager.Device(this.productKey, this.deviceName))
        }
    }
}
