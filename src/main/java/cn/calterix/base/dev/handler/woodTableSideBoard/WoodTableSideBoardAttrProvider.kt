/*
 * Lets code look up a sideboard device's lamp and railing attribute items, either of which may be
 * absent.
 */
package cn.calterix.base.dev.handler.woodTableSideBoard

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface WoodTableSideBoardAttrProvider : AttrProvider {
    fun obtainLampAttr(): DeviceAttrBeanItem?
    fun obtainRailingAttr(): DeviceAttrBeanItem?
}
