/*
 * Uses curtainCtrl as the service identifier over the shared action values of Base001AttrProvider;
 * all three state getters return null, so Dcp001.onLoadAttrFinish leaves every item's selection
 * unchanged for this device.
 */
package cn.calterix.base.dev.handler.dcp.attrProvider.venetianBlinds

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.dcp.dcp001.Base001AttrProvider

class VenetianBlinds_001AttrProvider(device: CommonlyUsedDevice) :
    Base001AttrProvider(device) {
    override val serviceIdentifier: String get() = "curtainCtrl"

    override fun obtainOpenAttr(): DeviceAttrBeanItem? = null

    override fun obtainPauseAttr(): DeviceAttrBeanItem? = null

    override fun obtainCloseAttr(): DeviceAttrBeanItem? = null

}
