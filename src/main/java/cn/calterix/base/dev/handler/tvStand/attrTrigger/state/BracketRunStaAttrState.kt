/*
 * Copies a changed bracket run state value into the provider's cached attribute, then hands the
 * change to the view's run state update.
 */
package cn.calterix.base.dev.handler.tvStand.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.TvStandAttrProvider
import cn.calterix.base.dev.handler.tvStand.TvStandView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class BracketRunStaAttrState(
    view: TvStandView,
    attrProvider: TvStandAttrProvider
) : BaseAttrState<TvStandView, TvStandAttrProvider>(view,attrProvider){

    /**
     * Only the value is copied and the cached key stays as it was; if the attribute is null, the
     * copy is skipped but the view still updates.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        (attrProvider.obtainBracketRunStaAttr())?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateBracketRunState(data)
    }

}
