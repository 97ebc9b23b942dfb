/*
 * Caches the MDOpenSt attribute after super.parse on each parse call. It is exposed as the only
 * switch attribute of the 002 base provider, and it is null until parse runs.
 */
package cn.calterix.base.dev.handler.dcp.attrProvider.maglevDoor

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.dcp.dcp002.Base002AttrProvider

class MaglevDoor_002AttrProvider(device: CommonlyUsedDevice) : Base002AttrProvider(device) {

    private var MDOpenSt: DeviceAttrBeanItem? = null

    override fun parse(deviceAttrBean: DeviceAttrBean) {
        super.parse(deviceAttrBean)
        MDOpenSt = getAttrByKey("MDOpenSt")
    }

    override fun obtainSwitchAttr(): DeviceAttrBeanItem? {
        return MDOpenSt
    }

}
