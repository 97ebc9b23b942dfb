/*
 * Routes strongbox commands to a BluetoothHandler. Each StrongboxControl method passes its device
 * arguments straight to the injected handler. The success callbacks that verifyUsePassword and
 * controlForcePawUpdate accept are not passed along. No gateway login info is stored:
 * isBindGatewayLoginInfo returns false, and binding does nothing.
 */
package cn.calterix.base.dev.handler.strongbox.controlStrategy

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.strongbox.bluetooth.BluetoothHandler
import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayLoginResponse
import cn.calterix.base.dev.handler.tvStand.base.BaseControl
import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView

class StrongboxBluetoothControl<V : BaseDeviceView<*>>(
    view: V,
    device: CommonlyUsedDevice,
    val bluetoothHandler: BluetoothHandler
) : BaseControl<V>(view, device), StrongboxControl {

    override fun verifyUsePassword(password: String, successBlock: () -> Unit) {
        bluetoothHandler.verifyUsePassword(password)
    }

    override fun controlDoor(doorType: Int, action: Int, paw: String) {
        bluetoothHandler.controlDoor(doorType, action, paw)
    }

    override fun controlBackUp(motorType: Int, action: Int) {
        bluetoothHandler.controlBackUp(motorType, action)
    }

    override fun controlPawUpdate(oldPaw: String, newPaw: String) {
        bluetoothHandler.controlPawUpdate(oldPaw, newPaw)
    }

    override fun controlForcePawUpdate(newPaw: String, onSuccess: () -> Unit) {
        bluetoothHandler.controlForcePawUpdate(newPaw)
    }

    override fun controlDoorSwTimeSet(motorType: Int, action: Int, time: Int) {
        bluetoothHandler.controlDoorSwTimeSet(motorType, action, time)

    }

    override fun isBindGatewayLoginInfo(): Boolean {
        return false
    }

    override fun bindGatewayLoginInfo(gatewayLoginInfo: GatewayLoginResponse?) {

    }
}
