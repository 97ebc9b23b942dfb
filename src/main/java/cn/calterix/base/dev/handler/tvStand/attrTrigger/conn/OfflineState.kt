/*
 * Connection state that shows the device view's offline look on every update, ignoring the Boolean
 * passed in.
 */
package cn.calterix.base.dev.handler.tvStand.attrTrigger.conn

import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseConnState

class OfflineState(view: BaseDeviceView<*>) : BaseConnState<BaseDeviceView<*>>(view) {
    override fun onUpdateState(data: Boolean) {
        view.showOfflineState()
    }
}
