/*
 * Drives a TV wall cabinet's control screen by turning user actions into device attribute writes
 * or device service calls, and by binding attribute triggers to view states. Most actions first
 * update the cached attribute in attrProvider and call refreshDeviceAttr, so the view changes at
 * once, then send the request and pass its result to commonObserver. The device name selects one
 * of two attribute sets: when it lacks "GTVA", the B-suffixed provider entries and other attribute
 * names are used. TV-mode actions return early unless TvModeSw is "1", and leisure actions return
 * early unless the model's leisure switch is "1". Each mode toggle clears the other mode's cached
 * switch.
 */
package cn.calterix.base.dev.handler.tvWallCabinet

import cn.calterix.base.R
import cn.calterix.base.data.model.DeviceAttr
import cn.calterix.base.data.model.DevicesubList
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state.AutoTrackState
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state.BracketLocationState
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state.LeisureLightBState
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state.LeisureLightState
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state.LeisureModeBState
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state.LeisureModeState
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state.MainLightBState
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state.MainLightState
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state.RotateTurnBState
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state.RotateTurnState
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state.TurntableCycleLtSwState
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state.TurntableNeonLtSwState
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state.TvLightBState
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state.TvLightState
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state.TvModeState
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.state.TvSwitchState
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger.AutoTrackTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger.BracketLocationTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger.LeisureLightBTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger.LeisureLightTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger.LeisureModeBTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger.LeisureModeTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger.MainLightBTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger.MainLightTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger.RotateTurnBTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger.RotateTurnTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger.TurntableCycleLtSwTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger.TurntableNeonLtSwTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger.TvLightBTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger.TvLightTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger.TvModeTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger.TvSwitchTrigger

