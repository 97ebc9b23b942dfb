/*
 * Matches device changes to the bookcase back-light brightness attribute by comparing attribute
 * keys with the provider's entry.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 * 电视书架后光照度的状态
 */
class BookCabInBakLtBrightnessTrigger(attrProvider: TvAttrProvider): BaseAttrTrigger<TvAttrProvider>(attrProvider) {

    /**
     * Only the key decides the result, not the value. A null provider entry compares as null, so
     * any non-null key gives false.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        return attrProvider.obtainBookCabInBakLtBrightness()?.deviceAttrKey == data.deviceAttrKey
    }

}
