/*
 * Configures a roller shutter for the 001 base provider with no open, close or pause attributes,
 * so each getter returns null. Commands go to service "CurtainCtr" with argument "Action". Action
 * values are not overridden here.
 */
package cn.calterix.base.dev.handler.dcp.attrProvider.rollerShutter

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.dcp.dcp001.Base001AttrProvider

class RollerShutter_001AttrProvider(device: CommonlyUsedDevice) : Base001AttrProvider(device) {

    override fun obtainOpenAttr(): DeviceAttrBeanItem? {
        return null
    }

    override fun obtainCloseAttr(): DeviceAttrBeanItem? {
        return null
    }

    override fun obtainPauseAttr(): DeviceAttrBeanItem? {
        return null
    }

    override val serviceIdentifier: String get() {
        return "CurtainCtr"
    }

    override val argActionName: String get() {
        return "Action"
    }

}
