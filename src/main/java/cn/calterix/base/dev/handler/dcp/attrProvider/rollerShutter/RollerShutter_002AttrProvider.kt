/*
 * Caches the CurtainPosition attribute after super.parse and exposes it as the 002 base provider's
 * switch attribute. This lets the position item stand for the switch state. The class is open for
 * subclasses.
 */
package cn.calterix.base.dev.handler.dcp.attrProvider.rollerShutter

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.dcp.dcp002.Base002AttrProvider

open class RollerShutter_002AttrProvider(device: CommonlyUsedDevice) : Base002AttrProvider(device) {

    private var CurtainPosition: DeviceAttrBeanItem? = null

    override fun parse(deviceAttrBean: DeviceAttrBean){
        super.parse(deviceAttrBean)
        CurtainPosition = getAttrByKey("CurtainPosition")
    }

    override fun obtainSwitchAttr(): DeviceAttrBeanItem? {
        return CurtainPosition
    }

}
