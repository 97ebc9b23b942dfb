/*
 * Declares the actions a TV stand handler offers: turning left or right, either as start and stop
 * pairs or as single clicks, plus inner and outer calibration, face-recognition switch control and
 * recycle with a state query.
 */
package cn.calterix.base.dev.handler.tvStand

import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

interface TvStandHandler : DeviceHandler {

    /*切换人脸识别开关*/
    fun switchAutoTrackSw()

    fun performStartTurnLeft()
    fun performStopTurnLeft()

    fun performStartTurnRight()
    fun performStopTurnRight()

    fun performLeftClick()
    fun performRightClick()

    fun performInnerLevelCalibrate()
    fun performOutLevelCalibrate()

    fun cancelAutoTrackSw()

    fun performRecycle()
    fun isRecycle():Boolean
}
