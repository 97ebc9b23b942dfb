/*
 * Declares what Dcp002 reads: the nullable switch and fault code list attributes, plus the strings
 * that mark the switch open or closed.
 */
package cn.calterix.base.dev.handler.dcp.dcp002

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface DcpAttrProvider002 : AttrProvider {
    fun obtainSwitchAttr(): DeviceAttrBeanItem?

    fun obtainFaultCodeListAttr(): DeviceAttrBeanItem?

    fun getOpenAttrValue(): String

    fun getCloseAttrValue(): String
}
