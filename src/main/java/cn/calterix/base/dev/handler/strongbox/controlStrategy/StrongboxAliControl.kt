/*
 * Sends strongbox commands as named device services. Every command method wraps its arguments in a
 * data model, serializes it to JSON with GsonUtils, and passes the JSON with a fixed service tag
 * to invokeDeviceService from BaseControl. The value that call returns is then given to a
 * BaseAttrHandler observer inside executeOnView, together with the view. Password verification and
 * forced password change use customizeSuccessObserver, so a caller-supplied block runs on success.
 * Door, backup motor, password change and switch-time commands use commonObserver and take no
 * callback.
 */
package cn.calterix.base.dev.handler.strongbox.controlStrategy

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.strongbox.DoorBackupControl
import cn.calterix.base.data.model.strongbox.DoorControl
import cn.calterix.base.data.model.strongbox.ForceUpdatePawControl
import cn.calterix.base.data.model.strongbox.PasswordVerify
import cn.calterix.base.data.model.strongbox.SwTimeSetControl
import cn.calterix.base.data.model.strongbox.UpdatePawControl
import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayLoginResponse
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.BaseControl
import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView
import com.blankj.utilcode.util.GsonUtils

class StrongboxAliControl<V : BaseDeviceView<*>>(view: V, device: CommonlyUsedDevice) :
    BaseControl<V>(view, device), StrongboxControl {

    override fun verifyUsePassword(password: String, successBlock: () -> Unit) {
        // The password is sent inside a PasswordVerify JSON object; successBlock is not called
        // here, only from the observer attached below.
        invokeDeviceService("PasswordVerify", GsonUtils.toJson(PasswordVerify(password))).apply {
            executeOnView {
                // this@apply is the value returned by invokeDeviceService, passed as liveData,
                // while it is the view that executeOnView supplies.
                BaseAttrHandler.customizeSuccessObserver(view = it, liveData = this@apply, block = { successBlock() })
            }
        }

    }

    override fun controlDoor(doorType: Int, action: Int, paw: String) {
        // The model keeps the parameter order: controlDoor(1, 0, "123456") serializes
        // DoorControl(1, 0, "123456") and sends it under CabinetDoorCtrl.
        invokeDeviceService(
            serviceTag = "CabinetDoorCtrl",
            argJson = GsonUtils.toJson(DoorControl(doorType, action, paw))
        ).apply {
            executeOnView {
                BaseAttrHandler.commonObserver(it, this@apply)
            }
        }
    }

    override fun controlBackUp(motorType: Int, action: Int) {
        invokeDeviceService(
            serviceTag = "BackupMotorCtrl",
            argJson = GsonUtils.toJson(
                DoorBackupControl(
                    motorType,
                    action
                )
            )
        ).apply {
            executeOnView {
                BaseAttrHandler.commonObserver(it, this@apply)
            }
        }
    }

    override fun controlPawUpdate(oldPaw: String, newPaw: String) {
        invokeDeviceService(
            serviceTag = "PasswordModify",
            argJson = GsonUtils.toJson(
                UpdatePawControl(
                    oldPaw,
                    newPaw
                )
            )
        ).apply {
            executeOnView {
                BaseAttrHandler.commonObserver(it, this@apply)
            }
        }
    }

    override fun controlForcePawUpdate(newPaw: String, onSuccess: () -> Unit) {
        invokeDeviceService(
            serviceTag = "PasswordModifyForced",
            argJson = GsonUtils.toJson(
                ForceUpdatePawControl(
                    newPaw
                )
            )
        ).apply {
            // onSuccess is wrapped in a block, so it runs only when the observer calls that block,
            // not when the command is sent.
            executeOnView { view ->
                BaseAttrHandler.customizeSuccessObserver(
                    view,
                    liveData = this@apply,
                    block = { onSuccess() })
            }
        }
    }

    override fun controlDoorSwTimeSet(motorType: Int, action: Int, time: Int) {
        invokeDeviceService(
            serviceTag = "DoorSwTimeSet",
            argJson = GsonUtils.toJson(
                SwTimeSetControl(
                    motorType,
                    action,
                    time
                )
            )
        ).apply {
            executeOnView {
                BaseAttrHandler.commonObserver(it, this@apply)
            }
        }
    }

    /**
     * Always reports false, and bindGatewayLoginInfo below discards its argument, so this strategy
     * keeps no gateway state.
     */
    override fun isBindGatewayLoginInfo(): Boolean {
        return false
    }

    override fun bindGatewayLoginInfo(gatewayLoginInfo: GatewayLoginResponse?) {

    }


}
