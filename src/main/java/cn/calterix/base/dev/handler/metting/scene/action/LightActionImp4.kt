/*
 * Binds LightAction to left group 7 on the first light device and right group 5 on the second,
 * giving two commands with the left one sent first.
 */
package cn.calterix.base.dev.handler.metting.scene.action

import cn.calterix.base.dev.handler.metting.DeviceListProvider
import cn.calterix.base.dev.handler.metting.scene.DeviceHandler

class LightActionImp4 constructor(
    brightness: Int,
    colorTempMode: ColorTemperMode,
    deviceProvider: DeviceListProvider,
    deviceHandler: DeviceHandler
) : LightAction(brightness, colorTempMode, deviceProvider, deviceHandler) {

    override val leftGroupIndex: MutableList<Int>
        get() = mutableListOf(7)
    override val rightGroupIndex: MutableList<Int>
        get() = mutableListOf(5)
}
