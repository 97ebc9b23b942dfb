/*
 * Declares the tv wall cabinet operations on top of DeviceHandler. These are Boolean queries for
 * model, mode, online state and optional lights, getBookDevice returning a nullable DeviceAttr,
 * and Unit-returning commands that toggle switches, set brightness, move the bracket, calibrate
 * and turn.
 */
package cn.calterix.base.dev.handler.tvWallCabinet

import cn.calterix.base.data.model.DeviceAttr
import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

interface TvWallCabinetHandler : DeviceHandler {

    fun getBookDevice(): DeviceAttr?

    fun isSupportLeisureLight(): Boolean

    fun isSupportBookcaseLight(): Boolean

    fun isSupportRotaryTableLight(): Boolean

    fun isLeisureMode(): Boolean

    fun isTvMode(): Boolean

    fun isMTVW(): Boolean

    fun isDeviceOnLine(): Boolean

    fun getMainAndSubDevInfo(deviceId: String)

    fun changeTvSwitch()

    fun changeTvModeSwitch()

    fun changeLeisureModeSwitch()

    fun changeTvLight(brightness: Int)

    fun changeLeisureLight(brightness: Int)

    fun changeMainLight(brightness: Int)

    fun performReachOutBracket()

    fun performRecycleBracket()

    fun performOutLevelCalibrate()

    fun performInnerLevelCalibrate()

    fun performLeftClick()

    fun performRightClick()

    fun changeRotateTurnSwitch()

    fun changeAutoTrackSwitch()

    /**
     * Turning in each direction has separate start and stop commands, unlike performLeftClick and
     * performRightClick, which are single calls.
     */
    fun performStartTurnRight()
    fun performStopTurnRight()
    fun performStartTurnLeft()
    fun performStopTurnLeft()

    fun changeTurntableNeonLtSw()

    fun changeTurntableCycleLtSw()

    /**
     * 是否为 GTVA 型号
     */
    fun isGTV_A(): Boolean
}
