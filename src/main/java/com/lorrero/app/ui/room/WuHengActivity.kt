/*
 * Shows per-looper air readings for the devices linked to one virtual device. initView fetches the
 * virtual device info using the id from the launch intent. onDeviceResult then passes each related
 * device whose product name starts with "XBGJ" to a single WuHengNewWinHandlerImp, which reports
 * back through the WuHengNewWinView callbacks. Attribute callbacks append items into
 * attrLooperMap, keyed by looper index. onBeforeAttrChanged empties that map and
 * onAfterAttrChanged turns it into adapter rows, so updates belong between those two calls. Online
 * and offline state is forwarded to the adapter, which decides whether values or dashes are shown.
 */
package com.lorrero.app.ui.room

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.VirtualDeviceInfo
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.wuhengNewWin.WuHengNewWinHandler
import cn.calterix.base.dev.handler.wuhengNewWin.WuHengNewWinHandlerImp
import cn.calterix.base.dev.handler.wuhengNewWin.WuHengNewWinProvider
import cn.calterix.base.dev.handler.wuhengNewWin.WuHengNewWinView
import cn.calterix.base.ui.SimpleVM

import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct

class WuHengActivity : BaseAct(), WuHengNewWinView {
    private val adapter = WuHengAdapter()
    private lateinit var deviceId: String
    /**
     * Maps each looper index to the attribute items received for it since the map was last
     * cleared; only onAfterAttrChanged reads it to build rows.
     */
    private val attrLooperMap = mutableMapOf<Int, MutableList<DeviceAttrBeanItem>>()

    /**
     * Created on the first matching related device and reused for every later one.
     */
    private var attrHandler: WuHengNewWinHandler? = null

    companion object {

        /**
         * These extra keys must match the ones initView reads back; initView calls finish when
         * deviceId comes back empty.
         */
        fun open(activity: Activity, deviceId: String, roomName: String) {
            val intent = Intent(activity, WuHengActivity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("roomName", roomName)
            activity.startActivity(intent)
        }

    }

    fun onBack(view: View) {
        finish()
    }

    override fun getLayoutId() = R.layout.activity_wu_heng

    override fun initView() {
        super.initView()
        val vTop = findViewById<View>(R.id.vTop)
        val layoutParams = findViewById<View>(R.id.vTop).layoutParams
        // Sizes the top spacer to the status bar height so the content starts below the status
        // bar.
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this)
        vTop.layoutParams = layoutParams
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        deviceId = intent?.getStringExtra("deviceId") ?: ""
        val roomName = intent?.getStringExtra("roomName") ?: ""
        if (TextUtils.isEmpty(deviceId)) {
            finish()
        }
        // Requests the virtual device info for deviceId; a null result is ignored, and only
        // relationDeviceList is used from a non-null one.
        BaseAttrHandler.customizeSuccessObserver(
            this,
            SimpleVM.simpleEmit<VirtualDeviceInfo> {
                AliRepository.roomService.getVirtualDeviceInfo(deviceId)
            },
            block = { info ->
                if (info != null) {
                    onDeviceResult(info.relationDeviceList)
                }
            }
        )
        findViewById<TextView>(R.id.tvTitle).text = roomName
    }

    private fun onDeviceResult(relationDeviceList: List<VirtualDeviceInfo>) {
        relationDeviceList.forEach {
            if (it.productName.startsWith("XBGJ")) {
                val commonlyDevice =
                    CommonlyUsedDevice(
                        deviceName = it.deviceName,
                        id = it.id,
                        productKey = it.productKey,
                        productName = it.productName,
                    )
                // Only the first matching device creates and subscribes the handler, subscribing
                // before its first attribute load; later matches only load their attributes into
                // that same handler, so subscribeDevice runs once per screen.
                if (attrHandler == null) {
                    val handlerImp = WuHengNewWinHandlerImp(this, commonlyDevice)
                    handlerImp.subscribeDevice()
                    handlerImp.loadDeviceAttrs(commonlyDevice)
                    attrHandler = handlerImp
                } else {
                    attrHandler?.loadDeviceAttrs(commonlyDevice)
                }
            }

        }


    }

    override fun isWhiteStaBar() = false

    override fun showOnlineState() {
        adapter.showOnline()
    }

    override fun showOfflineState() {
        adapter.showOffline()
    }

