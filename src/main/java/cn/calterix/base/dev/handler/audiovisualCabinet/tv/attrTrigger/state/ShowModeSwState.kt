/*
 * Stores an incoming show-mode switch value in the provider's cached attribute, then passes the
 * same value to the view.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvAttrProvider
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * 电视模式的状态
 */
class ShowModeSwState(view: TvView, attrProvider: TvAttrProvider):
    BaseAttrState<TvView, TvAttrProvider>(view,attrProvider) {

    /**
     * The key is not checked. A null from obtainShowModeSw() skips the cache write, but the view
     * is still updated with data.deviceAttrValue.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainShowModeSw()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateShowModeSwState(data.deviceAttrValue)
    }

}
