/*
 * Builds the action objects for scene steps. Lights are chosen by index and take a brightness and
 * a colour-temperature mode. Air control is chosen by loop and takes a mode plus switch, wind
 * speed and temperature as strings. Exhaust, curtain and projection take only an open or closed
 * flag.
 */
package cn.calterix.base.dev.handler.metting.scene

import cn.calterix.base.dev.handler.metting.scene.action.AirControlAction
import cn.calterix.base.dev.handler.metting.scene.action.AirExhaustAction
import cn.calterix.base.dev.handler.metting.scene.action.AirMode
import cn.calterix.base.dev.handler.metting.scene.action.ColorTemperMode
import cn.calterix.base.dev.handler.metting.scene.action.LightAction
import cn.calterix.base.dev.handler.metting.scene.action.ProjectionAction
import cn.calterix.base.dev.handler.metting.scene.action.WindCurtainAction

interface SceneFactory {
    fun createLightAction(lightIndex:Int,brightness:Int,colorTempMode: ColorTemperMode):LightAction

    fun createAirControlAction(loopIndex:Int,airMode: AirMode,switch:String, windSpeed:String, temper:String):AirControlAction

    fun createAirExhaustAction(isOpen:Boolean):AirExhaustAction

    fun createWinCurtainAction(isOpen:Boolean):WindCurtainAction

    fun createProjectionAction(isOpen:Boolean):ProjectionAction
}
