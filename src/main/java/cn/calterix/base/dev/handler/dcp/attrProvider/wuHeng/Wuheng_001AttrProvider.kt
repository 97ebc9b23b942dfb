/*
 * Puts the DcpAttrProvider005 contract on top of BaseProvider for one CommonlyUsedDevice; any
 * attribute parsing that happens is done by BaseProvider's parse.
 */
package cn.calterix.base.dev.handler.dcp.attrProvider.wuHeng

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.dcp.dcp005.DcpAttrProvider005
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

class Wuheng_001AttrProvider(device: CommonlyUsedDevice) :
    BaseProvider(device), DcpAttrProvider005 {
    /**
     * This override only delegates, so it behaves the same as not overriding parse.
     */
    override fun parse(deviceAttrBean: DeviceAttrBean) {
        super.parse(deviceAttrBean)
    }

    override fun obtainLeftAttr(): DeviceAttrBeanItem? {
        TODO("Not yet implemented")
    }

    override fun obtainRightAttr(): DeviceAttrBeanItem? {
        TODO("Not yet implemented")
    }
}