    override fun onLoadAttrFinish(attrProvider: WuHengNewWinProvider) {
        // Reads each attribute for looper indices 1 to 3, skipping nulls, and feeds the values
        // through the same per-looper collection used by live updates before rebuilding the rows;
        // indices above 3 are not read here.
        attrProvider.obtainXfAirInTem(1)?.let { onUpdateXfAirInTem(1, it) }
        attrProvider.obtainXfAirInTem(2)?.let { onUpdateXfAirInTem(2, it) }
        attrProvider.obtainXfAirInTem(3)?.let { onUpdateXfAirInTem(3, it) }
        attrProvider.obtainXfAirInHum(1)?.let { onUpdateXfAirInHum(1, it) }
        attrProvider.obtainXfAirInHum(2)?.let { onUpdateXfAirInHum(2, it) }
        attrProvider.obtainXfAirInHum(3)?.let { onUpdateXfAirInHum(3, it) }
        attrProvider.obtainXfAirInCH2O(1)?.let { onUpdateXfAirInCH2O(1, it) }
        attrProvider.obtainXfAirInCH2O(2)?.let { onUpdateXfAirInCH2O(2, it) }
        attrProvider.obtainXfAirInCH2O(3)?.let { onUpdateXfAirInCH2O(3, it) }
        attrProvider.obtainXfAirInPM25(1)?.let { onUpdateXfAirInPM25(1, it) }
        attrProvider.obtainXfAirInPM25(2)?.let { onUpdateXfAirInPM25(2, it) }
        attrProvider.obtainXfAirInPM25(3)?.let { onUpdateXfAirInPM25(3, it) }
        attrProvider.obtainXfAirInTVOC(1)?.let { onUpdateXfAirInTVOC(1, it) }
        attrProvider.obtainXfAirInTVOC(2)?.let { onUpdateXfAirInTVOC(2, it) }
        attrProvider.obtainXfAirInTVOC(3)?.let { onUpdateXfAirInTVOC(3, it) }
        attrProvider.obtainXfAirInCO2(1)?.let { onUpdateXfAirInCH2O(1, it) }
        attrProvider.obtainXfAirInCO2(2)?.let { onUpdateXfAirInCH2O(2, it) }
        attrProvider.obtainXfAirInCO2(3)?.let { onUpdateXfAirInCH2O(3, it) }
        onAfterAttrChanged(attrProvider)
    }

    override fun onBeforeAttrChanged(attrProvider: WuHengNewWinProvider) {
        attrLooperMap.clear()
    }

    override fun onAfterAttrChanged(attrProvider: WuHengNewWinProvider) {
        adapter.itemData.clear()
        // Rows come out in ascending looper order, so a map with keys 3 and 1 yields a row for
        // looper 1 and then one for looper 3; any attribute absent for a looper stays an empty
        // string.
        attrLooperMap.toSortedMap { i, i2 -> i.compareTo(i2) }.forEach { (t, u) ->
            var temp = ""
            var hum = ""
            var ch2o = ""
            var pm25 = ""
            var tvoc = ""
            var co2 = ""
            // Keys are matched with the looper index appended, so for t = 2 an item keyed
            // XfAirInHum2 fills hum; if the list holds two items with the same key, the later one
            // wins.
            u.forEach { item ->
                when (item.deviceAttrKey) {
                    "XfAirInTemp$t" -> temp = item.deviceAttrValue
                    "XfAirInHum$t" -> hum = item.deviceAttrValue
                    "XfAirInCH2O$t" -> ch2o = item.deviceAttrValue
                    "XfAirInPM25$t" -> pm25 = item.deviceAttrValue
                    "XfAirInTVOC$t" -> tvoc = item.deviceAttrValue
                    "XfAirInCO2$t" -> co2 = item.deviceAttrValue
                }
            }
            adapter.itemData.add(NewWinItem(looperIndex = t, temp, hum, ch2o, pm25, tvoc, co2))
        }
        // A whole-list refresh is used because itemData was cleared and rebuilt in place.
        adapter.notifyDataSetChanged()
    }

    // Groups attribute items by their looper index
    private fun onUpdateNewWinAttr(looperIndex: Int, attrItem: DeviceAttrBeanItem) {
        // Items are appended and never replaced, so repeated updates for one key between clears
        // all stay in the list.
        if (attrLooperMap.containsKey(looperIndex)) {
            attrLooperMap[looperIndex]?.add(attrItem)
        } else {
            attrLooperMap[looperIndex] = mutableListOf(attrItem)
        }
    }

    /**
     * Every attribute callback routes to onUpdateNewWinAttr, so an item's role is decided only by
     * its deviceAttrKey when rows are built.
     */
    override fun onUpdateXfAirInTem(looperIndex: Int, attrItem: DeviceAttrBeanItem) {
        onUpdateNewWinAttr(looperIndex, attrItem)
    }

    override fun onUpdateXfAirInHum(looperIndex: Int, attrItem: DeviceAttrBeanItem) {
        onUpdateNewWinAttr(looperIndex, attrItem)
    }

    override fun onUpdateXfAirInCH2O(looperIndex: Int, attrItem: DeviceAttrBeanItem) {
        onUpdateNewWinAttr(looperIndex, attrItem)
    }

    override fun onUpdateXfAirInPM25(looperIndex: Int, attrItem: DeviceAttrBeanItem) {
        onUpdateNewWinAttr(looperIndex, attrItem)
    }

    override fun onUpdateXfAirInTVOC(looperIndex: Int, attrItem: DeviceAttrBeanItem) {
        onUpdateNewWinAttr(looperIndex, attrItem)
    }

    override fun onUpdateXfAirInCO2(looperIndex: Int, attrItem: DeviceAttrBeanItem) {
        onUpdateNewWinAttr(looperIndex, attrItem)
    }
}
