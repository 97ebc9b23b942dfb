/*
 * Keeps the bracket location attribute in the provider in step with an incoming change and
 * forwards the value to the view's location update.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvAttrProvider
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * 电视支架位置的状态
 */
class BracketLocationAttrState(view: TvView, attrProvider: TvAttrProvider):BaseAttrState<TvView, TvAttrProvider>(view,attrProvider) {

    /**
     * The key is not checked. A null from obtainBracketLocationAttr() leaves nothing cached, but
     * onUpdateLocationState still receives the raw value.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainBracketLocationAttr()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateLocationState(data.deviceAttrValue)
    }

}
