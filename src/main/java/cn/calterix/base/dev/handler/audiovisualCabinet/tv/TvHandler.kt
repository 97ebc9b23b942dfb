/*
 * Lists the actions a handler of the cabinet TV accepts: toggling switches and modes, setting
 * light brightness, querying the current mode, and bracket and turn commands.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv

import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

interface TvHandler : DeviceHandler {
    fun changeTvModeSwitch()
    /**
     * No-argument toggle; the overload below sets an explicit on or off state instead.
     */
    fun changeTvSwitch()

    /**
     * 开启电视关闭电视动作
     * @param isOpen true: 开启，false: 关闭
     */
    fun changeTvSwitch(isOpen: Boolean)
    fun isTvMode():Boolean
    fun isLeisureMode():Boolean
    fun changeShowModeSw()
    /**
     * 改变展示模式的亮度
     * @param attrValue 具体的亮度值
     */
    fun changeBookCabInBakLtBrightness(attrValue: String)


    fun changeAutoTrackSwitch()

    /**
     * 电视灯亮暗
     */
    fun changeTvLight(brightness: Int)

    fun performRecycleBracket()

    fun performLeftClick()
    fun performRightClick()
    fun performStartTurnLeft()
    fun performStopTurnLeft()
    fun performStartTurnRight()
    fun performStopTurnRight()

}
