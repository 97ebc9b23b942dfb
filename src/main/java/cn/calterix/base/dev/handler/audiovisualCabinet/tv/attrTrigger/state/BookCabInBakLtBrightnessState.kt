/*
 * Stores an incoming bookcase back-light brightness value in the provider's cached attribute, then
 * hands the same value to the view's matching update method.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvAttrProvider
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * 电视书架后光照度的状态
 */
class BookCabInBakLtBrightnessState(view: TvView,attrProvider: TvAttrProvider):
    BaseAttrState<TvView, TvAttrProvider>(view,attrProvider) {

    /**
     * The provider is written before the view is told. The key is not checked. A null from
     * obtainBookCabInBakLtBrightness() skips only the cache write, not the view call.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainBookCabInBakLtBrightness()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateBookCabInBakLtBrightnessState(data.deviceAttrValue)
    }

}
