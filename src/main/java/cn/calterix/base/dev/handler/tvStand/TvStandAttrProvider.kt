/*
 * Extends AttrProvider with three lookups for TV stand attribute items, each of which may return
 * null; TvStandView is typed on this interface.
 */
package cn.calterix.base.dev.handler.tvStand

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface TvStandAttrProvider : AttrProvider {
    /*电视机支架位置属性*/
    fun obtainBracketLocationAttr(): DeviceAttrBeanItem?

    /*电视机支架运行状态属性*/
    fun obtainBracketRunStaAttr(): DeviceAttrBeanItem?

    /*电视机人脸识别开关属性*/
    fun obtainAutoTrackSwStaAttr(): DeviceAttrBeanItem?
}
