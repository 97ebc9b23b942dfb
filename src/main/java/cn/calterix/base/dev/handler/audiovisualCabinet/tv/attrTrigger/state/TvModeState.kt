/*
 * Stores an incoming TV mode switch value in the provider's cached attribute, then passes the same
 * value to the view.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvAttrProvider
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * 电视机模式状态
 */
class TvModeState(view: TvView, attrProvider: TvAttrProvider): BaseAttrState<TvView, TvAttrProvider>(view,attrProvider) {

    /**
     * The key is not checked. A null from obtainTvModeSwitch() skips the cache write, but
     * onUpdateTvModeSwitch still runs with the new value.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainTvModeSwitch()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateTvModeSwitch(data.deviceAttrValue)
    }

}
