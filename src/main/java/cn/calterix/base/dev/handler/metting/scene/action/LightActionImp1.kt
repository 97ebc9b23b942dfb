/*
 * Binds LightAction to left groups 4 and 5 on the first light device and right group 3 on the
 * second, so createCommand builds three commands; each getter access returns a new list.
 */
package cn.calterix.base.dev.handler.metting.scene.action

import cn.calterix.base.dev.handler.metting.DeviceListProvider
import cn.calterix.base.dev.handler.metting.scene.DeviceHandler

class LightActionImp1 constructor(
    brightness: Int,
    colorTempMode: ColorTemperMode,
    deviceProvider: DeviceListProvider,
    deviceHandler: DeviceHandler
) : LightAction(brightness, colorTempMode, deviceProvider, deviceHandler) {

    override val leftGroupIndex: MutableList<Int>
        get() = mutableListOf(4, 5)
    override val rightGroupIndex: MutableList<Int>
        get() = mutableListOf(3)
}
