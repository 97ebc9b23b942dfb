/*
 * Keeps the provider's cached auto-track switch attribute in step with an incoming device change,
 * then passes that same change to the view.
 */
package cn.calterix.base.dev.handler.tvStand.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.TvStandAttrProvider
import cn.calterix.base.dev.handler.tvStand.TvStandView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * 支架自动追踪开关
 */
class AutoTrackSwAttrState(
     view: TvStandView,
     attrProvider: TvStandAttrProvider
) : BaseAttrState<TvStandView, TvStandAttrProvider>(view,attrProvider) {

    /**
     * The value is written before the view is called, so the provider already holds it then; a
     * null attribute skips only the write.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        (attrProvider.obtainAutoTrackSwStaAttr())?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateAutoTrackSwState(data)
    }
}
