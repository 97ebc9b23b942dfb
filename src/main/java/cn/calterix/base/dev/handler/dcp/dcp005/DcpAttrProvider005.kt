/*
 * Supplies the two attributes a Dcp005 view shows. Either may be null, and onLoadAttrFinish skips
 * a missing side.
 */
package cn.calterix.base.dev.handler.dcp.dcp005

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface DcpAttrProvider005: AttrProvider {
    fun obtainLeftAttr(): DeviceAttrBeanItem?

    fun obtainRightAttr(): DeviceAttrBeanItem?
}