class TvWallCabinetHandlerImp(view: TvWallCabinetView, device: CommonlyUsedDevice) :
    BaseAttrHandler<TvWallCabinetView, TvWallCabinetAttrProvider>(view, device), TvWallCabinetHandler {

    /**
     * Starts false and changes only in onLoadDeviceStateFinish, so the device counts as offline
     * until a state load reports otherwise.
     */
    private var isDeviceOnline: Boolean = false

    override fun createAttrProvider(device: CommonlyUsedDevice): TvWallCabinetAttrProvider =
        TvWallCabinetAttrProviderImp(device)

    /**
     * Pairs each trigger with a state object, both built on the same attrProvider, and makes the
     * view the listener, so the view is notified when an attribute changes. Registration happens
     * inside executeOnView, so the pairs are added only when the view is handed to the block.
     */
    override fun setupAttrTrigger(triggerManager: AttrTriggerManager<TvWallCabinetAttrProvider>) {
        executeOnView { view ->
            triggerManager.setTriggerListener(view)

            triggerManager.addTrigger(MainLightTrigger(attrProvider), MainLightState(view, attrProvider))
            triggerManager.addTrigger(MainLightBTrigger(attrProvider), MainLightBState(view, attrProvider))
            triggerManager.addTrigger(TvModeTrigger(attrProvider), TvModeState(view, attrProvider))
            triggerManager.addTrigger(LeisureModeTrigger(attrProvider), LeisureModeState(view, attrProvider))
            triggerManager.addTrigger(LeisureModeBTrigger(attrProvider), LeisureModeBState(view, attrProvider))
            triggerManager.addTrigger(TvSwitchTrigger(attrProvider), TvSwitchState(view, attrProvider))
            triggerManager.addTrigger(TvLightTrigger(attrProvider), TvLightState(view, attrProvider))
            triggerManager.addTrigger(TvLightBTrigger(attrProvider), TvLightBState(view, attrProvider))
            triggerManager.addTrigger(
                BracketLocationTrigger(attrProvider),
                BracketLocationState(view, attrProvider)
            )
            triggerManager.addTrigger(AutoTrackTrigger(attrProvider), AutoTrackState(view, attrProvider))
            triggerManager.addTrigger(RotateTurnTrigger(attrProvider), RotateTurnState(view, attrProvider))
            triggerManager.addTrigger(RotateTurnBTrigger(attrProvider), RotateTurnBState(view, attrProvider))
            triggerManager.addTrigger(LeisureLightTrigger(attrProvider), LeisureLightState(view, attrProvider))
            triggerManager.addTrigger(LeisureLightBTrigger(attrProvider), LeisureLightBState(view, attrProvider))
            triggerManager.addTrigger(
                TurntableCycleLtSwTrigger(attrProvider),
                TurntableCycleLtSwState(view, attrProvider)
            )
            triggerManager.addTrigger(
                TurntableNeonLtSwTrigger(attrProvider),
                TurntableNeonLtSwState(view, attrProvider)
            )
        }
    }

    /**
     * Reports the flag set by onLoadDeviceStateFinish rather than querying the device.
     */
    override fun isDeviceOnLine(): Boolean {
        return isDeviceOnline
    }

    /**
     * Stays null until getMainAndSubDevInfo succeeds, so getBookDevice returns null before then.
     */
    private var subDeviceList: DevicesubList? = null

    /**
     * Returns the first attribute of the sub-device list, or null when the list is missing or
     * empty.
     */
    override fun getBookDevice(): DeviceAttr? {
        return subDeviceList?.deviceAttrList?.let {
            if (it.isNotEmpty()) {
                it[0]
            } else {
                null
            }
        }
    }

    // Model checks treat a missing device name as a match
    override fun isGTV_A(): Boolean {
        return deviceInfo.deviceName?.contains("GTVA") ?: true
    }

    override fun isMTVW(): Boolean {
        return deviceInfo.deviceName?.contains("MTVW") ?: true
    }

    /**
     * Leisure-light support uses the same "GTVA" test as isGTV_A, while rotary-table and bookcase
     * lights test for "GTVB".
     */
    override fun isSupportLeisureLight(): Boolean {
        return deviceInfo.deviceName?.contains("GTVA") ?: true
    }

    override fun isSupportRotaryTableLight(): Boolean {
        return deviceInfo.deviceName?.contains("GTVB") ?: true
    }

    override fun isSupportBookcaseLight(): Boolean {
        return deviceInfo.deviceName?.contains("GTVB") ?: true
    }

    /**
     * The request result is stored in subDeviceList only on success, through
     * customizeSuccessObserver; on failure the previous list is kept.
     */
    override fun getMainAndSubDevInfo(deviceId: String) {
        val data = simpleEmit {
            AliRepository.roomService.getMainAndSubDevInfo(deviceId)
        }

        executeOnView {
            customizeSuccessObserver(it, data) { devicesubList ->
                subDeviceList = devicesubList
            }
        }
    }

    override fun onLoadDeviceStateFinish(deviceDetail: DeviceDetailBean) {
        super.onLoadDeviceStateFinish(deviceDetail)
        // Offline sets the flag to false, and "unactive" or online sets it to true. Any other
        // status leaves the flag as it was, for example still false after a first load.
        deviceDetail.status.let { status ->
            if (status == context.getString(R.string.offline_en)) {
                isDeviceOnline = false
            } else if (status == "unactive" || status == context.getString(R.string.online_en)) {
                isDeviceOnline = true
            }
        }
    }

    /**
     * On models without "GTVA" the result of the TvCabOutEnvLtBrightness write replaces data, so
     * only that result reaches commonObserver. The B cache entry is updated for those models and
     * the A entry otherwise. For example, brightness 40 stores the string "40".
     */
    override fun changeMainLight(brightness: Int) {
        var data = setDeviceAttr("MainEnvLtBrightness", brightness.toString())
        if (!isGTV_A()) {
            data = setDeviceAttr("TvCabOutEnvLtBrightness", brightness.toString())
            attrProvider.obtainMainEnvLightB()?.deviceAttrValue = brightness.toString()
        } else {
            attrProvider.obtainMainEnvLight()?.deviceAttrValue = brightness.toString()
        }
        refreshDeviceAttr()

        executeOnView {
            commonObserver(it, data)
        }
    }

    /**
     * Toggles the cached TvModeSw: "0" becomes "1" and any other value, including "1", becomes
     * "0".
     */
    override fun changeTvModeSwitch() {
        attrProvider.obtainTvModeSwitch()?.let {
            val turn = if (it.deviceAttrValue == "0") "1" else "0"
            it.deviceAttrValue = turn

            val data = setDeviceAttr("TvModeSw", turn)
            executeOnView {
                commonObserver(it, data)
            }
        }

        // Both leisure switches are cleared locally even when no TV mode attribute exists. No
        // leisure write is sent here.
        attrProvider.obtainLeisureModeSwitch()?.deviceAttrValue = "0"
        attrProvider.obtainLeisureModeSwitchB()?.deviceAttrValue = "0"
        // One refresh covers both the TV mode change and the cleared leisure switches.
        refreshDeviceAttr()
    }

    /**
     * Clears TV mode in the cache first, then toggles the model's leisure switch, written as
     * RelaxModeSw on "GTVA" models and ShowModeSw otherwise.
     */
    override fun changeLeisureModeSwitch() {
        attrProvider.obtainTvModeSwitch()?.deviceAttrValue = "0"

        var item = attrProvider.obtainLeisureModeSwitch()
        if (!isGTV_A()) {
            item = attrProvider.obtainLeisureModeSwitchB()
        }
        item?.let {
            val turn = if (it.deviceAttrValue == "0") "1" else "0"
            // As in changeMainLight, data is reassigned on non-"GTVA" models, so commonObserver
            // sees only the ShowModeSw result.
            var data = setDeviceAttr("RelaxModeSw", turn)
            if (!isGTV_A()) {
                data = setDeviceAttr("ShowModeSw", turn)
            }
            it.deviceAttrValue = turn
            refreshDeviceAttr()

            executeOnView {
                commonObserver(it, data)
            }
        }
    }

    /**
     * Does nothing outside TV mode. Otherwise it flips TvSw with the same "0"/other toggle rule,
     * updating the cache before sending.
     */
    override fun changeTvSwitch() {
        if (!isTvMode()) return
        attrProvider.obtainTvSwitch()?.let {
            val turn = if (it.deviceAttrValue == "0") "1" else "0"
            it.deviceAttrValue = turn
            refreshDeviceAttr()

            val data = setDeviceAttr("TvSw", turn)
            executeOnView {
                commonObserver(it, data)
            }
        }
    }

    /**
     * Same model split as changeMainLight, writing TvEnvLtBrightness or TvCabInBakLtBrightness and
     * updating the matching cached entry.
     */
    override fun changeTvLight(brightness: Int) {
        if (!isTvMode()) return
        var data = setDeviceAttr("TvEnvLtBrightness", brightness.toString())
        if (!isGTV_A()) {
            data = setDeviceAttr("TvCabInBakLtBrightness", brightness.toString())
            attrProvider.obtainTvEnvLightB()?.deviceAttrValue = brightness.toString()
        } else {
            attrProvider.obtainTvEnvLight()?.deviceAttrValue = brightness.toString()
        }
        refreshDeviceAttr()

        executeOnView {
            commonObserver(it, data)
        }
    }

    // A click starts the turn and stops it again once the start has succeeded
    override fun performLeftClick() {
        if (!isTvMode()) return
        val data = invokeDeviceService("LeftTurnCtrl", "{action:1}")
        executeOnView {
            customizeSuccessObserver(it, data) { bean ->
                val data = invokeDeviceService("LeftTurnCtrl", "{action:0}")
                commonObserver(it, data)
            }
        }
    }

    /**
     * Mirrors performLeftClick with RightTurnCtrl.
     */
    override fun performRightClick() {
        if (!isTvMode()) return
        val data = invokeDeviceService("RightTurnCtrl", "{action:1}")
        executeOnView {
            customizeSuccessObserver(it, data) { bean ->
                val data = invokeDeviceService("RightTurnCtrl", "{action:0}")
                commonObserver(it, data)
            }
        }
    }

    /**
     * Sends only the start action. Unlike the click variants, stopping is left to a separate
     * performStopTurnLeft call. The extra false argument is passed on to commonObserver unchanged.
     */
    override fun performStartTurnLeft() {
        if (!isTvMode()) return
        val data = invokeDeviceService("LeftTurnCtrl", "{action:1}")
        executeOnView {
            commonObserver(it, data, false)
        }
    }

    override fun performStopTurnLeft() {
        if (!isTvMode()) return
        val data = invokeDeviceService("LeftTurnCtrl", "{action:0}")
        executeOnView {
            commonObserver(it, data, false)
        }
    }

    /**
     * Right-turn counterpart of the start/stop pair, with the same TV-mode guard and observer
     * argument.
     */
    override fun performStartTurnRight() {
        if (!isTvMode()) return
        val data = invokeDeviceService("RightTurnCtrl", "{action:1}")
        executeOnView {
            commonObserver(it, data, false)
        }
    }

    override fun performStopTurnRight() {
        if (!isTvMode()) return
        val data = invokeDeviceService("RightTurnCtrl", "{action:0}")
        executeOnView {
            commonObserver(it, data, false)
        }
    }

    /**
     * A missing TvModeSw attribute compares as null and yields false, which blocks every TV-mode
     * action.
     */
    override fun isTvMode(): Boolean {
        return attrProvider.obtainTvModeSwitch()?.deviceAttrValue == "1"
    }

    /**
     * Reads RelaxModeSw's cache entry on "GTVA" models (and when the name is null) and the B entry
     * otherwise. A missing entry yields false.
     */
    override fun isLeisureMode(): Boolean {
        return if (isGTV_A()) {
            attrProvider.obtainLeisureModeSwitch()?.deviceAttrValue == "1"
        } else {
            attrProvider.obtainLeisureModeSwitchB()?.deviceAttrValue == "1"
        }
    }

    /**
     * Extending the bracket is sent as an attribute write of BracketLocation with the action text
     * as its value. Retracting it, below, uses the OneKeyRegain service. Neither changes the
     * cache.
     */
    override fun performReachOutBracket() {
        if (!isTvMode()) return

        val data = setDeviceAttr("BracketLocation", "{action:1}")
        executeOnView {
            commonObserver(it, data)
        }
    }

    override fun performRecycleBracket() {
        if (!isTvMode()) return
        val data = invokeDeviceService("OneKeyRegain", "{}")
        executeOnView {
            commonObserver(it, data)
        }
    }

    /**
     * Flips AutoTrackSw with the usual toggle and refreshes the view before the write result
     * arrives.
     */
    override fun changeAutoTrackSwitch() {
        if (!isTvMode()) return
        attrProvider.obtainAutoTrack()?.let {
            val turn = if (it.deviceAttrValue == "0") "1" else "0"
            it.deviceAttrValue = turn
            refreshDeviceAttr()

            val data = setDeviceAttr("AutoTrackSw", turn)
            executeOnView {
                commonObserver(it, data)
            }
        }
    }

    /**
     * The calibration calls have no mode guard, so they run in any mode.
     */
    override fun performOutLevelCalibrate() {
        val data = invokeDeviceService("OutLevelCalibrat", "{}")
        executeOnView {
            commonObserver(it, data)
        }
    }

    override fun performInnerLevelCalibrate() {
        val data = invokeDeviceService("InnerLevelCalibrat", "{}")
        executeOnView {
            commonObserver(it, data)
        }
    }

    /**
     * Needs leisure mode. "GTVA" models toggle the rotate-turn entry as TurntableAllSw, and other
     * models toggle the B turntable entry as TurntableSw.
     */
    override fun changeRotateTurnSwitch() {
        if (!isLeisureMode()) return
        var item = attrProvider.obtainRotateTurn()
        if (!isGTV_A()) {
            item = attrProvider.obtainTurntableSwB()
        }

        item?.let {
            val turn = if (it.deviceAttrValue == "0") "1" else "0"
            var data = setDeviceAttr("TurntableAllSw", turn)
            if (!isGTV_A()) {
                data = setDeviceAttr("TurntableSw", turn)
            }

            it.deviceAttrValue = turn
            refreshDeviceAttr()

            executeOnView {
                commonObserver(it, data)
            }
        }
    }

    /**
     * Needs leisure mode. Writes RlxEnvLtBrightness or BookCabInBakLtBrightness by model and
     * updates the matching cached leisure light.
     */
    override fun changeLeisureLight(brightness: Int) {
        if (!isLeisureMode()) return
        var data = setDeviceAttr("RlxEnvLtBrightness", brightness.toString())
        if (!isGTV_A()) {
            data = setDeviceAttr("BookCabInBakLtBrightness", brightness.toString())
            attrProvider.obtainLeisureLightB()?.deviceAttrValue = brightness.toString()
        } else {
            attrProvider.obtainLeisureLight()?.deviceAttrValue = brightness.toString()
        }
        refreshDeviceAttr()

        executeOnView {
            commonObserver(it, data)
        }
    }

    /**
     * Uses only the B cache entry, whatever the model. If that entry is absent, nothing is sent.
     */
    override fun changeTurntableCycleLtSw() {
        if (!isLeisureMode()) return
        attrProvider.obtainTurntableCycleLtSwB()?.let {
            val turn = if (it.deviceAttrValue == "0") "1" else "0"
            it.deviceAttrValue = turn
            refreshDeviceAttr()

            val data = setDeviceAttr("TurntableCycleLtSw", turn)
            executeOnView {
                commonObserver(it, data)
            }
        }
    }

    /**
     * Uses the non-B neon entry for every model. As with the other toggles, the cache and view are
     * updated before the write result arrives.
     */
    override fun changeTurntableNeonLtSw() {
        if (!isLeisureMode()) return
        attrProvider.obtainTurntableNeonLtSw()?.let {
            val turn = if (it.deviceAttrValue == "0") "1" else "0"
            it.deviceAttrValue = turn
            refreshDeviceAttr()

            val data = setDeviceAttr("TurntableNeonLtSw", turn)
            executeOnView {
                commonObserver(it, data)
            }
        }
    }
}
