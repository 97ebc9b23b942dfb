/*
 * Stores an incoming TV switch value in the provider's cached attribute, then passes the same
 * value to the view.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvAttrProvider
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * 电视机状态
 */
class TvSwitchState(view: TvView, attrProvider: TvAttrProvider): BaseAttrState<TvView, TvAttrProvider>(view,attrProvider) {

    /**
     * The key is not checked. A null from obtainTvSwitch() skips the cache write, but
     * onUpdateTVSwitch still receives data.deviceAttrValue.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainTvSwitch()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateTVSwitch(data.deviceAttrValue)
    }

}
