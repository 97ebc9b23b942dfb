/*
 * Implements SceneFactory by building each action with the same DeviceListProvider and
 * DeviceHandler it was given. As a result, every action it produces looks up devices in one list
 * and sends its commands through one handler. Light actions are the only ones whose concrete class
 * depends on an argument.
 */
package cn.calterix.base.dev.handler.metting.scene

import cn.calterix.base.dev.handler.metting.DeviceListProvider
import cn.calterix.base.dev.handler.metting.scene.action.AirControlAction
import cn.calterix.base.dev.handler.metting.scene.action.AirExhaustAction
import cn.calterix.base.dev.handler.metting.scene.action.AirMode
import cn.calterix.base.dev.handler.metting.scene.action.ColorTemperMode
import cn.calterix.base.dev.handler.metting.scene.action.LightAction
import cn.calterix.base.dev.handler.metting.scene.action.LightActionImp1
import cn.calterix.base.dev.handler.metting.scene.action.LightActionImp2
import cn.calterix.base.dev.handler.metting.scene.action.LightActionImp3
import cn.calterix.base.dev.handler.metting.scene.action.LightActionImp4
import cn.calterix.base.dev.handler.metting.scene.action.ProjectionAction
import cn.calterix.base.dev.handler.metting.scene.action.WindCurtainAction

class SceneFactoryImp(private val deviceProvider: DeviceListProvider,private val deviceHandler: DeviceHandler):SceneFactory {
    override fun createLightAction(
        lightIndex: Int,
        brightness: Int,
        colorTempMode: ColorTemperMode
    ): LightAction {
        // lightIndex picks the class: 1, 2 and 3 map to LightActionImp1 to LightActionImp3. Any
        // other value, such as 0, a negative number or 5, falls through to LightActionImp4, so an
        // index outside 1 to 3 does not throw here.
        return when (lightIndex) {
            1 -> {
                LightActionImp1(brightness, colorTempMode, deviceProvider, deviceHandler)
            }
            2 -> {
                LightActionImp2(brightness, colorTempMode, deviceProvider, deviceHandler)
            }
            3 -> {
                LightActionImp3(brightness, colorTempMode, deviceProvider, deviceHandler)
            }
            else -> {
                LightActionImp4(brightness, colorTempMode, deviceProvider, deviceHandler)
            }
        }
    }

    override fun createAirControlAction(
        loopIndex: Int,
        airMode: AirMode,
        switch: String,
        windSpeed: String,
        temper: String
    ): AirControlAction {
        // The constructor takes the arguments in a different order from this method. airMode,
        // switch, windSpeed and temper come first, and loopIndex follows them.
        return AirControlAction(airMode,switch,windSpeed,temper,loopIndex,deviceProvider,deviceHandler)
    }

    override fun createAirExhaustAction(isOpen: Boolean): AirExhaustAction {
        // isOpen is passed through unchanged; the exhaust, curtain and projection builders below
        // follow the same pattern with their own action class.
        return AirExhaustAction(isOpen,deviceProvider,deviceHandler)
    }

    override fun createWinCurtainAction(isOpen: Boolean): WindCurtainAction {
       return  WindCurtainAction(isOpen,deviceProvider,deviceHandler)
    }

    override fun createProjectionAction(isOpen: Boolean): ProjectionAction {
        return ProjectionAction(isOpen,deviceProvider,deviceHandler)
    }
}
