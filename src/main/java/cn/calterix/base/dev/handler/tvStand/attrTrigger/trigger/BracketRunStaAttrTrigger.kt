/*
 * Decides whether a device change is about the bracket run state by comparing its key with the key
 * of the provider's cached attribute.
 */
package cn.calterix.base.dev.handler.tvStand.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.TvStandAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 * 支架运行状态
 */
class BracketRunStaAttrTrigger(
    attrProvider: TvStandAttrProvider
) : BaseAttrTrigger<TvStandAttrProvider>(attrProvider)  {

    /**
     * A null cached attribute gives a null key, so this is false unless the incoming key is null
     * too.
     */
    override fun onCheckTrigger(
        data: DeviceChangeProperties
    )= attrProvider.obtainBracketRunStaAttr()?.deviceAttrKey == data.deviceAttrKey

}
