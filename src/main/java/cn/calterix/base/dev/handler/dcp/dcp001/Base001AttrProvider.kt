/*
 * Fixes the command format shared by the 001 providers: an argument named action, with 1 to open,
 * 2 to pause and 0 to close, while subclasses supply the service identifier and state getters.
 */
package cn.calterix.base.dev.handler.dcp.dcp001

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

abstract class Base001AttrProvider(device: CommonlyUsedDevice) :
    BaseProvider(device), DcpAttrProvider001 {
    override val argActionName: String get() = "action"

    override val openActionValue: String get() = "1"

    override val pauseActionValue: String get() = "2"

    override val closeActionValue: String get() = "0"

}
