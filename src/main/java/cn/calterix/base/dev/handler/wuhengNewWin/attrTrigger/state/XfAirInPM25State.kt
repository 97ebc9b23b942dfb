/*
 * Copies an incoming PM2.5 change into the provider's entry for one loop, then forwards it to the
 * view.
 */
package cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState
import cn.calterix.base.dev.handler.wuhengNewWin.WuHengNewWinProvider
import cn.calterix.base.dev.handler.wuhengNewWin.WuHengNewWinView

// Stores the new PM2.5 value for the loop and passes it on to the view
class XfAirInPM25State(view: WuHengNewWinView,
                       attrProvider: WuHengNewWinProvider,
                       val loopIndex: Int,
) :BaseAttrState<WuHengNewWinView, WuHengNewWinProvider>(view, attrProvider){


    override fun onUpdateState(data: DeviceChangeProperties) {
        // If the provider has no entry for loopIndex, the store is skipped. Only the value is
        // overwritten, and the entry's key is kept.
        attrProvider.obtainXfAirInPM25(loopIndex)?.apply {
            this.deviceAttrValue = data.deviceAttrValue
        }
        // Runs even when no entry was found, and runs after the store, so the provider already
        // holds the new value.
        view.onUpdateXfAirInPM25(loopIndex,data.toDeviceAttrBeanItem())
    }

}
