/*
 * Binds LightAction to group 1 on both light devices, so execute sends the same brightness and
 * colour setting to group 1 of the first device, then of the second.
 */
package cn.calterix.base.dev.handler.metting.scene.action

import cn.calterix.base.dev.handler.metting.DeviceListProvider
import cn.calterix.base.dev.handler.metting.scene.DeviceHandler

class LightActionImp3 constructor(
    brightness: Int,
    colorTempMode: ColorTemperMode,
    deviceProvider: DeviceListProvider,
    deviceHandler: DeviceHandler
) : LightAction(brightness, colorTempMode, deviceProvider, deviceHandler) {

    override val leftGroupIndex: MutableList<Int>
        get() = mutableListOf(1)
    override val rightGroupIndex: MutableList<Int>
        get() = mutableListOf(1)
}
