/*
 * Resolves exhaust fan switch attributes by joining a fixed key prefix with the switch index and
 * passing that key to the base provider's lookup.
 */
package cn.calterix.base.dev.handler.metting.airExhaust

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.BaseProvider

class AirExhaustAttrProviderImp(device: CommonlyUsedDevice) : BaseProvider(device),
    AirExhaustAttrProvider {

    override fun obtainSwitchAttr(intdex: Int): DeviceAttrBeanItem? {
        // Index 3 produces the key "Switch3"; an index with no matching attribute yields null.
        return getAttrByKey("$ATTR__KEY_Switch$intdex")
    }

}

private const val ATTR__KEY_Switch = "Switch"
/**
 * Service name that the handler invokes to toggle one switch.
 */
const val SERVICE_loopCtrl="loopCtrl"
