/*
 * Supplies lifting-railing settings to the 001 base provider. No status attributes are read, so
 * all three attribute getters return null. Commands go to service "LiftCtrl" with argument
 * "Action".
 */
package cn.calterix.base.dev.handler.dcp.attrProvider.liftingRailing

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.dcp.dcp001.Base001AttrProvider

class LiftingRailing_001AttrProvider(device: CommonlyUsedDevice) : Base001AttrProvider(device) {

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
        return "LiftCtrl"
    }

    override val argActionName: String get() {
        return "Action"
    }

    // CDTJ-1501B models use inverted open/close action values
    override val openActionValue: String get() {
        // startsWith matches only a case-sensitive prefix. So "CDTJ-1501B-2" gets open "1" and
        // close "0", while "CDTJ-1501A" or any other name gets open "0" and close "1".
        return if (device.productName.startsWith("CDTJ-1501B")) "1" else "0"
    }

    override val closeActionValue: String get() {
        return if (device.productName.startsWith("CDTJ-1501B")) "0" else "1"
    }

    /**
     * Pause stays "2" whatever the product name.
     */
    override val pauseActionValue: String get() {
        return "2"
    }

}
