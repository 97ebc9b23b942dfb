/*
 * Gives DcpAttrProvider002 implementations built on BaseProvider shared defaults: no fault code
 * list attribute, "1" for open and "0" for close.
 */
package cn.calterix.base.dev.handler.dcp.dcp002

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

abstract class Base002AttrProvider(device: CommonlyUsedDevice) : BaseProvider(device),
    DcpAttrProvider002 {

    override fun obtainFaultCodeListAttr(): DeviceAttrBeanItem? = null

    override fun getOpenAttrValue(): String = "1"

    /**
     * Dcp002.onUpdateSwitchAttr compares against this value, and any other value displays as open.
     */
    override fun getCloseAttrValue(): String = "0"
}
