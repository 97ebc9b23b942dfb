/*
 * Stores an incoming environment light value in the provider and passes it to the view as an Int.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvAttrProvider
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * 影视灯状态
 */
class TvLightState(view: TvView, attrProvider: TvAttrProvider):
    BaseAttrState<TvView, TvAttrProvider>(view,attrProvider) {

    /**
     * The provider keeps the original deviceAttrValue. Only the view call converts it with
     * toInt(), and a null from obtainTvEnvLight() skips only the cache write.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainTvEnvLight()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateTVLightState(data.deviceAttrValue.toInt())
    }

}
