/*
 * Maps a maglev door onto the 001 provider. After parse caches MDOpenSt, that one attribute serves
 * as both the open and the close attribute. There is no pause attribute, and the service
 * identifier is "MDPointCtrl".
 */
package cn.calterix.base.dev.handler.dcp.attrProvider.maglevDoor

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.dcp.dcp001.Base001AttrProvider

class MaglevDoor_001AttrProvider(device: CommonlyUsedDevice) : Base001AttrProvider(device) {

    private var MDOpenSt: DeviceAttrBeanItem? = null

    override fun parse(deviceAttrBean: DeviceAttrBean) {
        super.parse(deviceAttrBean)
        MDOpenSt = getAttrByKey("MDOpenSt")
    }

    override fun obtainOpenAttr(): DeviceAttrBeanItem? {
        return MDOpenSt
    }

    /**
     * Returns the same cached item as obtainOpenAttr, so changing the MDOpenSt lookup affects both
     * getters.
     */
    override fun obtainCloseAttr(): DeviceAttrBeanItem? {
        return MDOpenSt
    }

    override fun obtainPauseAttr(): DeviceAttrBeanItem? {
        return null
    }

    override val serviceIdentifier: String get() {
        return "MDPointCtrl"
    }

}
