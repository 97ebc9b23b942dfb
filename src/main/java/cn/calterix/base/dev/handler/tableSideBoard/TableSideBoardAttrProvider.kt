/*
 * Attribute provider that adds a lookup of the TurntableAllSw attribute for this device type.
 */
package cn.calterix.base.dev.handler.tableSideBoard

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface TableSideBoardAttrProvider : AttrProvider {
    fun obtainTurntableAllSwAttr(): DeviceAttrBeanItem?
}
