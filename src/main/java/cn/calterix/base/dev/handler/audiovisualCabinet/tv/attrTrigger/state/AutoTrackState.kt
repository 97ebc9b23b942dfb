/*
 * Stores an incoming auto-track value in the provider's cached attribute, then passes the same
 * value to the view.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvAttrProvider
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * 电视自动追光的状态
 */
class AutoTrackState(view: TvView,attrProvider: TvAttrProvider):
    BaseAttrState<TvView, TvAttrProvider>(view,attrProvider) {

    /**
     * The key in data is not checked here. If obtainAutoTrack() returns null, the cache write is
     * skipped but the view is still updated.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainAutoTrack()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateAutoTrackState(data.deviceAttrValue)
    }

}
