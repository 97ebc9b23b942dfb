/*
 * Builds the TV and LED sub-handlers of an audiovisual cabinet from a virtual device's related
 * devices and tracks the cabinet's online state for the view. getVirtualDevice fetches the virtual
 * device. The first result creates, subscribes and loads one sub-handler per matching device, and
 * later results only refresh the online display. The command methods forward to the matching
 * sub-handler and do nothing until it exists. Online events for tracked devices update a
 * per-device map, and the view shows online only while every entry is true.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet

import cn.calterix.base.data.model.VirtualDeviceInfo
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.audiovisualCabinet.led.LedHandler
import cn.calterix.base.dev.handler.audiovisualCabinet.led.LedHandlerImp
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvHandler
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvHandlerImp
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.ui.SimpleVM

class AudiovisualCabinetHandlerImp(val view: AudiovisualCabinetView): AudiovisualCabinetHandler {
    private var tvHandlerImp: TvHandler?=null
    private var ledHandler: LedHandler?=null
    /**
     * Holds online flags keyed by related-device id. Only devices that were given a sub-handler
     * are added, so this map decides which online events count.
     */
    private  var onLineMap= mutableMapOf<String,Boolean>()
    /**
     * Set by the first virtual-device result and never cleared, so setup runs once per instance.
     */
    private var virtualDevice:VirtualDeviceInfo?=null
    /**
     * The fetch is asynchronous: the result reaches onVirtualDeviceResult only through the success
     * observer, and a null result is dropped.
     */
    override fun getVirtualDevice(id: String) {
        val data=SimpleVM.simpleEmit {
            AliRepository.roomService.getVirtualDeviceInfo(id)
        }
        BaseAttrHandler.customizeSuccessObserver(view = view, liveData = data){
            it?.let {
                onVirtualDeviceResult(it)
            }
        }
    }

    private fun onVirtualDeviceResult(virtualDeviceInfo:VirtualDeviceInfo){
        // Only the exact status "online" counts as online; any other value shows offline.
        val isOnline = "online" == virtualDeviceInfo.status
        if (isOnline) {
            view.showOnline()
        } else {
            view.showOffline()
        }
        // Later results stop here, after the display update, so sub-handlers are not created or
        // subscribed twice.
        if (virtualDevice != null) return
        virtualDevice = virtualDeviceInfo
        virtualDeviceInfo.relationDeviceList.forEach {
            val deviceKey = it.id
            val displayName = it.deviceName
            val productKey: String = it.productKey
            val productName: String = it.productName
            val device = CommonlyUsedDevice(
                id = deviceKey,
                deviceName = displayName,
                productKey = productKey,
                productName = productName
            )
            // Names are matched in order: a name containing GTVB becomes the TV handler even if it
            // also contains EKTL. Devices that match neither get no handler and no online entry.
            if (it.deviceName.contains("GTVB")) {
                onLineMap[it.id] = isOnline
                // Each new handler receives this instance and the view's sub-view, then subscribes
                // before loading its attributes.
                tvHandlerImp=TvHandlerImp(this,view.providerTvView(),device).apply {
                    subscribeDevice()
                    loadDeviceAttrs(device)
                }
            } else if (it.deviceName.contains("EKTL")) {
                onLineMap[it.id] = isOnline
                ledHandler=LedHandlerImp(this,view.providerLedView(),device).apply {
                    subscribeDevice()
                    loadDeviceAttrs(device)
                }
            }

        }
    }

    override fun openTvMode() {
        tvHandlerImp?.changeTvModeSwitch()
    }

    /**
     * Makes the same call as changeShowModeSw below, so both methods drive one TV setting.
     */
    override fun openBookCabInBakLt() {
        tvHandlerImp?.changeShowModeSw()
    }

    /**
     * Routed to the LED handler, not the TV one.
     */
    override fun openFurnace() {
        ledHandler?.switchScreenSw()
    }

    override fun changeShowModeSw() {
        tvHandlerImp?.changeShowModeSw()
    }

    override fun changeBookCabInBakLtBrightness(attrValue: String) {
        tvHandlerImp?.changeBookCabInBakLtBrightness(attrValue)
    }

    override fun exchangeWorkMode(attrValue: String) {
        ledHandler?.exchangeWorkSeason(attrValue)
    }

    override fun changeTvSwitch(isOpen: Boolean) {
        tvHandlerImp?.changeTvSwitch(isOpen)
    }

    override fun performLeftClick() {
        tvHandlerImp?.performLeftClick()
    }

    override fun performStartTurnLeft() {
        tvHandlerImp?.performStartTurnLeft()
    }

    override fun performStopTurnLeft() {
        tvHandlerImp?.performStopTurnLeft()
    }

    override fun performRightClick() {
        tvHandlerImp?.performRightClick()
    }

    override fun performStartTurnRight() {
        tvHandlerImp?.performStartTurnRight()
    }

    override fun performStopTurnRight() {
        tvHandlerImp?.performStopTurnRight()
    }

    override fun changeAutoTrackSwitch() {
        tvHandlerImp?.changeAutoTrackSwitch()
    }

    override fun performRecycleBracket() {
        tvHandlerImp?.performRecycleBracket()
    }

    override fun changeTvLight(progress: Int) {
        tvHandlerImp?.changeTvLight(progress)
    }

    override fun refreshTvAttrs() {
        tvHandlerImp?.refreshDeviceAttr()
    }

    override fun refreshLedAttrs() {
        ledHandler?.refreshDeviceAttr()
    }

    /**
     * Each call is null-safe, so a handler that was never created is skipped.
     */
    override fun unSubscribeDevice() {
        tvHandlerImp?.unSubscribeDevice()
        ledHandler?.unSubscribeDevice()
    }

    /**
     * Does nothing; the map is updated only in onAfterOnlineChanged.
     */
    override fun onBeforeOnlineChanged(deviceId:String,isOnline:Boolean) {

    }

    override fun onAfterOnlineChanged(deviceId:String,isOnline:Boolean) {
        // Ids that onVirtualDeviceResult never registered are ignored.
        if (!onLineMap.containsKey(deviceId))return
        onLineMap[deviceId]=isOnline
        // One device going offline is enough to show the cabinet offline, so the full scan is
        // skipped.
        if(!isOnline){
            view.showOffline()
            return
        }
        // Example: with {tv=true, led=false}, led coming online leaves no false entry, so the loop
        // finishes and showOnline runs. Any false entry returns early with offline.
        onLineMap.entries.forEach{
            if(!it.value){
                view.showOffline()
                return@onAfterOnlineChanged
            }
        }
        //系统所有设备全部在线
        view.showOnline()
    }
}
