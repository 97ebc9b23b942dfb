/*
 * Reacts to a pushed failure event: the view shows the failure first, then the provider's pass
 * flag is set to false. Nothing inside the event is read, so any failure event has the same
 * effect.
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.state

import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.strongbox.StrongboxView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseEventState

class PawVerifyFailState(view: StrongboxView, attrProvider: StrongboxProvider)
    : BaseEventState<StrongboxView, StrongboxProvider>(view, attrProvider) {

    override fun onUpdateState(data: IotPushEvent) {
        view.showPawVerifyFail()
        attrProvider.updateVerifyPawPass(false)

    }
}
