/*
 * Sends strongbox commands through the gateway handler, but only after gateway login info has been
 * bound. Each command method passes its arguments and the stored login to the gateway handler,
 * then gives the result to a BaseAttrHandler observer for the view. bindGatewayLoginInfo must be
 * called first. Until then, each command shows a not-connected tip and never reaches the gateway.
 */
package cn.calterix.base.dev.handler.strongbox.controlStrategy

import cn.calterix.base.R
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.strongbox.gateway.GatewayHandler
import cn.calterix.base.dev.handler.strongbox.gateway.message.GatewayLoginResponse
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.BaseControl
import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView
import cn.calterix.base.utils.SnackbarExtUtils

/**
 * @Description 保密柜网关控制
 */
class StrongboxGatewayControl<V : BaseDeviceView<*>>(
    view: V,
    device: CommonlyUsedDevice,
    val gatewayHandler: GatewayHandler
) : BaseControl<V>(view, device), StrongboxControl {

    /**
     * 中控主机的登陆信息
     */
    private var gatewayLoginInfo: GatewayLoginResponse? = null

    /**
     * Runs block with the stored login only when one is present. When it is null, the tip is shown
     * and block is skipped, so no command runs without a login.
     */
    private fun executeWithLogin(block: (gatewayLoginInfo: GatewayLoginResponse) -> Unit) {
        if (gatewayLoginInfo == null) {
            SnackbarExtUtils.showTipView(context.getString(R.string.not_connection_strongbox))
        }

        gatewayLoginInfo?.let {
            block.invoke(it)
        }
    }

    /**
     * successBlock is not run directly: it is given to customizeSuccessObserver along with the
     * result. The other commands only use commonObserver.
     */
    override fun verifyUsePassword(password: String, successBlock: () -> Unit) {
        executeWithLogin { gatewayLoginInfo ->
            val result = gatewayHandler.verifyUsePassword(password, gatewayLoginInfo)
            // The observer is attached inside executeOnView, so it depends on the view that
            // executeOnView supplies.
            executeOnView { view ->
                BaseAttrHandler.customizeSuccessObserver(view, result) {
                    successBlock.invoke()
                }
            }
        }
    }

    override fun controlDoor(doorType: Int, action: Int, paw: String) {
        executeWithLogin { gatewayLoginInfo ->
            val result = gatewayHandler.controlDoor(doorType, action, paw, gatewayLoginInfo)
            executeOnView { view ->
                BaseAttrHandler.commonObserver(view, result)
            }
        }
    }

    override fun controlBackUp(motorType: Int, action: Int) {
        executeWithLogin { gatewayLoginInfo ->
            val result = gatewayHandler.controlBackUp(motorType, action, gatewayLoginInfo)
            executeOnView { view ->
                BaseAttrHandler.commonObserver(view, result)
            }
        }
    }

    override fun controlPawUpdate(oldPaw: String, newPaw: String) {
        executeWithLogin { gatewayLoginInfo ->
            val result = gatewayHandler.controlPawUpdate(oldPaw, newPaw, gatewayLoginInfo)
            executeOnView { view ->
                BaseAttrHandler.commonObserver(view, result)
            }
        }
    }

    /**
     * Follows the same pattern as verifyUsePassword: onSuccess is handed to
     * customizeSuccessObserver rather than invoked here.
     */
    override fun controlForcePawUpdate(newPaw: String, onSuccess: () -> Unit) {
        executeWithLogin { gatewayLoginInfo ->
            val result = gatewayHandler.controlForcePawUpdate(newPaw, gatewayLoginInfo)
            executeOnView { view ->
                BaseAttrHandler.customizeSuccessObserver(view, result) {
                    onSuccess.invoke()
                }
            }
        }
    }

    /**
     * Passing null clears the login, so later commands fall back to the tip.
     * isBindGatewayLoginInfo reads this same field.
     */
    override fun bindGatewayLoginInfo(gatewayLoginInfo: GatewayLoginResponse?) {
        this.gatewayLoginInfo = gatewayLoginInfo
    }

    override fun controlDoorSwTimeSet(motorType: Int, action: Int, time: Int) {
        executeWithLogin { gatewayLoginInfo ->
            val result = gatewayHandler.controlDoorSwTimeSet(motorType, action, time, gatewayLoginInfo)
            executeOnView { view ->
                BaseAttrHandler.commonObserver(view, result)
            }
        }
    }

    override fun isBindGatewayLoginInfo(): Boolean {
        return gatewayLoginInfo != null
    }

}
